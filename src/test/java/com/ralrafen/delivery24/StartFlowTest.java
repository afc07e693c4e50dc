package com.ralrafen.delivery24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.karumi.dexter.DexterActivity;
import com.ralrafen.delivery24.courier.HomeActivity;
import com.ralrafen.delivery24.dataBase.DBHelper;
import com.ralrafen.delivery24.supports.Application;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The GPS gate, the splash routing, the language and the side choice. */
public class StartFlowTest extends AppTestBase {

    @Test
    public void gpsGateWithLocationOnAndPermittedOpensSplash() {
        GPSActivity gps = launch(GPSActivity.class);
        assertSame(Application.tv_tf, ((Button) gps.findViewById(R.id.btn_gps)).getTypeface());
        click(gps, R.id.btn_gps);
        started(SplashActivity.class);
        assertTrue(gps.isFinishing());
    }

    @Test
    public void gpsGateWithLocationOffWaitsForPlayServicesAnswer() {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GPSActivity gps = launch(GPSActivity.class);
        click(gps, R.id.btn_gps);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(peekStarted());

        gps.onActivityResult(GPSActivity.REQUEST_CHECK_SETTINGS, Activity.RESULT_CANCELED, null);
        assertNull(peekStarted());
        gps.onActivityResult(GPSActivity.REQUEST_CHECK_SETTINGS, Activity.RESULT_OK, null);
        started(SplashActivity.class);
    }

    @Test
    public void gpsGatePermanentDenialOffersSettingsAndRedirectsOnlyOnceGranted() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        GPSActivity gps = launch(GPSActivity.class);
        click(gps, R.id.btn_gps);
        denyInDexter();

        assertSnackbar("Please grant permission to location", gps);
        findSnackbar(gps.getWindow().getDecorView()).getRootView().findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadowOf(gps).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ralrafen.delivery24", settings.getData().toString());

        gps.onActivityResult(GPSActivity.REQUEST_LOC, Activity.RESULT_CANCELED, null);
        denyInDexter();
        assertNull(peekStarted());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        gps.onActivityResult(GPSActivity.REQUEST_LOC, Activity.RESULT_CANCELED, null);
        started(SplashActivity.class);
    }

    /** Takes the permission request that Dexter starts off the started screens and answers it with a denial of both. */
    private static void denyInDexter() {
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, started(DexterActivity.class)).setup().get();
        waitFor(() -> shadowOf(ask).getLastRequestedPermission() != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked, new int[]{-1, -1});
    }

    private Intent splashRoute() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIME));
        return peekStarted();
    }

    @Test
    public void splashRoutesNewUserToLanguageCustomerToMainAndCourierToHome() {
        splashRoute();
        started(LanguageActivity.class);

        DBHelper db = new DBHelper(app);
        db.CreateTable(2);
        db.delivery24.execSQL("INSERT INTO Courier_Login_Credentials (status, mobnum, uniqueID) VALUES ('1', '966501234567', 'C101')");
        splashRoute();
        started(HomeActivity.class);

        db.CreateTable(1);
        db.delivery24.execSQL("INSERT INTO Login_Credentials (status, mobnum, uniqueID) VALUES ('1', '966500000009', '7')");
        splashRoute();
        started(MainActivity.class);
    }

    @Test
    public void languageRowsOpenAppChoiceAndBackLeaves() {
        LanguageActivity lang = launch(LanguageActivity.class);
        click(lang, R.id.lay_english);
        started(AppActivity.class);
        lang = launch(LanguageActivity.class);
        click(lang, R.id.lay_arabic);
        started(AppActivity.class);

        lang = launch(LanguageActivity.class);
        lang.onBackPressed();
        assertTrue(lang.isFinishing());
        assertNull(peekStarted());
    }

    @Test
    public void sideChoiceOpensCustomerLoginOrCourierLogin() {
        AppActivity side = launch(AppActivity.class);
        click(side, R.id.lay_customer);
        started(LoginActivity.class);
        side = launch(AppActivity.class);
        click(side, R.id.lay_courier);
        started(CourierActivity.class);
    }
}
