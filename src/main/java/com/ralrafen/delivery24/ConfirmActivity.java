/*
 * Confirms a delivery order. The drop point, pickup point, order type and name arrive as intent
 * extras, the drop coordinates are turned into a street address in the background, and the current
 * date and time are shown as the default schedule. The user can change the drop address in
 * SelectGoogleAddress, pick a date and time in a dialog limited to today and tomorrow, and type a
 * description. Pressing done posts everything to the confirm-order endpoint with Volley, then
 * opens OrdersActivity on errorCode 0 or shows the server's message in a Snackbar. str_date and
 * str_time are the shared state: the clock reading, the picker and Cancel all write them, and the
 * label and the request both read them.
 */
package com.ralrafen.delivery24;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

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
import com.ralrafen.delivery24.supports.Application;
import com.ralrafen.delivery24.supports.Constants;
import com.ralrafen.delivery24.supports.Utilis;
import com.ralrafen.delivery24.supports.VolleyWebService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every piece of the order in fields, so the click handlers, the geocoding task and the
 * request's getParams each read the latest values at the moment they run.
 */
public class ConfirmActivity extends AppCompatActivity{

    /**
     * Prefix for the console log lines printed throughout the screen.
     */
    String TAG = "ConfirmActivity";
    View parentLayout;
    TextView hint_delivery;
    TextView tv_delivery;
    ImageView img_pen;
    TextView hint_datetime;
    TextView tv_datetime;
    ImageView img_datetime;
    EditText et_desc;

    Application app;
    Button btn_done;

    Utilis utilis;
    /**
     * latitude and longitude are the drop point; reslati, reslongi and resaddr are the pickup
     * point. All are filled from extras in getValues and stay 0.0 or empty when no extras arrive.
     */
    double latitude, longitude,reslati,reslongi;
    /**
     * Static, so all instances share them. getCurrentDateTime writes them as the snapshot of now
     * that the picker uses for its snap-back date and its future-time check. month is zero-based,
     * as Calendar returns it.
     */
    public static int month, year , day, hour, min;
    /**
     * Hour (0-23) and minute last read from the TimePicker when OK is pressed.
     */
    int changedhour,changedmin;

    String type ="";
    String name ="";
    /**
     * str_date holds dd/MM/yyyy and str_time holds text like 3:05 PM; both are sent as orderDate
     * and orderTime.
     */
    String str_date ="";
    String str_time="";
    String ampm="";
    String str_desc="";
    /**
     * AM/PM marker written by the picker's own showTime.
     */
    String format ="";

    String  resaddr ="";

    String str_result="";
    String str_message ="";



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);

        // Order matters here. The extras must be read before getAddress uses the coordinates, app
        // and the views must exist before setTypeFace, and getCurrentDateTime must fill str_date
        // and str_time before setTextValues shows them.
        getValues();
        initClasses();
        initViews();
        setTypeFace();
        getAddress();
        getCurrentDateTime();
        setTextValues();
        setClickListener();
    }

    private void setClickListener() {
        img_pen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards every received extra, so the address picker gets both points, the type
                // and the name.
                Intent intent = new Intent(ConfirmActivity.this, SelectGoogleAddress.class);
                intent.putExtra("Latitude", latitude);
                intent.putExtra("Longitude", longitude);
                intent.putExtra("Type",type);
                intent.putExtra("ResLatitude",reslati);
                intent.putExtra("ResLongitude",reslongi);
                intent.putExtra("ResAddress",resaddr);
                intent.putExtra("Name",name);
                // If SelectGoogleAddress is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes
                // every activity above it, this screen included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
            }
        });

        img_datetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes today's date and time before building the picker, so the lower bound
                // and the snap-back use the current moment. The chosen date and time stay.
                String chosenDate = str_date, chosenTime = str_time;
                getCurrentDateTime();
                str_date = chosenDate;
                str_time = chosenTime;
                pickDateTime();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description is read when done is pressed; an empty field is sent as an empty
                // string.
                str_desc = et_desc.getText().toString();
                orderConfirming();
            }
        });
    }

    private void orderConfirming() {

        // Without a connection no request is queued, and only the no-internet Snackbar appears.
        if(Utilis.isAvailInternet()) {
            // The progress indicator is dismissed on the parsed-response path, in the JSON-error
            // catch and in the Volley error listener.
            utilis.showProgress(ConfirmActivity.this);

            StringRequest confirmorder = new StringRequest(Request.Method.POST, Constants.BASE_URL + Constants.confirmorder,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                System.out.println(TAG + " orderConfirming response - " + response);

                                // A body that does not parse as JSON is handled in the catch.
                                utilis.dismissProgress();

                                // errorCode is read as a string and parsed in each branch. 0 means
                                // the order was placed, and 1, 2 and 3 each show the server's
                                // Message. Any other number shows nothing beyond closing the
                                // progress.
                                str_result = jsonObject.getString("errorCode");
                                System.out.print(TAG + " orderConfirming result " + str_result);

                                if (Integer.parseInt(str_result) == 1) {
                                    str_message = jsonObject.getString("Message");
                                    Snackbar snackbar = Snackbar.make(parentLayout, str_message, Snackbar.LENGTH_LONG);
                                    applyFontToSnackbar(snackbar);
                                    snackbar.show();
                                } else if (Integer.parseInt(str_result) == 0) {
                                    str_message = jsonObject.getString("Message");
                                    // On success the orders list replaces this screen; finish()
                                    // removes it, so back does not return to the confirmed order.
                                    Intent intent = new Intent(ConfirmActivity.this, OrdersActivity.class);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.slide_enter,R.anim.slide_exit);
                                } else if (Integer.parseInt(str_result) == 2) {
                                    str_message = jsonObject.getString("Message");
                                    Snackbar snackbar = Snackbar.make(parentLayout, str_message, Snackbar.LENGTH_LONG);
                                    applyFontToSnackbar(snackbar);
                                    snackbar.show();
                                } else if (Integer.parseInt(str_result) == 3) {
                                    str_message = jsonObject.getString("Message");
                                    Snackbar snackbar = Snackbar.make(parentLayout, str_message, Snackbar.LENGTH_LONG);
                                    applyFontToSnackbar(snackbar);
                                    snackbar.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                utilis.dismissProgress();
                                // A body that is not JSON, or that lacks errorCode or Message, is
                                // reported with the same no-internet text as a network failure.
                                Snackbar snackbar = Snackbar.make(parentLayout, ConfirmActivity.this.getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG);
                                applyFontToSnackbar(snackbar);
                                snackbar.show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            utilis.dismissProgress();
                            // Every Volley error shows the same message; the error class is only
                            // logged.
                            Snackbar snackbar = Snackbar.make(parentLayout, ConfirmActivity.this.getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG);
                            applyFontToSnackbar(snackbar);
                            snackbar.show();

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
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    // getCustomer runs before customerId is read from the static Utilis.str_uid.
                    // Volley calls getParams when it builds the request body, so the values
                    // reflect the fields at sending time.
                    utilis.getCustomer(ConfirmActivity.this);

                    params.put("type",type);
                    // The pick fields come straight from the extras and never change on this
                    // screen. The drop address is whatever tv_delivery shows, set by
                    // LoadAddressTask or left as the layout text.
                    params.put("pickLocation",resaddr);
                    params.put("pickLatitude",String.valueOf(reslati));
                    params.put("pickLongitude",String.valueOf(reslongi));
                    params.put("dropLocation",tv_delivery.getText().toString().trim());
                    params.put("dropLatitude",String.valueOf(latitude));
                    params.put("dropLongitude",String.valueOf(longitude));
                    params.put("orderDate",str_date);
                    params.put("orderTime",str_time);
                    params.put("description",str_desc);
                    params.put("customerId",Utilis.str_uid);

                    System.out.println(TAG + "orderConfirming inputs " + params);

                    return params;
                }
            };

            // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
            confirmorder.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request goes through the shared queue from VolleyWebService, and Volley delivers
            // both listeners on the main thread.
            VolleyWebService.getInstance(this).addToRequestQueue(confirmorder);

        }else {
            Snackbar snackbar = Snackbar.make(parentLayout, this.getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG);
            applyFontToSnackbar(snackbar);
            snackbar.show();
        }
    }


    private void pickDateTime() {
        // Not cancelable, so the dialog closes only through Cancel or an OK that passes the time
        // check.
        final Dialog add_dialog = new Dialog(ConfirmActivity.this, (R.style.AppTheme_ActionBar));
        add_dialog.setCancelable(false);
        add_dialog.getWindow().setContentView(R.layout.alert_datetime);
        add_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        add_dialog.show();

        final DatePicker dp = add_dialog.findViewById(R.id.datePicker);
        final TimePicker tp = add_dialog.findViewById(R.id.timePicker);

        // Cancel puts back the date and time chosen before this dialog opened.
        final String chosenDate = str_date, chosenTime = str_time;
        final LinearLayout lay_alertmain = add_dialog.findViewById(R.id.lay_alertmain);

        dp.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // The time picker starts one hour past the value it opens with, wrapping at midnight, so
        // 23 becomes 0.
        tp.setCurrentHour((tp.getCurrentHour() + 1) % 24);

        // Only today and tomorrow can be picked
        long now = System.currentTimeMillis() - 1000;
        // The lower bound sits one second before now, so today can be picked, and the upper bound
        // is one day after it, so the latest date is tomorrow.
        dp.setMinDate(System.currentTimeMillis() - 1000);
        dp.setMaxDate(now + 1000 * 60 * 60 * 24);

        // The picker opens on the day from the last getCurrentDateTime. The listener snaps any
        // earlier date back to that day, so picking 10 March when today is 12 March returns to 12
        // March.
        dp.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int yearc, int monthc, int dayc) {
                if (yearc < year) {
                    view.updateDate(year, month, day);
                }

                if (monthc < month && yearc == year) {
                    view.updateDate(year, month, day);
                }
                if (dayc < day && yearc == year && monthc == month) {
                    view.updateDate(year, month, day);
                }
            }
        });

        final Button btn_ok = add_dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = add_dialog.findViewById(R.id.btn_cancel);
        // Restores the values saved when the dialog opened. This undoes the label change that OK
        // makes even when it keeps the dialog open.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_date = chosenDate;
                str_time = chosenTime;
                setTextValues();
                add_dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date counts years from 1900 and months from 0, matching DatePicker, so year
                // 2024, month 2, day 5 formats as 05/03/2024.
                Date date = new Date(dp.getYear() - 1900, dp.getMonth(), dp.getDayOfMonth());
                SimpleDateFormat formatterDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                str_date = formatterDate.format(date);
                // Reads the chosen hour and minute and updates str_time and the label before the
                // check runs.
                timePicker();

                // Only a date equal to today's snapshot is checked against the clock; any other
                // allowed date closes the dialog.
                if (year == dp.getYear() && month == dp.getMonth() && day == dp.getDayOfMonth()) {
                    // Holds only when the chosen hour is later than now. At 14:30, picking 15:00
                    // closes the dialog and 14:45 closes it through the minute check, while 14:30
                    // or 13:00 keeps it open with the future-time message.
                    if (hour != changedhour && hour <= changedhour) {
                        add_dialog.dismiss();
                    } else {
                        System.out.println("user chose current time");
                        if (hour == changedhour) {
                            if (min < changedmin) {
                                add_dialog.dismiss();
                            } else {
                                Snackbar snackbar = Snackbar.make(lay_alertmain, ConfirmActivity.this.getResources().getString(R.string.enterfuturetime), Snackbar.LENGTH_LONG);
                                applyFontToSnackbar(snackbar);
                                snackbar.show();
                            }
                        } else {
                            if (hour > changedhour) {
                                Snackbar snackbar = Snackbar.make(lay_alertmain, ConfirmActivity.this.getResources().getString(R.string.enterfuturetime), Snackbar.LENGTH_LONG);
                                applyFontToSnackbar(snackbar);
                                snackbar.show();
                            }
                        }
                    }
                } else {
                    add_dialog.dismiss();
                }
                // The label is refreshed whether or not the dialog closed, so a rejected time
                // stays on screen until a new choice or Cancel.
                showTime(changedhour,changedmin);
            }

            private void timePicker() {
                changedhour = tp.getCurrentHour();
                changedmin = tp.getCurrentMinute();
                showTime(changedhour,changedmin);
            }

            // Same 12-hour conversion as the outer showTime, but it also writes the format field
            // and updates the label.
            private void showTime(int hour1, int min1) {
                if (hour1 == 0) {
                    hour1 += 12;
                    format = "AM";
                } else if (hour1 == 12) {
                    format = "PM";
                } else if (hour1 > 12) {
                    hour1 -= 12;
                    format = "PM";
                } else {
                    format = "AM";
                }
                if(min1 <= 9) {
                    str_time = hour1 + ":0" + min1 + " " + format;
                } else {
                    str_time = hour1 + ":" + min1 + " " + format;
                }
                tv_datetime.setText(str_date + " and " + str_time);
            }
        });

    }


    private void setTextValues() {
        // The label always joins the two strings as date and time, for example 05/03/2024 and 3:05
        // PM.
        tv_datetime.setText(str_date + " and " + str_time);
    }

    /**
     * Reads now from the device clock into str_date (dd/MM/yyyy), the static hour, min, day, month
     * and year fields, and str_time through showTime.
     */
    private void getCurrentDateTime() {
        Calendar c = Calendar.getInstance(Locale.US);
        SimpleDateFormat formatterDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        str_date = formatterDate.format(c.getTime());
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        day = c.get(Calendar.DAY_OF_MONTH);

        if (c.get(Calendar.AM_PM) == Calendar.AM) {
            ampm = "AM";
        } else if (c.get(Calendar.AM_PM) == Calendar.PM) {
            ampm = "PM";
        }
        showTime(hour, min, ampm);
    }

    /**
     * Converts a 0-23 hour to 12-hour text with a zero-padded minute: 0:07 becomes 12:07 AM, 12:30
     * becomes 12:30 PM, and 15:05 becomes 3:05 PM. The period comes from the hour, and the result
     * goes only to str_time.
     */
    private void showTime(int hour, int min, String ampm) {
        String timeFormat;
        if (hour == 0) {
            hour += 12;
            timeFormat = "AM";
        } else if (hour == 12) {
            timeFormat = "PM";
        } else if (hour > 12) {
            hour -= 12;
            timeFormat = "PM";
        } else {
            timeFormat = "AM";
        }
        if(min <= 9) {
            str_time= hour + ":0" + min + " " + timeFormat;
        } else {
            str_time = hour + ":" + min + " " + timeFormat;
        }
    }

    private void getAddress() {
        // Geocoding runs off the main thread; the address label is filled later in onPostExecute.
        new LoadAddressTask().execute(latitude, longitude);
    }

    private void setTypeFace() {
        hint_delivery.setTypeface(app.tv_tf);
        tv_delivery.setTypeface(app.tv_tf);

        hint_datetime.setTypeface(app.tv_tf);
        tv_datetime.setTypeface(app.tv_tf);

        et_desc.setTypeface(app.tv_tf);

        btn_done.setTypeface(app.tv_tf);
    }

    private void initViews() {
        // The root view anchors the Snackbars shown by the request and by the geocoding task.
        parentLayout = findViewById(android.R.id.content).getRootView();
        hint_delivery = findViewById(R.id.hint_delivery);
        tv_delivery = findViewById(R.id.tv_delivery);
        img_pen = findViewById(R.id.img_pen);
        hint_datetime = findViewById(R.id.hint_datetime);
        tv_datetime = findViewById(R.id.tv_datetime);
        img_datetime = findViewById(R.id.img_datetime);
        et_desc = findViewById(R.id.et_desc);

        btn_done = findViewById(R.id.btn_done);
    }

    private void initClasses() {
        app = (Application) getApplication();
        utilis = new Utilis(this);
    }

    /**
     * Without extras the coordinates stay 0.0 and the strings stay empty. If the bundle is present
     * but a key is missing, a double reads as 0.0 and a string reads as null.
     */
    private void getValues() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            latitude = bundle.getDouble("Latitude");
            longitude = bundle.getDouble("Longitude");
            type = bundle.getString("Type");
            reslati = bundle.getDouble("ResLatitude");
            reslongi = bundle.getDouble("ResLongitude");
            resaddr = bundle.getString("ResAddress");
            name = bundle.getString("Name");
            System.out.println(TAG+" getValues "+bundle);
        }

    }

    /**
     * Gives the Snackbar text the app's typeface by looking up the support library's snackbar_text
     * view.
     */
    private void applyFontToSnackbar(Snackbar snackbar) {
        View snack_bar = snackbar.getView();
        TextView tv = snack_bar.findViewById(R.id.snackbar_text);
        tv.setTypeface(app.tv_tf);

    }


    /**
     * Turns one coordinate pair into a single address line. result carries either that address or
     * a code that onPostExecute switches on.
     */
    private class LoadAddressTask extends AsyncTask<Double, Void, String> {
        String result = "";
        String setAddress ="";
        String subLocality = "";
        String cityName = "";
        String countryName = "";

        @Override
        protected String doInBackground(Double... coordinates) {
            try {
                System.out.println(TAG+" LoadAddressTask "+ Arrays.toString(coordinates));
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.ENGLISH);
                // Asks for at most one match. A null or empty list makes get(0) throw, and the
                // catch turns that, like any failure of the call itself, into the code 333.
                List<Address> addresses = geocoder.getFromLocation(coordinates[0], coordinates[1], 1);


                System.out.println(TAG+" Address"+addresses);

                setAddress = addresses.get(0).getAddressLine(0);
                subLocality = addresses.get(0).getSubLocality();
                cityName = addresses.get(0).getLocality();
                countryName = addresses.get(0).getCountryName();

                System.out.println(TAG+" LoadAddressTask sublocality "+subLocality);
                System.out.println(TAG+" LoadAddressTask setaddress "+setAddress);
                System.out.println(TAG+" LoadAddressTask CityName "+cityName);
                System.out.println(TAG+" LoadAddressTask CountryName "+countryName);


                result = setAddress;

                // Removes every occurrence of the text null, from the address line.
                if(result.contains("null,")) {
                    result = result.replace("null,", "");
                }
            }catch (Exception e){
                System.out.println(TAG+" LoadAddressTask Excep "+e.getMessage());
                e.printStackTrace();
                result = "333";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String addr) {

            // Switches on the result field, which holds the same value that was returned. 333 and
            // an empty address both show the retry message, 444 and 131 do nothing, and any other
            // text becomes the drop address.
            switch (result){
                case "333":
                    Snackbar snackbar = Snackbar.make(parentLayout, "Sorry! We can't get your address now, Please try again", Snackbar.LENGTH_LONG);
                    applyFontToSnackbar(snackbar);
                    snackbar.show();
                    break;

                case "444":
                    break;

                case "131":
                    break;

                case "":
                    Snackbar snackbar1 = Snackbar.make(parentLayout, "Sorry! We can't get your address now, Please try again", Snackbar.LENGTH_LONG);
                    applyFontToSnackbar(snackbar1);
                    snackbar1.show();
                    break;

                default:
                    tv_delivery.setText(result);
                    break;
            }


        }
    }

    @Override
    public void onBackPressed() {
        Intent confirm = new Intent(ConfirmActivity.this, MapsActivity.class);
        confirm.putExtra("Latitude", latitude);
        confirm.putExtra("Longitude", longitude);
        confirm.putExtra("Type",type);
        confirm.putExtra("ResLatitude",reslati);
        confirm.putExtra("ResLongitude",reslongi);
        confirm.putExtra("ResAddress",resaddr);
        confirm.putExtra("Name",name);
        confirm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(confirm);
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }
}
