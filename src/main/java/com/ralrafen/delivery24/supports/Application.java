/*
 * Sets up process-wide state once: onCreate keeps the application context for getContext, loads
 * from the assets the Arial typeface every screen applies, and starts OneSignal with the
 * notification-opened handler. initMethod records the logged-in user's type and id and sends both
 * to OneSignal as the tags userType and userId.
 */
package com.ralrafen.delivery24.supports;

import android.content.Context;
import android.graphics.Typeface;

import com.onesignal.OneSignal;
import com.ralrafen.delivery24.oneSignal.MyNotificationOpenedHandler;

public class Application extends android.app.Application {

    String TAG = "Application";
    public static Typeface tv_tf;
    static Context mContext;
    /* The logged-in user: type "CUSTOMER" or "COURIER", and the id the server gave */
    public String str_userType = "", str_userId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        tv_tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                .init();
    }

    public static Context getContext() {
        // Null until onCreate has run.
        return mContext;
    }

    public void initMethod(String type, String id) {
        str_userType = type;
        str_userId = id;
        System.out.println(TAG + " initMethod " + type + " " + id);
        OneSignal.sendTag("userType", type);
        OneSignal.sendTag("userId", id);
    }
}
