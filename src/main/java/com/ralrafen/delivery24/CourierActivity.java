/*
 * Signs a courier in with phone number and password. A tap on the login button reads the country
 * picker and the two fields and checks the number locally. Only after those checks does it call
 * courierLogin, which posts the credentials with Volley while a progress dialog shows. The inputs
 * are kept in fields because getParams reads them when the request is sent, and the success branch
 * reads them again for the local database. On error code 0 the courier id is saved to a local
 * table and to the application object, and HomeActivity replaces this screen; other outcomes stay
 * here and show a snackbar.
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.hbb20.CountryCodePicker;
import com.ralrafen.delivery24.courier.HomeActivity;
import com.ralrafen.delivery24.dataBase.DBHelper;
import com.ralrafen.delivery24.supports.Application;
import com.ralrafen.delivery24.supports.Constants;
import com.ralrafen.delivery24.supports.Utilis;
import com.ralrafen.delivery24.supports.VolleyWebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourierActivity extends AppCompatActivity
{
    String TAG = "CourierActivity";
    CountryCodePicker ccp;
    EditText et_mob,et_pwd;
    Button btn_login;
    Application app;
    /**
     * Filled on each login tap; getParams and the success branch read them after the request is
     * queued, not at the moment of the tap.
     */
    String countryCode = "", mobileNum = "", pWord = "";
    /**
     * Hold fields of the last server response; each new response overwrites them.
     */
    String str_result = "", str_message = "", str_cid = "";
    /**
     * Root view of the window, used as the anchor for every snackbar on this screen.
     */
    View parentLayout;
    Utilis utilis;
    DBHelper dbHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier);

        // Order matters: setTypeFace needs app from initClasses and the views from initViews, and
        // the click listener uses utilis and the views.
        initClasses();
        initViews();
        setTypeFace();
        setClickListener();
        toHideStatusBar();
    }

    private void toHideStatusBar()
    {
        // Below Jelly Bean the window fullscreen flag hides the status bar; from Jelly Bean on,
        // the decor view's system UI flag does it.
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
        btn_login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                countryCode = ccp.getSelectedCountryCode();
                mobileNum = et_mob.getText().toString().trim();
                pWord =et_pwd.getText().toString().trim();
                // Only one leading zero is dropped, so 0501234567 becomes 501234567 (nine digits,
                // accepted) while 00123 becomes 0123; a lone 0 becomes empty and fails the first
                // check.
                if(mobileNum.startsWith("0"))
                {
                    mobileNum = mobileNum.substring(1);
                }
                // The checks run in order and stop at the first failure. Each phone check shows
                // the same message, focuses the number field and hides the keyboard.
                if (mobileNum.trim().equals(""))
                {
                    Snackbar snackbar1 = Snackbar.make(parentLayout, getResources().getString(R.string.pleaseenterphonenumber),  Snackbar.LENGTH_LONG);
                    applyFontToSnackbar(snackbar1);
                    snackbar1.show();
                    et_mob.requestFocus();
                    utilis.HideKeyboard(et_mob);
                }
                else if ((mobileNum.trim().length() < 6) || (mobileNum.trim().length() > 11))
                {
                    Snackbar snackbar2 = Snackbar.make(parentLayout, getResources().getString(R.string.pleaseenterphonenumber),  Snackbar.LENGTH_LONG);
                    applyFontToSnackbar(snackbar2);
                    snackbar2.show();
                    et_mob.requestFocus();
                    utilis.HideKeyboard(et_mob);
                }
                else if (!mobileNum.trim().matches("[0-9]+"))
                {
                    Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.pleaseenterphonenumber), Snackbar.LENGTH_LONG);
                    applyFontToSnackbar(snackbar);
                    snackbar.show();
                    et_mob.requestFocus();
                    utilis.HideKeyboard(et_mob);
                }
                else if (pWord.trim().equals(""))
                {
                    Snackbar snackbar5 = Snackbar.make(parentLayout, getResources().getString(R.string.pleaseenterpassword),  Snackbar.LENGTH_LONG);
                    applyFontToSnackbar(snackbar5);
                    snackbar5.show();
                    et_pwd.requestFocus();
                    utilis.HideKeyboard(et_pwd);
                }
                else
                {
                    // Reached only when the number is 6 to 11 digits and the password is
                    // non-empty.
                    courierLogin();
                }
            }
        });
    }

    private void courierLogin()
    {
        // With no connection no request is made and the no-internet snackbar shows instead.
        if(Utilis.isAvailInternet())
        {
            // The dialog shown here is dismissed by both listeners below: after parsing, on a JSON
            // failure and on a Volley error.
            Utilis.showProgress(CourierActivity.this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + Constants.deliveryboylogin, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    JSONObject js;
                    try
                    {
                        js = new JSONObject(response);
                        System.out.println(TAG + " courierLogin response - " + response);

                        Utilis.dismissProgress();
                        // errorCode arrives as a string and is parsed in each branch. A value of 1
                        // or 2 shows the server's Message, 0 signs in, and any other value leaves
                        // the screen with no message.
                        str_result = js.getString("errorCode");
                        System.out.print(TAG + " courierLogin result " + str_result);

                        if (Integer.parseInt(str_result) == 1)
                        {
                            str_message = js.getString("Message");
                            Snackbar snackbar1 = Snackbar.make(parentLayout, str_message,  Snackbar.LENGTH_LONG);
                            applyFontToSnackbar(snackbar1);
                            snackbar1.show();
                        }
                        else if (Integer.parseInt(str_result) == 0)
                        {
                            str_message = js.getString("Message");
                            str_cid = js.getString("id");

                            try
                            {
                                // CreateTable(2) runs before the insert. The row stores status '1'
                                // and the number without its country code, e.g. 501234567 for 971
                                // 501234567, together with the server's id.
                                dbHelper.CreateTable(2);
                                dbHelper.delivery24.execSQL("INSERT INTO Courier_Login_Credentials (status, mobnum, uniqueID) VALUES ('1', ?, ?)", new Object[]{mobileNum, str_cid});
                            }
                            catch (SQLException s)
                            {
                                // A database failure is only logged; the login still goes on to
                                // the home screen.
                                System.out.println(TAG + " LocalDB " + s.getMessage());
                            }

                            /* Stored in app Variables */
                            app.initMethod("COURIER", str_cid);

                            // finish removes the login screen from the back stack, so Back on
                            // HomeActivity does not land here.
                            startActivity(new Intent(CourierActivity.this, HomeActivity.class));
                            finish();
                            overridePendingTransition(R.anim.slide_enter,R.anim.slide_exit);
                        }
                        else if (Integer.parseInt(str_result) == 2)
                        {
                            str_message = js.getString("Message");
                            Snackbar snackbar1 = Snackbar.make(parentLayout, str_message,  Snackbar.LENGTH_LONG);
                            applyFontToSnackbar(snackbar1);
                            snackbar1.show();
                        }
                    }
                    catch (JSONException e)
                    {
                        // A body that is not JSON or lacks a read key ends up here and is reported
                        // with the no-internet message.
                        e.printStackTrace();
                        Utilis.dismissProgress();
                        Snackbar snackbar1 = Snackbar.make(parentLayout, getResources().getString(R.string.nointernet),  Snackbar.LENGTH_LONG);
                        applyFontToSnackbar(snackbar1);
                        snackbar1.show();
                    }
                }
            },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // Every Volley failure shows the same no-internet message; the type
                            // checks below only choose the log line.
                            Utilis.dismissProgress();
                            Snackbar snackbar1 = Snackbar.make(parentLayout, getResources().getString(R.string.nointernet),  Snackbar.LENGTH_LONG);
                            applyFontToSnackbar(snackbar1);
                            snackbar1.show();

                            if (error instanceof NoConnectionError)
                            {
                                System.out.println("NoConnectionError");
                            }
                            else if (error instanceof TimeoutError)
                            {
                                System.out.println("TimeoutError");
                            }
                            else if (error instanceof ServerError)
                            {
                                System.out.println("ServerError");
                            }
                            else if (error instanceof AuthFailureError)
                            {
                                System.out.println("AuthFailureError");
                            }
                            else if (error instanceof NetworkError)
                            {
                                System.out.println("NetworkError");
                            }
                        }
                    })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String> params = new HashMap<String, String>();

                    // Country code and number are joined with no separator: 971 and 501234567 give
                    // 971501234567.
                    params.put("mobileNumber", countryCode + "" + mobileNum);
                    params.put("password", pWord);

                    System.out.println(TAG + "courierLogin inputs " + params.get("mobileNumber"));
                    return params;
                }
            };

            int socketTimeout = 0;
            // Volley's default retry count and backoff multiplier allow one retry with an unchanged
            // timeout.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            // The shared queue from VolleyWebService sends the request; Volley calls the listeners
            // back on the main thread, where the snackbars and the activity change happen.
            VolleyWebService.getInstance(this).addToRequestQueue(stringRequest);
        }
        else
            {
            Snackbar snackbar1 = Snackbar.make(parentLayout, getResources().getString(R.string.nointernet),  Snackbar.LENGTH_LONG);
            applyFontToSnackbar(snackbar1);
            snackbar1.show();
        }
    }

    /**
     * Finds the snackbar's message view by the design library's snackbar_text id and gives it the
     * application's tv_tf typeface.
     */
    private void applyFontToSnackbar(Snackbar snackbar)
    {
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTypeface(app.tv_tf);
    }

    private void setTypeFace()
    {
        et_mob.setTypeface(app.tv_tf);
        et_pwd.setTypeface(app.tv_tf);
        btn_login.setTypeface(app.tv_tf);
    }

    private void initViews()
    {
        // The window root is taken so that snackbars always have a view to attach to.
        parentLayout = findViewById(android.R.id.content).getRootView();
        ccp = findViewById(R.id.ccp);
        et_mob = findViewById(R.id.et_mob);
        et_pwd = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
    }

    private void initClasses()
    {
        app = (Application) getApplication();
        utilis = new Utilis(this);
        dbHelper = new DBHelper(this);
    }

    /**
     * Back opens AppActivity instead of the default back behaviour, and finish keeps this screen
     * off the stack.
     */
    @Override
    public void onBackPressed()
    {
        startActivity(new Intent(CourierActivity.this, AppActivity.class));
        finish();
    }
}
