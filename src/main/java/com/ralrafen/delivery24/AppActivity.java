/*
 * Start screen where the user picks the customer or the courier path. onCreate must run
 * initClasses before setTypeFace, because setTypeFace reads the shared typeface held on the
 * Application object. It must also run initViews before setTypeFace and setClickListener, so the
 * views they use are bound. Tapping either choice opens the next screen, finishes this one and
 * plays a slide animation. Back closes the whole task instead of returning to an earlier screen.
 */
package com.ralrafen.delivery24;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrafen.delivery24.supports.Application;

public class AppActivity extends AppCompatActivity {

     String TAG = AppActivity.class.getSimpleName();

     LinearLayout lay_customer,lay_courier;
     TextView tvselectapp;
     TextView tv_customer;
     TextView tv_courier;


     Application app;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app);

        initClasses();

        initViews();
        setTypeFace();
        setClickListener();

        toHideStatusBar();
    }
    private void initClasses() {
        // The cast only works if the manifest names supports.Application as the application class.
        app = (Application) getApplication();
    }

    private void initViews() {
        tvselectapp   = findViewById(R.id.tvselectapp);

        tv_customer   = findViewById(R.id.tv_customer);
        tv_courier    = findViewById(R.id.tv_courier);

        lay_customer  = findViewById(R.id.lay_customer);
        lay_courier   = findViewById(R.id.lay_courier);
    }
    private void setTypeFace() {
        // tv_tf is a typeface kept on the Application object and reused by every screen here.
        tvselectapp.setTypeface(app.tv_tf);
        tv_customer.setTypeface(app.tv_tf);
        tv_courier.setTypeface(app.tv_tf);
    }

    private void setClickListener() {
        lay_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppActivity.this,LoginActivity.class));
                // Finishing right after startActivity means this chooser is not left underneath
                // the login screen.
                finish();
                // Called straight after the switch, so the slide animations replace the default
                // transition.
                overridePendingTransition(R.anim.slide_enter,R.anim.slide_exit);
            }
        });

        lay_courier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppActivity.this,CourierActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_enter,R.anim.slide_exit);
            }
        });

    }

    private void toHideStatusBar(){
        // Below Jelly Bean (API 16) the window's fullscreen flag hides the status bar. From API 16
        // on, the decor view's SYSTEM_UI_FLAG_FULLSCREEN is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }



    @Override
    public void onBackPressed() {
        // finishAffinity also finishes the activities below this one that share its affinity, so
        // back leaves the app.
        finishAffinity();
    }


}
