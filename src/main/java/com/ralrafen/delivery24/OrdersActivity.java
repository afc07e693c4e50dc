/*
 * Fetches the current customer's orders from the myorders endpoint and shows them in a list, or
 * shows a "no orders" layout. onCreate sets up helpers and views, then calls webService once.
 * webService posts the customer id that getParams reads through utilis.getCustomer. An errorCode
 * of 0 turns each element of the "result" array into an OrderPlace, collects them in orderplace
 * and binds them through OrdersAdapter. Codes 2 and 3 only report the server's Message, with 2
 * also swapping the list for the empty layout. Back always returns to MainActivity.
 */
package com.ralrafen.delivery24;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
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
import com.ralrafen.delivery24.adapter.OrdersAdapter;
import com.ralrafen.delivery24.pojo.OrderPlace;
import com.ralrafen.delivery24.supports.Application;
import com.ralrafen.delivery24.supports.Constants;
import com.ralrafen.delivery24.supports.Utilis;
import com.ralrafen.delivery24.supports.VolleyWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersActivity extends AppCompatActivity {

    String TAG = "OrdersActivity";

    Application app;
    Utilis utilis;

    String str_result = "", str_message = "";
    /**
     * orderplace is replaced with a new list in initViews and only appended to on a successful
     * response. Since webService runs once per onCreate, it holds just that response's orders.
     */
    ArrayList<OrderPlace> orderplace = new ArrayList<>();

    View parentLayout;
    LinearLayout lay_noorder;
    TextView tv_noorder;
    RecyclerView recyclerView;

    /**
     * initClasses must come before initViews, because initViews uses utilis to build the list
     * divider.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        initClasses();
        initViews();
        setTypeFace();
        webService();
    }

    /**
     * Only when Utilis reports a connection does this show progress and queue the POST. Otherwise
     * only the nointernet message appears and the list stays empty.
     */
    private void webService() {
        if (utilis.isAvailInternet()) {
            utilis.showProgress(OrdersActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + Constants.myorders,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                System.out.println(TAG + " webService response - " + response);
                                utilis.dismissProgress();
                                str_result = object.getString("errorCode");
                                System.out.print(TAG + " webService result" + str_result);
                                // errorCode 2 hides the RecyclerView, shows lay_noorder and
                                // displays the server's Message.
                                if (Integer.parseInt(str_result) == 2) {
                                    str_message = object.getString("Message");
                                    recyclerView.setVisibility(View.GONE);
                                    lay_noorder.setVisibility(View.VISIBLE);
                                    Snackbar snackbar = Snackbar.make(parentLayout, str_message, Snackbar.LENGTH_LONG);
                                    applyFontToSnackbar(snackbar);
                                    snackbar.show();
                                } else if (Integer.parseInt(str_result) == 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    lay_noorder.setVisibility(View.GONE);
                                    str_message = object.getString("Message");
                                    JSONArray jsonArray = object.getJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Every one of the twelve fields is read with getString.
                                        // One missing key throws JSONException, which skips the
                                        // adapter and shows the nointernet message, even though
                                        // earlier orders were already added.
                                        JSONObject orderobject = jsonArray.getJSONObject(i);
                                        String bookingId = orderobject.getString("bookingId");
                                        String type = orderobject.getString("type");
                                        String pickLatitude = orderobject.getString("pickLatitude");
                                        String pickLongitude = orderobject.getString("pickLongitude");
                                        String dropLatitude = orderobject .getString("dropLatitude");
                                        String dropLongitude = orderobject.getString("dropLongitude");
                                        String orderDate = orderobject.getString("orderDate");
                                        String orderTime = orderobject.getString("orderTime");
                                        String description = orderobject.getString("description");
                                        String statusMessage = orderobject.getString("statusMessage");
                                        String pickLocation = orderobject.getString("pickLocation");
                                        String dropLocation = orderobject.getString("dropLocation");
                                        // The twelve values are passed positionally, so this order
                                        // must match the OrderPlace constructor's parameter order.
                                        OrderPlace op = new OrderPlace(bookingId, type, pickLatitude, pickLongitude, dropLatitude,
                                                dropLongitude, orderDate, orderTime, description, statusMessage, pickLocation, dropLocation);
                                        orderplace.add(op);
                                    }
                                    // The adapter is created after the loop, so it receives the
                                    // full list along with the shared typeface.
                                    OrdersAdapter adapter = new OrdersAdapter(OrdersActivity.this, 0, orderplace, app.tv_tf);
                                    recyclerView.setAdapter(adapter);
                                } else if (Integer.parseInt(str_result) == 3) {
                                    str_message = object.getString("Message");
                                    Snackbar snackbar = Snackbar.make(parentLayout, str_message, Snackbar.LENGTH_LONG);
                                    applyFontToSnackbar(snackbar);
                                    snackbar.show();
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
                    // NoConnectionError is tested before its superclass NetworkError so that it
                    // gets its own log line.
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
                    Map<String, String> params = new HashMap<String, String>();
                    utilis.getCustomer(OrdersActivity.this);
                    params.put("customerId", utilis.str_uid);
                    return params;
                }
            };
            // The initial timeout argument is 0 milliseconds. Retry count and backoff multiplier
            // are Volley's defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyWebService.getInstance(OrdersActivity.this).addToRequestQueue(stringRequest);
        } else {
            Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG);
            applyFontToSnackbar(snackbar);
            snackbar.show();
        }
    }

    /**
     * Applies app.tv_tf to the Snackbar's text view, found by the support library's snackbar_text
     * id.
     */
    private void applyFontToSnackbar(Snackbar snackbar) {
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTypeface(app.tv_tf);
    }

    private void setTypeFace() {
        tv_noorder.setTypeface(app.tv_tf);
    }

    /**
     * setHasFixedSize(true) tells the RecyclerView that adapter changes do not alter its own size.
     * Nested scrolling is turned off, and the divider decoration comes from Utilis.
     */
    private void initViews() {
        parentLayout = findViewById(android.R.id.content).getRootView();
        lay_noorder = findViewById(R.id.lay_noorder);
        tv_noorder = findViewById(R.id.tv_noorder);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(OrdersActivity.this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(utilis.setDivider(OrdersActivity.this));

        // Starts with an empty list before the request is sent, so the response loop always
        // appends to a fresh list.
        orderplace = new ArrayList<>();
    }

    private void initClasses() {
        app = (Application) getApplication();
        utilis = new Utilis(OrdersActivity.this);
    }

    /**
     * Back explicitly opens MainActivity and finishes this screen, instead of relying on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(OrdersActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }
}
