/*
 * Gates the app on location. A tap on the button checks whether GPS is on; if it is not, Play
 * services is asked to show the turn-on dialog. Once location is on, Android M and later request
 * coarse and fine location at run time through Dexter, while older versions go straight on; on M
 * and later only a full grant leads to SplashActivity. The settings dialog and the app settings
 * screen both return through onActivityResult, which tells them apart by REQUEST_CHECK_SETTINGS
 * and REQUEST_LOC and sends both back into the same permission step. Declining at any point leaves
 * the user on this screen to tap again.
 */
package com.ralrafen.delivery24;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ralrafen.delivery24.supports.Application;
import com.ralrafen.delivery24.supports.Utilis;

import java.util.List;

public class GPSActivity extends AppCompatActivity {
    /**
     * Request code for the app details settings screen opened after a permanent denial; it differs
     * from REQUEST_CHECK_SETTINGS so onActivityResult can route each result.
     */
    protected static final int REQUEST_LOC = 999;
    public static String TAG = "GPSActivity";
    Button btn_gps;
    Utilis utilis;
    TextView tv_title,tv_content;
    Application application;
    View parentLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);

        // initClasses and initViews run before setTypeFace because it needs the application object
        // and the views.
        initClasses();
        initViews();
        toHideStatusBar();
        setTypeFace();
        setClickListener();
    }

    private void toHideStatusBar()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void setClickListener()
    {
        btn_gps.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Before M, location permissions are granted at install, so the user goes straight
                // on; the same split is repeated in the settings callback and in onActivityResult,
                // so every route into this step behaves alike.
                if(Utilis.isAvailGps())
                {
                    /* STATUS OF PERMISSION BASED ON OS */
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        System.out.println("above lollipop");
                       toGetPermission();
                    }
                    else
                    {
                        System.out.println("below lollipop");
                        toReDirect();
                    }
                }
                else
                {
                    displayLocationSettingsRequest(GPSActivity.this);
                }
            }
        });
    }

    /** ASK THE USER TO TURN ON GPS */
    private void displayLocationSettingsRequest(Context context)
    {
        // A client built only for this one settings check; it is connected here and disconnected
        // as soon as the result arrives.
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        // The request only describes which settings are needed: high accuracy, with a 10000 ms
        // interval and a 5000 ms fastest interval. No location updates are started from it.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow(true) makes the dialog appear without its "never" choice.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>()
        {
            @Override
            public void onResult(LocationSettingsResult result)
            {
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode())
                {
                    // Location was already on, so the flow moves to the permission step just as a
                    // tap does when GPS is found on.
                    case LocationSettingsStatusCodes.SUCCESS:
                        System.out.println("All location settings are satisfied.");

                        /* STATUS OF PERMISSION BASED ON OS */
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            System.out.println("above lollipop");
                            toGetPermission();
                        }
                        else
                        {
                            System.out.println("below lollipop");
                            toReDirect();
                        }
                        break;
                    // The system dialog is shown, and its answer comes back to onActivityResult
                    // under REQUEST_CHECK_SETTINGS.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        System.out.println("Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            status.startResolutionForResult(GPSActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            System.out.println("PendingIntent unable to execute request.");
                        }
                        break;
                    // No dialog can be shown in this case, so only a log line is written and the
                    // user stays on this screen.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        System.out.println("Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /** RESULT FOR TURN ON GPS */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    private void setTypeFace()
    {
        tv_title.setTypeface(application.tv_tf);
        tv_content.setTypeface(application.tv_tf);
        btn_gps.setTypeface(application.tv_tf);
    }

    private void initViews()
    {
        btn_gps = findViewById(R.id.btn_gps);
        tv_title = findViewById(R.id.tv_title);
        tv_content= findViewById(R.id.tv_content);
        parentLayout = findViewById(android.R.id.content).getRootView();
    }

    private void initClasses()
    {
        utilis = new Utilis(this);
        application = (Application) getApplication();
    }

    /**
     * finishAffinity closes this activity and those below it in the task, so Back leaves the app
     * from here.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        System.out.println(TAG + " onActivityResult " + requestCode);
        switch (requestCode)
        {
            // Answer from the turn-on dialog: OK goes on to the permission step, and cancel leaves
            // the screen as it was.
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode)
                {
                    case RESULT_OK:
                        System.out.println("User agreed to make required location settings changes.");
                        /* STATUS OF PERMISSION BASED ON OS */
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            System.out.println("above lollipop");
                            toGetPermission();
                        }
                        else
                        {
                            System.out.println("below lollipop");
                            toReDirect();
                        }
                        break;
                    case RESULT_CANCELED:
                        System.out.println("User chose not to make required location settings changes.");
                        break;
                }
                break;

            case REQUEST_LOC:
                System.out.println(TAG + " --- " + resultCode);
                // On return from the app settings screen, the permissions are checked again; only
                // a full grant redirects.
                toGetPermission();
                break;
        }
    }

    /**
     * CLEAR_TOP brings an existing SplashActivity in the task to the top and removes the
     * activities above it; this screen is also finished.
     */
    private void toReDirect()
    {
        Intent i = new Intent(GPSActivity.this, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_enter,R.anim.slide_exit);
    }

    private void toGetPermission()
    {
        // Both location permissions are asked for at once, and the report covers both, so a grant
        // of only one does not redirect.
        Dexter.withActivity(GPSActivity.this)
                .withPermissions(
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                )
                .withListener(new MultiplePermissionsListener()
                {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report)
                    {
                        // There is no else here: when permissions are simply denied, neither
                        // branch runs and the user must tap the button again.
                        if (report.areAllPermissionsGranted())
                        {
                            toReDirect();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            final Snackbar snackbar = Snackbar.make(parentLayout, "Please grant permission to location",  Snackbar.LENGTH_INDEFINITE);
                            applyFontToSnackbar(snackbar);
                            snackbar.setActionTextColor(getResources().getColor(R.color.yellow));
                            snackbar.setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The package URI opens this app's own details page; its
                                    // return is handled under REQUEST_LOC.
                                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(i, REQUEST_LOC);

                                }
                            });
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing at once shows the system prompt again, with no custom
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Dexter errors only show a short message; the flow can be started again
                        // with the button.
                        Snackbar snackbar = Snackbar.make(parentLayout, "Permission error occurred! ",  Snackbar.LENGTH_LONG);
                        applyFontToSnackbar(snackbar);
                        snackbar.show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Gives the snackbar's text view the application's tv_tf typeface.
     */
    private void applyFontToSnackbar(Snackbar snackbar) {
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTypeface(application.tv_tf);

    }
}
