/*
 * Customer home with two entries, each of which finishes this screen after starting the next one.
 * The category entry takes the device's last known location and passes its latitude and longitude
 * as double extras to CategoryActivity; with no fix it only shows the nolocation Snackbar and
 * stays. The orders entry opens OrdersActivity and needs no location.
 */
package com.ralrafen.delivery24;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrafen.delivery24.supports.Application;

/**
 * The customer's home: opens the categories near the device's location, and the orders.
 */
public class MainActivity extends AppCompatActivity {

    String TAG = "MainActivity";
    Application app;
    View parentLayout;
    LinearLayout lay_category, lay_orders;
    TextView tv_category, tv_orders;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initClasses();
        initViews();
        setTypeFace();
        setClickListener();
    }

    private void setClickListener() {
        lay_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Location location = getLastLocation();
                // Null when neither provider has a last known fix, e.g. on a device that has not
                // located itself yet.
                if (location == null) {
                    Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.nolocation), Snackbar.LENGTH_LONG);
                    applyFontToSnackbar(snackbar);
                    snackbar.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
                    intent.putExtra("Latitude", location.getLatitude());
                    intent.putExtra("Longitude", location.getLongitude());
                    startActivity(intent);
                    // Once finished, this instance is gone, so nothing can come back to it with
                    // back.
                    finish();
                    overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
                }
            }
        });

        lay_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, OrdersActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
            }
        });
    }

    /* GPSActivity let the app in only with the location permissions granted */
    @SuppressLint("MissingPermission")
    private Location getLastLocation() {
        // Reads cached fixes only and requests no new one; the GPS fix is preferred and the
        // network one is the fallback.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        System.out.println(TAG + " getLastLocation " + location);
        return location;
    }

    /**
     * Applies the app typeface to the Snackbar's message view, found by the support library's
     * snackbar_text id.
     */
    private void applyFontToSnackbar(Snackbar snackbar) {
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTypeface(app.tv_tf);
    }

    private void setTypeFace() {
        tv_category.setTypeface(app.tv_tf);
        tv_orders.setTypeface(app.tv_tf);
    }

    private void initViews() {
        // The root view serves as the Snackbar anchor.
        parentLayout = findViewById(android.R.id.content).getRootView();
        lay_category = findViewById(R.id.lay_category);
        lay_orders = findViewById(R.id.lay_orders);
        tv_category = findViewById(R.id.tv_category);
        tv_orders = findViewById(R.id.tv_orders);
    }

    private void initClasses() {
        app = (Application) getApplication();
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so back leaves the app instead of returning to an earlier screen.
        finishAffinity();
    }
}
