/*
 * Checks the typed mobile number, asks for SEND_SMS through Dexter and, once it is granted, texts
 * a random code to that number and opens OTPActivity with it. The login click fills countryCode
 * and mobileNum, which sendCode later reads, so sendCode depends on that click having run. Denial
 * or a Dexter error only shows a Snackbar and leaves the user here to try again. onCreate runs
 * initClasses and initViews before setTypeFace and setClickListener, which read app and the views.
 */
package com.ralrafen.delivery24;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.ralrafen.delivery24.supports.Application;
import com.ralrafen.delivery24.supports.Utilis;

import java.util.Random;

/**
 * Customer number entry. A valid number gets a 4-digit code by SMS, stored as OTP_CODE for
 * OTPActivity to compare with what the customer types.
 */
public class LoginActivity extends AppCompatActivity {

    String TAG = "LoginActivity";
    CountryCodePicker ccp;
    EditText et_mob;
    Button btn_login;
    Application app;
    Utilis utilis;
    View parentLayout;
    /**
     * Filled on each login click and joined by sendCode, e.g. a picker code of 966 and 501234567
     * give 966501234567.
     */
    String countryCode = "", mobileNum = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initClasses();
        initViews();
        setTypeFace();
        setClickListener();
        toHideStatusBar();
    }

    private void setClickListener() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryCode = ccp.getSelectedCountryCode();
                mobileNum = et_mob.getText().toString().trim();
                // Only one leading zero is dropped: 0501234567 becomes 501234567, and 00501234567
                // becomes 0501234567.
                if (mobileNum.startsWith("0")) {
                    mobileNum = mobileNum.substring(1);
                }
                // After that the number must be 6 to 11 digits and nothing else; 501234567 has
                // nine and passes, while 12345 or 50-1234 fail.
                if (mobileNum.equals("") || mobileNum.length() < 6 || mobileNum.length() > 11 || !mobileNum.matches("[0-9]+")) {
                    Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.pleaseenterphonenumber), Snackbar.LENGTH_LONG);
                    applyFontToSnackbar(snackbar);
                    snackbar.show();
                    et_mob.requestFocus();
                    utilis.HideKeyboard(et_mob);
                } else {
                    toGetPermission();
                }
            }
        });
    }

    private void toGetPermission() {
        Dexter.withActivity(LoginActivity.this)
                .withPermission(Manifest.permission.SEND_SMS)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        sendCode();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Snackbar snackbar = Snackbar.make(parentLayout, "Please grant permission to send SMS", Snackbar.LENGTH_LONG);
                        applyFontToSnackbar(snackbar);
                        snackbar.show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // The request goes on without any rationale being shown first.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Snackbar snackbar = Snackbar.make(parentLayout, "Permission error occurred! ", Snackbar.LENGTH_LONG);
                        applyFontToSnackbar(snackbar);
                        snackbar.show();
                    }
                })
                .onSameThread()
                .check();
    }

    private void sendCode() {
        // nextInt(9000) gives 0 to 8999, so the code is always four digits, 1000 to 9999.
        String code = String.valueOf(1000 + new Random().nextInt(9000));
        String mobileNo = countryCode + mobileNum;
        // Stored before sending so OTPActivity can compare against it; each new send overwrites
        // the previous code.
        Utilis.SavePreferences("OTP_CODE", code, LoginActivity.this);
        // The plus sign makes the joined digits an international number; no sent or delivery
        // intents are passed, so a failed send is not reported here.
        SmsManager.getDefault().sendTextMessage("+" + mobileNo, null, getResources().getString(R.string.smscode, code), null, null);
        System.out.println(TAG + " sendCode to " + mobileNo);

        Intent intent = new Intent(LoginActivity.this, OTPActivity.class);
        intent.putExtra("MobileNo", mobileNo);
        startActivity(intent);
        // finish takes this screen off the back stack.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    private void applyFontToSnackbar(Snackbar snackbar) {
        View view = snackbar.getView();
        // snackbar_text is the support library's id for the Snackbar's message view.
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTypeface(app.tv_tf);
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
        et_mob.setTypeface(app.tv_tf);
        btn_login.setTypeface(app.tv_tf);
    }

    private void initViews() {
        // The root view serves as the Snackbar anchor.
        parentLayout = findViewById(android.R.id.content).getRootView();
        ccp = findViewById(R.id.ccp);
        et_mob = findViewById(R.id.et_mob);
        btn_login = findViewById(R.id.btn_login);
    }

    private void initClasses() {
        app = (Application) getApplication();
        utilis = new Utilis(this);
    }

    @Override
    public void onBackPressed() {
        // Back leads to AppActivity and closes this screen, whatever screen came before.
        startActivity(new Intent(LoginActivity.this, AppActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }
}
