/*
 * Verifies a code typed by the user and then logs the customer in with the mobile number handed
 * over by the previous screen. onCreate reads the "MobileNo" extra, builds the helpers, binds and
 * styles the views, attaches the button listener and hides the status bar. Pressing the button
 * compares the trimmed input with the code reloaded from preferences through Utilis. Only a match
 * calls customerLogin, which posts the number and, on errorCode 0, stores the login row locally,
 * calls app.initMethod with the returned id and opens MainActivity. The fields carry the number
 * and the last response values between the listener and the network callbacks.
 */
package com.ralrafen.delivery24;

import android.content.Intent;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralrafen.delivery24.dataBase.DBHelper;
import com.ralrafen.delivery24.supports.Application;
import com.ralrafen.delivery24.supports.Constants;
import com.ralrafen.delivery24.supports.Utilis;
import com.ralrafen.delivery24.supports.VolleyWebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends AppCompatActivity {

    String TAG = "OTPActivity";

    Application app;
    Utilis utilis;
    DBHelper dbHelper;

    /**
     * MobileNo is the only value sent to the login endpoint, and str_uid receives the server's id
     * on success. If the activity starts without extras, MobileNo stays "" and that empty string
     * is what gets posted.
     */
    String MobileNo = "", Otp = "", str_result = "", str_message = "", str_uid = "";

    /**
     * parentLayout is the root view that every Snackbar on this screen is anchored to.
     */
    View parentLayout;
    TextView tv_receive, tv_verify;
    EditText et_code;
    Button btn_enter;

    /**
     * The order matters: setTypeFace needs both app and the bound views, setClickListener needs
     * btn_enter, and oneSignal needs utilis and app, so initClasses and initViews must run before
     * them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        getValues();
        initClasses();
        initViews();
        setTypeFace();
        setClickListener();
        toHideStatusBar();
        oneSignal();
    }

    /**
     * utilis.getCustomer fills utilis.str_uid, which is then passed with the role "CUSTOMER" to
     * app.initMethod. After a successful login, customerLogin calls initMethod again with the id
     * the server returned.
     */
    private void oneSignal() {
        utilis.getCustomer(OTPActivity.this);
        app.initMethod("CUSTOMER", utilis.str_uid);
    }

    /**
     * Bundle.getString returns null when the key is absent, so extras without "MobileNo" leave
     * MobileNo null rather than "".
     */
    private void getValues() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            MobileNo = extras.getString("MobileNo");
            System.out.println(TAG + " getValues " + extras);
        }
    }

    /**
     * Below Jelly Bean the window's fullscreen flag is set. On newer versions
     * SYSTEM_UI_FLAG_FULLSCREEN is set on the decor view instead.
     */
    private void toHideStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void setClickListener() {
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed, so " 1234 " is compared as "1234".
                Otp = et_code.getText().toString().trim();
                // The stored code is reloaded on each click, and the comparison is exact string
                // equality. A stored "0123" matches only "0123", not "123".
                utilis.LoadPreferences(OTPActivity.this);
                if (Otp.equals(utilis.OTP_Loadpref)) {
                    customerLogin();
                } else {
                    // On a mismatch no request is sent. The keyboard is hidden and the invalidotp
                    // message is shown.
                    utilis.HideKeyboard(et_code);
                    Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.invalidotp), Snackbar.LENGTH_LONG);
                    applyFontToSnackbar(snackbar);
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Only when Utilis reports a connection does this show progress and queue a form POST to
     * customerlogin. Otherwise it only shows the nointernet message.
     */
    private void customerLogin() {
        if (utilis.isAvailInternet()) {
            utilis.showProgress(OTPActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + Constants.customerlogin,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                System.out.println(TAG + " customerLogin response - " + response);
                                utilis.dismissProgress();
                                // errorCode decides the outcome: 1 shows the server's Message, and
                                // 0 is success. Any other code leaves the screen unchanged after
                                // the progress dialog closes.
                                str_result = object.getString("errorCode");
                                System.out.print(TAG + " customerLogin result " + str_result);
                                if (Integer.parseInt(str_result) == 1) {
                                    str_message = object.getString("Message");
                                    Snackbar snackbar = Snackbar.make(parentLayout, str_message, Snackbar.LENGTH_LONG);
                                    applyFontToSnackbar(snackbar);
                                    snackbar.show();
                                } else if (Integer.parseInt(str_result) == 0) {
                                    str_message = object.getString("Message");
                                    str_uid = object.getString("id");
                                    try {
                                        // CreateTable(1) runs before the insert so the
                                        // Login_Credentials table exists. A SQLException is only
                                        // logged, so navigation still happens when the local save
                                        // fails.
                                        dbHelper.CreateTable(1);
                                        // The mobile number and id go in as bound arguments rather
                                        // than inside the SQL text, and status is always written
                                        // as '1'.
                                        dbHelper.delivery24.execSQL("INSERT INTO Login_Credentials (status, mobnum, uniqueID) VALUES ('1', ?, ?)",
                                                new Object[]{MobileNo, str_uid});
                                    } catch (SQLException e) {
                                        System.out.println(TAG + " LocalDB " + e.getMessage());
                                    }
                                    app.initMethod("CUSTOMER", str_uid);
                                    Intent intent = new Intent(OTPActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    // finish removes this screen from the back stack, so going
                                    // back from MainActivity does not return to code entry.
                                    finish();
                                    overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                utilis.dismissProgress();
                                Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG);
                                applyFontToSnackbar(snackbar);
                                snackbar.show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    utilis.dismissProgress();
                    Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG);
                    applyFontToSnackbar(snackbar);
                    snackbar.show();
                    // Volley's NoConnectionError extends NetworkError, so it must be tested first
                    // or it would be logged as "NetworkError".
                    if (error instanceof NoConnectionError) {
                        System.out.println("NoConnectionError");
                    } else if (error instanceof TimeoutError) {
                        System.out.println("TimeoutError");
                    } else if (error instanceof ServerError) {
                        System.out.println("ServerError");
                    } else if (error instanceof AuthFailureError) {
                        System.out.println("AuthFailureError");
                    } else if (error instanceof NetworkError) {
                        System.out.println("NetworkError");
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobileNumber", MobileNo);
                    System.out.println(TAG + "customerLogin inputs " + params);
                    return params;
                }
            };

            // The first argument is the initial timeout in milliseconds, here 0. Retry count and
            // backoff multiplier keep Volley's defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyWebService.getInstance(OTPActivity.this).addToRequestQueue(stringRequest);
        } else {
            Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG);
            applyFontToSnackbar(snackbar);
            snackbar.show();
        }
    }

    /**
     * Looks up the Snackbar's message view by the support library's R.id.snackbar_text and applies
     * the app-wide typeface to it.
     */
    private void applyFontToSnackbar(Snackbar snackbar) {
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTypeface(app.tv_tf);
    }

    private void setTypeFace() {
        tv_receive.setTypeface(app.tv_tf);
        tv_verify.setTypeface(app.tv_tf);
        et_code.setTypeface(app.tv_tf);
        btn_enter.setTypeface(app.tv_tf);
    }

    private void initViews() {
        tv_receive = findViewById(R.id.tv_receive);
        tv_verify = findViewById(R.id.tv_verify);
        et_code = findViewById(R.id.et_code);
        btn_enter = findViewById(R.id.btn_enter);
        parentLayout = findViewById(android.R.id.content).getRootView();
    }

    /**
     * The cast requires the manifest's application class to be this Application type; any other
     * type throws ClassCastException here.
     */
    private void initClasses() {
        app = (Application) getApplication();
        utilis = new Utilis(OTPActivity.this);
        dbHelper = new DBHelper(OTPActivity.this);
    }

    /**
     * Back always opens LoginActivity and finishes this screen, instead of popping whatever was
     * below it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(OTPActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }
}
