/*
 * Drives the app end to end under Robolectric as one customer session and prints every screen it
 * reaches. run prepares the device and the local Delivery24Service, then moves through the screens
 * with tap and tapRow. Each of these clicks a view in the current screen and hands the next
 * started activity, built by next, to show, which makes it current and prints it. idleUntil pumps
 * the main looper between steps so that network answers, background tasks and delayed posts land
 * before any view is read.
 */
package com.ralrafen.delivery24;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrafen.delivery24.supports.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;

import webservice.Delivery24Service;

/**
 * Starts the web service stand-in, points Constants.BASE_URL at it and runs the app from its
 * launcher under Robolectric, as a customer: login by SMS code, a nearby search, two orders, the
 * order list. The host's part is only the device's: location on, with a fix, and permitted.
 * Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * The current screen; only show sets it, and tap, tapRow and run look their views up in it.
     */
    Activity screen;

    @Test
    public void run() throws Exception {
        // Set before any activity is built, so every request the app makes goes to the local
        // service reading the stubs/webservice files.
        Constants.BASE_URL = Delivery24Service.start(0, Paths.get("stubs/webservice")).baseUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.6960);
        fix.setLongitude(46.6840);
        // A last known GPS fix, which MainActivity's getLastLocation returns without falling back
        // to the network provider.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        show(Robolectric.buildActivity(GPSActivity.class).setup().get());
        tap(R.id.btn_gps);
        // A second started screen is awaited here, one that the screen btn_gps opened starts by
        // itself.
        show(next());
        tap(R.id.lay_english);
        tap(R.id.lay_customer);
        ((TextView) screen.findViewById(R.id.et_mob)).setText("0501234567");
        tap(R.id.btn_login);
        // Robolectric's SmsManager shadow keeps the message LoginActivity sent; removing
        // everything up to the last non-digit leaves its trailing digits, the code typed below.
        String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        System.out.println("SMS received: " + sms);
        ((TextView) screen.findViewById(R.id.et_code)).setText(sms.replaceAll(".*\\D", ""));
        tap(R.id.btn_enter);
        for (int place = 0; place < 2; place++) {
            tap(R.id.lay_category);
            tapRow(R.id.recyclerView, 3, R.id.tv_sub);
            // The first list is tapped at row 3, then the next screen's list at row place, so the
            // two passes order from different rows.
            tapRow(R.id.recyclerView, place, R.id.img_nearme);
            tap(R.id.btn_confirm);
            ((TextView) screen.findViewById(R.id.et_desc)).setText("Order " + (place + 1) + " from the example");
            tap(R.id.btn_done);
            // The second pass begins by tapping lay_category again, so the screen this back press
            // starts must hold that view.
            if (place == 0) {
                screen.onBackPressed();
                show(next());
            }
        }
    }

    void tap(int id) {
        screen.findViewById(id).performClick();
        show(next());
    }

    void tapRow(int list, int position, int id) {
        ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        show(next());
    }

    Activity next() {
        // Every tap must start a screen; popping the intent makes the next call wait for a newer
        // one.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the screen's texts once its requests and lookups have answered. */
    void show(Activity activity) {
        screen = activity;
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A screen without a list goes on after the minimum idle passes; one with a list waits
        // until its adapter is set.
        idleUntil(() -> list == null || list.getAdapter() != null);
        if (list != null) {
            // Measured and laid out by hand at a fixed size so its rows get view holders that
            // tapRow can click.
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void idleUntil(java.util.function.BooleanSupplier done) {
        // Stops once done holds after at least six passes, or after 300 passes, about 30 seconds
        // of looper time; it returns quietly in both cases, and also when interrupted.
        for (int i = 0; i < 300 && !(done.getAsBoolean() && i > 5); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
