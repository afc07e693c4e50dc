/*
 * Turns a typed address into a new delivery point and hands it to ConfirmActivity. getValues keeps
 * the place fields from the starting intent. The search click rejects empty text; FindAddressTask
 * then geocodes the text on a background thread and, back on the main thread, either shows the
 * noaddress Snackbar or starts ConfirmActivity with the geocoded point as Latitude and Longitude
 * and the kept place fields passed through.
 */
package com.ralrafen.delivery24;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrafen.delivery24.supports.Application;

import java.util.List;
import java.util.Locale;

/**
 * A typed address, geocoded, becomes the new delivery point on ConfirmActivity.
 */
public class SelectGoogleAddress extends AppCompatActivity {

    String TAG = "SelectGoogleAddress";
    Application app;
    View parentLayout;
    EditText et_address;
    Button btn_search;

    /**
     * Carried from the starting intent to ConfirmActivity unchanged; this screen has no latitude
     * or longitude of its own until the lookup answers.
     */
    double reslati, reslongi;
    String type = "", resaddr = "", name = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);

        getValues();
        initClasses();
        initViews();
        setTypeFace();
        setClickListener();
    }

    private void setClickListener() {
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so text of only spaces counts as empty.
                String address = et_address.getText().toString().trim();
                if (address.equals("")) {
                    showMessage(getResources().getString(R.string.enteraddress));
                } else {
                    new FindAddressTask().execute(address);
                }
            }
        });
    }

    private class FindAddressTask extends AsyncTask<String, Void, Address> {

        @Override
        protected Address doInBackground(String... params) {
            try {
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.ENGLISH);
                // Only the first match is asked for, from an English-locale geocoder whatever the
                // device language.
                List<Address> addresses = geocoder.getFromLocationName(params[0], 1);
                System.out.println(TAG + " FindAddressTask " + addresses);
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0);
                }
            } catch (Exception e) {
                System.out.println(TAG + " FindAddressTask Excep " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            // Runs on the main thread, so the Snackbar and the new screen can be shown here.
            if (address == null) {
                showMessage(getResources().getString(R.string.noaddress));
            } else {
                Intent confirm = new Intent(SelectGoogleAddress.this, ConfirmActivity.class);
                confirm.putExtra("Latitude", address.getLatitude());
                confirm.putExtra("Longitude", address.getLongitude());
                confirm.putExtra("Type", type);
                confirm.putExtra("ResLatitude", reslati);
                confirm.putExtra("ResLongitude", reslongi);
                confirm.putExtra("ResAddress", resaddr);
                confirm.putExtra("Name", name);
                // CLEAR_TOP brings back a ConfirmActivity already in the task and closes the
                // screens above it, this one included, rather than stacking another.
                confirm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(confirm);
                finish();
                overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
            }
        }
    }

    private void showMessage(String message) {
        // Used for both the empty-text message and the no-match message.
        Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG);
        applyFontToSnackbar(snackbar);
        snackbar.show();
    }

    private void applyFontToSnackbar(Snackbar snackbar) {
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTypeface(app.tv_tf);
    }

    private void setTypeFace() {
        et_address.setTypeface(app.tv_tf);
        btn_search.setTypeface(app.tv_tf);
    }

    private void initViews() {
        parentLayout = findViewById(android.R.id.content).getRootView();
        et_address = findViewById(R.id.et_address);
        btn_search = findViewById(R.id.btn_search);
    }

    private void initClasses() {
        app = (Application) getApplication();
    }

    /**
     * Latitude and Longitude are not read here, since the geocoded point replaces them.
     */
    private void getValues() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("Type");
            reslati = bundle.getDouble("ResLatitude");
            reslongi = bundle.getDouble("ResLongitude");
            resaddr = bundle.getString("ResAddress");
            name = bundle.getString("Name");
            System.out.println(TAG + " getValues " + bundle);
        }
    }
}
