/*
 * Exercises the OneSignal hooks. payload builds a notification JSON with an alert and a custom
 * string holding an id under i and extra data under a. One test hands it to OneSignal's open
 * handler and expects MainActivity to start. The other checks that the package registers
 * MyNotificationExtenderService for the extender action. It then runs the library's work method on
 * that service and inspects the notification posted.
 */
package com.ralrafen.delivery24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OneSignal;
import com.ralrafen.delivery24.oneSignal.MyNotificationExtenderService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.List;

/** OneSignal's opened handler and notification extender. */
public class NotificationTest extends AppTestBase {

    static JSONObject payload(String id) throws Exception {
        // The custom value is a JSON string rather than a nested object; its a object is the data
        // the first test's name refers to.
        return new JSONObject().put("alert", "Your order is on its way")
                .put("custom", new JSONObject().put("i", id).put("a", new JSONObject().put("bookingId", "1001")).toString());
    }

    @Test
    public void openingANotificationWithDataOpensCustomerHome() throws Exception {
        OneSignal.handleNotificationOpen(app, new JSONArray().put(payload("n-open")), false, "n-open");
        Intent home = started(MainActivity.class);
        // Masking keeps only FLAG_ACTIVITY_NEW_TASK, which an activity started from the
        // application context needs, and ignores any other flags set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void extenderIsRegisteredAndShowsLauncherIconInBlue() throws Exception {
        List<ResolveInfo> extenders = app.getPackageManager().queryIntentServices(
                new Intent("com.onesignal.NotificationExtender").setPackage(app.getPackageName()), 0);
        // Only the first match is checked, so a missing registration fails here with an index
        // error rather than an assertion.
        assertEquals(MyNotificationExtenderService.class.getName(), extenders.get(0).serviceInfo.name);

        MyNotificationExtenderService service = Robolectric.buildService(MyNotificationExtenderService.class).create().get();
        Bundle extras = new Bundle();
        extras.putString("json_payload", payload("n-show").toString());
        // The timestamp is given in seconds, hence the division by 1000.
        extras.putLong("timestamp", System.currentTimeMillis() / 1000);
        // onHandleWork is not public on the library class, so it is found by reflection, made
        // accessible and called with the extras the extender would receive.
        Method work = NotificationExtenderService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent().putExtras(extras));

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        // 0xFF0000FF is opaque blue in ARGB; the large icon is checked only for being present.
        assertEquals(0xFF0000FF, shown.get(0).color);
        assertNotNull(shown.get(0).getLargeIcon());
    }
}
