/*
 * Intercepts each incoming push notification and displays it itself, with the launcher icon as the
 * large icon and a blue accent. It then logs the resulting Android notification id and reports the
 * notification handled.
 */
package com.ralrafen.delivery24.oneSignal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralrafen.delivery24.R;
import com.ralrafen.delivery24.supports.Application;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

public class MyNotificationExtenderService extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();
        // The extender runs once per notification and decodes the icon bitmap afresh each time.
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                // Sets the launcher icon as large icon and a blue notification color.
                Bitmap icon = BitmapFactory.decodeResource(Application.getContext().getResources(),
                        R.mipmap.ic_launcher
                );
                builder.setLargeIcon(icon);
                return builder.setColor(Color.BLUE);
            }
        };

        // Shows the notification immediately, applying the extender above to the builder.
        OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);
        Log.d("OneSignalExample", "Notification displayed with id: " + displayedResult.androidNotificationId);

        // Returning true tells the library this notification was handled, so it does not also
        // display its own default copy.
        return true;
    }
}
