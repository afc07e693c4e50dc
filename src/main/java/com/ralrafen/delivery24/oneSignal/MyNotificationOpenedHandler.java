/*
 * Opening a notification that carries additional data brings the main screen forward; other
 * notifications do nothing.
 */
package com.ralrafen.delivery24.oneSignal;

import android.content.Intent;

import com.ralrafen.delivery24.MainActivity;
import com.ralrafen.delivery24.supports.Application;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        if (result.notification.payload.additionalData != null) {
            Intent intent = new Intent(Application.getContext(), MainActivity.class);
            // NEW_TASK is required because an application context, not an activity, starts it.
            // REORDER_TO_FRONT reuses an existing MainActivity instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Application.getContext().startActivity(intent);
        }
    }
}
