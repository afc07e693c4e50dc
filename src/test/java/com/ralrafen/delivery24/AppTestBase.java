/*
 * Base for the app's Robolectric tests. Before each test it points Constants.BASE_URL at one
 * Delivery24Service kept across tests, empties the geocoder answers, grants the location and SMS
 * permissions and turns both location providers on. The static helpers build screens with extras,
 * pump the main looper until a condition holds, pop and check the next started screen, and read
 * lists, texts and Snackbars. loginCustomer chains these to log a customer in and read back the
 * stored id.
 */
package com.ralrafen.delivery24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrafen.delivery24.dataBase.DBHelper;
import com.ralrafen.delivery24.supports.Application;
import com.ralrafen.delivery24.supports.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import webservice.Delivery24Service;

/** The device's part (location on and permitted) and the web service stand-in, for every test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.DeviceGeocoder.class)
public abstract class AppTestBase {

    /**
     * Static, so the service starts on the first test and later tests reuse it while this class
     * stays loaded.
     */
    static Delivery24Service service;
    Application app;

    @Before
    public void setUpDevice() throws Exception {
        if (service == null) {
            service = Delivery24Service.start(0, Paths.get("stubs/webservice"));
        }
        // Set on every test, not only the first, because serviceAnswers may have pointed it
        // elsewhere in an earlier test.
        Constants.BASE_URL = service.baseUrl();
        // With no arguments the geocoder answers with an empty list, so lookups find nothing
        // unless a test sets answers.
        geocoderAnswers();
        app = (Application) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** Points the app at a server that answers every request with this body and a 200, as a broken service would. */
    static void serviceAnswers(String body) throws IOException {
        // Port 0 lets the system pick a free port, which getAddress reads back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length given is the byte count, not the string length, so multibyte text is sent
            // whole.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The base URL ends with Delivery24Service.PATH, and every request below it gets the fixed
        // body.
        Constants.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + Delivery24Service.PATH;
    }

    static final String ERROR_PAGE = "<html><body>Service unavailable</body></html>";

    /**
     * extras are key and value pairs: a Double value goes in as a double extra and any other value
     * is cast to String, e.g. "Latitude", 24.7, "Name", "Cafe" gives one double and one string
     * extra; setup runs create, start and resume.
     */
    static <T extends Activity> T launch(Class<T> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Double) intent.putExtra((String) extras[i], (double) value);
            else intent.putExtra((String) extras[i], (String) value);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Runs the main looper, and its clock for animations, until done holds: Volley and AsyncTask
     * answer from other threads.
     */
    static void waitFor(BooleanSupplier done) {
        // A real-time limit of 15 seconds, after which fail throws an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass moves the looper clock 100 ms, so a 1500 ms postDelayed such as
            // SplashActivity's runs after 15 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The next screen started, waiting for it, checked to be of the given class. */
    static Intent started(Class<? extends Activity> screen) {
        waitFor(() -> peekStarted() != null);
        // Popping the intent lets the next call see the screen started after this one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen's list once its answer has set the adapter, checked to hold count rows, laid out. */
    static RecyclerView listOf(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(count, list.getAdapter().getItemCount());
        // Laid out by hand at 480 by 2000 pixels so the rows inside get view holders a test can
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    static TextView findSnackbar(View anyView) {
        // Searched from the root, so any view of the window works; null while no Snackbar shows.
        return anyView.getRootView().findViewById(R.id.snackbar_text);
    }

    static String snackbarText(View anyView) {
        TextView snackbar = findSnackbar(anyView);
        return snackbar == null ? null : snackbar.getText().toString();
    }

    /** Waits for a Snackbar with the expected text over the given view's window. */
    static void assertSnackbar(String expected, View anyView) {
        try {
            waitFor(() -> expected.equals(snackbarText(anyView)));
        } catch (AssertionError timedOut) {
            assertEquals(expected, snackbarText(anyView));
        }
    }

    static void assertSnackbar(String expected, Activity activity) {
        assertSnackbar(expected, activity.getWindow().getDecorView());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The device's geocoder: every Geocoder the app makes answers with what the test set. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static and shared by every Geocoder instance; geocoderAnswers replaces the list rather
         * than adding to it.
         */
        static List<Address> answers = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The arguments are ignored, maxResults included, so every address that was set comes
            // back.
            return answers;
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return answers;
        }
    }

    static void geocoderAnswers(Address... addresses) {
        DeviceGeocoder.answers = Arrays.asList(addresses);
    }

    static Address address(String line, double latitude, double longitude) {
        // Only the first address line and the coordinates are set.
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /** Logs a customer in through OTPActivity, as LoginActivity hands it on; returns the stored id. */
    String loginCustomer(String mobileNo) {
        // Stores 4321 as the expected code directly, so the test skips LoginActivity and its
        // random code.
        com.ralrafen.delivery24.supports.Utilis.SavePreferences("OTP_CODE", "4321", app);
        OTPActivity otp = launch(OTPActivity.class, "MobileNo", mobileNo);
        type(otp, R.id.et_code, "4321");
        click(otp, R.id.btn_enter);
        // Asserts that the accepted code led to MainActivity.
        started(MainActivity.class);
        return storedId(DBHelper.Login);
    }

    String storedId(String table) {
        // Exactly one row with status '1' must exist in the given table; its uniqueID is returned.
        android.database.Cursor row = new DBHelper(app).delivery24.rawQuery("select uniqueID from " + table + " where status = '1'", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        String id = row.getString(0);
        assertNotNull(id);
        return id;
    }
}
