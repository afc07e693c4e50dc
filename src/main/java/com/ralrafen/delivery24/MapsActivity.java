/*
 * Shows the name and address of the chosen place and forwards to ConfirmActivity. getValues runs
 * first in onCreate and copies seven extras into fields; setTextValues shows two of them and the
 * confirm click passes all seven on under the same keys. This screen is not finished, so back from
 * ConfirmActivity returns here.
 */
package com.ralrafen.delivery24;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrafen.delivery24.supports.Application;

/**
 * The chosen place, with a button that leads to ConfirmActivity. Google Maps is not served at a
 * version that builds beside the support library, so no map is drawn.
 */
public class MapsActivity extends AppCompatActivity {

    String TAG = "MapsActivity";
    Application app;
    TextView tv_name, tv_resaddress;
    Button btn_confirm;

    /**
     * Hold the starting intent's values; with no extras at all the doubles stay 0.0 and the
     * strings stay empty.
     */
    double latitude, longitude, reslati, reslongi;
    String type = "", resaddr = "", name = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        getValues();
        initClasses();
        initViews();
        setTypeFace();
        setTextValues();
        setClickListener();
    }

    private void setClickListener() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new ConfirmActivity with the values exactly as they were
                // received.
                Intent confirm = new Intent(MapsActivity.this, ConfirmActivity.class);
                confirm.putExtra("Latitude", latitude);
                confirm.putExtra("Longitude", longitude);
                confirm.putExtra("Type", type);
                confirm.putExtra("ResLatitude", reslati);
                confirm.putExtra("ResLongitude", reslongi);
                confirm.putExtra("ResAddress", resaddr);
                confirm.putExtra("Name", name);
                startActivity(confirm);
                overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
            }
        });
    }

    private void setTextValues() {
        // A null name or address shows as empty text.
        tv_name.setText(name);
        tv_resaddress.setText(resaddr);
    }

    private void setTypeFace() {
        tv_name.setTypeface(app.tv_tf);
        tv_resaddress.setTypeface(app.tv_tf);
        btn_confirm.setTypeface(app.tv_tf);
    }

    private void initViews() {
        tv_name = findViewById(R.id.tv_name);
        tv_resaddress = findViewById(R.id.tv_resaddress);
        btn_confirm = findViewById(R.id.btn_confirm);
    }

    private void initClasses() {
        app = (Application) getApplication();
    }

    private void getValues() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key gives 0.0 for a double and null for a string, replacing the defaults
            // above.
            latitude = bundle.getDouble("Latitude");
            longitude = bundle.getDouble("Longitude");
            type = bundle.getString("Type");
            reslati = bundle.getDouble("ResLatitude");
            reslongi = bundle.getDouble("ResLongitude");
            resaddr = bundle.getString("ResAddress");
            name = bundle.getString("Name");
            System.out.println(TAG + " getValues " + bundle);
        }
    }
}
