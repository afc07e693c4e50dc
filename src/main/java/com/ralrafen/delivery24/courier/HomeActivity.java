/*
 * Loads the active courier record from the local database, then passes the courier id to the
 * application object under the tag COURIER.
 */
package com.ralrafen.delivery24.courier;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ralrafen.delivery24.R;
import com.ralrafen.delivery24.supports.Application;
import com.ralrafen.delivery24.supports.Utilis;

public class HomeActivity extends AppCompatActivity {

    Utilis utilis;
    Application app;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        utilis = new Utilis(this);
        app = (Application) getApplication();

        // Fills Utilis.str_cid, which the next line reads; it stays empty when no active courier
        // row exists.
        utilis.getCourier(this);
        app.initMethod("COURIER",Utilis.str_cid);
    }
}
