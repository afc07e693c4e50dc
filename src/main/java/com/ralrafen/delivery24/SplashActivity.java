/*
 * Shows the splash text for SPLASH_TIME milliseconds, then routes by the stored login state and
 * finishes. toReDirect calls utilis for the customer and then the courier, and reads Utilis's
 * static status strings: a customer status of "1" wins over a courier status of "1". With neither,
 * it goes to LanguageActivity.
 */
package com.ralrafen.delivery24;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrafen.delivery24.courier.HomeActivity;
import com.ralrafen.delivery24.supports.Application;
import com.ralrafen.delivery24.supports.Utilis;

/**
 * Shows the app's name briefly, then routes a logged-in customer to MainActivity, a logged-in
 * courier to HomeActivity and anyone else to LanguageActivity.
 */
public class SplashActivity extends AppCompatActivity {

    String TAG = "SplashActivity";
    /**
     * In milliseconds, as postDelayed takes it.
     */
    static final int SPLASH_TIME = 1500;
    Application app;
    Utilis utilis;
    TextView tv_splash;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initClasses();
        initViews();
        setTypeFace();
        toHideStatusBar();

        // The Handler binds to the looper of the thread running onCreate, the main one, so
        // toReDirect runs there once the delay passes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toReDirect();
            }
        }, SPLASH_TIME);
    }

    private void toReDirect() {
        // Both calls run before either status string is read below.
        utilis.getCustomer(SplashActivity.this);
        utilis.getCourier(SplashActivity.this);
        System.out.println(TAG + " toReDirect customer " + Utilis.str_status + " courier " + Utilis.str_courier_status);

        Intent i;
        // With both statuses "1" the customer home opens; a courier status of "1" alone opens
        // HomeActivity.
        if (Utilis.str_status.equals("1")) {
            i = new Intent(SplashActivity.this, MainActivity.class);
        } else if (Utilis.str_courier_status.equals("1")) {
            i = new Intent(SplashActivity.this, HomeActivity.class);
        } else {
            i = new Intent(SplashActivity.this, LanguageActivity.class);
        }
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    private void toHideStatusBar() {
        // Before API 16 a window flag hides the status bar; from API 16 the decor view's
        // fullscreen UI flag does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void setTypeFace() {
        tv_splash.setTypeface(app.tv_tf);
    }

    private void initViews() {
        tv_splash = findViewById(R.id.tv_splash);
    }

    private void initClasses() {
        app = (Application) getApplication();
        utilis = new Utilis(this);
    }
}
