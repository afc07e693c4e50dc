/*
 * Shows places near a given coordinate for a chosen category. The launching intent supplies a
 * latitude, a longitude and a category label; the label is mapped to a place type and keyword and
 * posted to the backend, and the JSON result list fills a RecyclerView. At the same time, an
 * AsyncTask reverse-geocodes the same coordinates into the heading text. onCreate fixes the order:
 * extras are read first, then the application and views are bound, because both background paths
 * write to tv_address, parentLayout and recyclerView. Failures end in a Snackbar styled by
 * applyFontToSnackbar, and the back key starts MainActivity before finishing this screen.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.ralrafen.delivery24.adapter.NearbyAdapter;
import com.ralrafen.delivery24.pojo.NearbyPlace;
import com.ralrafen.delivery24.supports.Application;
import com.ralrafen.delivery24.supports.Constants;
import com.ralrafen.delivery24.supports.Utilis;
import com.ralrafen.delivery24.supports.VolleyWebService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends AppCompatActivity {

    String TAG = "ResultActivity";
    TextView tv_address;
    Application app;
    RecyclerView recyclerView;
    View parentLayout;
    Utilis utilis;
    /**
     * Category label from the intent extras; it stays "" when no extras arrive, and then no
     * mapping branch matches.
     */
    String type = "";
    /**
     * Hold the errorCode and Message of the latest response; each response overwrites them.
     */
    String str_result = "", str_message = "";
    /**
     * Set by geoTypeFormat; it stays "" when the label matches no branch, so the request then
     * carries an empty keyword.
     */
    String keyword = "";
    /**
     * Collects the parsed places and is handed to NearbyAdapter; initViews replaces it with a
     * fresh list before any request runs.
     */
    ArrayList<NearbyPlace> nearbyplace = new ArrayList<>();
    /**
     * These default to 0.0 when there are no extras, and Bundle.getDouble also returns 0.0 for a
     * missing key, so both the geocoder and the request would then use that coordinate.
     */
    double latitude, longitude;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Extras must be read before getAddress and webService, which use latitude, longitude and
        // type. initViews must also run before them, since their callbacks write to parentLayout,
        // tv_address and recyclerView.
        getValues();
        initClasses();
        initViews();
        setTypeFace();
        // The geocoding task and the network request run concurrently, and neither waits for the
        // other.
        getAddress();
        webService();

    }

    private void webService() {
        geoTypeFormat(type);
    }

    /**
     * The parameter shadows the type field, so each assignment below changes only the local copy
     * and the field keeps the raw label. Labels match case-insensitively. For example, "coffee"
     * becomes type "cafe" with keyword "cafe", and both "Hospitals & clinics" and "Hospitals"
     * yield "hospital". An unmatched label is sent unchanged, with keyword still "".
     */
    private void geoTypeFormat(String type) {

        if (type.equalsIgnoreCase("Restaurants")) {
            type = "restaurant";
            keyword = "restaurant";

        } else if (type.equalsIgnoreCase("Bars")) {
            type = "bar";
            keyword = "bar";

        } else if (type.equalsIgnoreCase("Coffee")) {
            type = "cafe";
            keyword = "cafe";

        } else if (type.equalsIgnoreCase("Delivery")) {
            type = "meal_delivery";
            keyword = "delivery";

        } else if (type.equalsIgnoreCase("Takeaway")) {
            type = "meal_takeaway";
            keyword = "takeaway";

        } else if (type.equalsIgnoreCase("Parks")) {
            type = "park";
            keyword = "park";

        } else if (type.equalsIgnoreCase("Gyms")) {
            type = "gym";
            keyword = "gym";

        }else if (type.equalsIgnoreCase("Art")) {
            type = "art_gallery";
            keyword = "gallery";

        } else if (type.equalsIgnoreCase("Attractions")) {
            type = "attraction";
            keyword = "attraction";

        }else if (type.equalsIgnoreCase("Nightlife")) {
            type = "night_club";
            keyword = "nightlife";

        }else if (type.equalsIgnoreCase("Live music")) {
            type = "live_music";
            keyword = "music";

        } else if (type.equalsIgnoreCase("Films")) {
            type = "movie_theater";
            keyword = "film";

        }else if (type.equalsIgnoreCase("Museums")) {
            type = "museum";
            keyword = "museum";

        } else if (type.equalsIgnoreCase("Libraries")) {
            type = "library";
            keyword = "library";

        }else if (type.equalsIgnoreCase("Groceries")) {
            type = "supermarket";
            keyword = "shopping";

        } else if (type.equalsIgnoreCase("Beauty supplies")) {
            type = "beauty_supplies";
            keyword = "shopping";

        } else if (type.equalsIgnoreCase("Car dealers")) {
            type = "car_dealer";
            keyword = "shopping";

        }  else if (type.equalsIgnoreCase("Home & garden")) {
            type = "home_goods_store";
            keyword = "shopping";

        }  else if (type.equalsIgnoreCase("Clothing")) {
            type = "clothing_store";
            keyword = "shopping";

        } else if (type.equalsIgnoreCase("Shopping centres")) {
            type = "shopping_mall";
            keyword = "shopping";

        }  else if (type.equalsIgnoreCase("Electronics")) {
            type = "electronics_store";
            keyword = "shopping";

        } else if (type.equalsIgnoreCase("Sporting goods")) {
            type = "sports";
            keyword = "shopping";

        }  else if (type.equalsIgnoreCase("Convenience shops")) {
            type = "convenience_store";
            keyword = "shopping";

        }  else if (type.equalsIgnoreCase("Hotels")) {
            type = "lodging";
            keyword = "lodging";

        }   else if (type.equalsIgnoreCase("ATMs")) {
            type = "atm";
            keyword = "service";

        } else if (type.equalsIgnoreCase("Beauty salons")) {
            type = "spa";
            keyword = "service";

        }  else if (type.equalsIgnoreCase("Car hire")) {
            type = "car_rental";
            keyword = "car";

        } else if (type.equalsIgnoreCase("Car repair")) {
            type = "car_repair";
            keyword = "car_repair";

        }   else if (type.equalsIgnoreCase("Car wash")) {
            type = "car_wash";
            keyword = "car";

        }  else if (type.equalsIgnoreCase("Dry cleaning")) {
            type = "laundry";
            keyword = "laundry";

        } else if (type.equalsIgnoreCase("Petrol")) {
            type = "gas_station";
            keyword = "petrol";

        } else if (type.equalsIgnoreCase("Hospitals & clinics")) {
            type = "hospital";
            keyword = "hospital";

        }   else if (type.equalsIgnoreCase("Post")) {
            type = "post_office";
            keyword = "post";

        }  else if (type.equalsIgnoreCase("Parking")) {
            type = "parking";
            keyword = "parking";

        } else if (type.equalsIgnoreCase("Airports")) {
            type = "airport";
            keyword = "airport";

        } else if (type.equalsIgnoreCase("Hospitals")) {
            type = "hospital";
            keyword = "hospital";

        }    else if (type.equalsIgnoreCase("Shopping")) {
            type = "shopping";
            keyword = "shopping";

        } else if (type.equalsIgnoreCase("Services")) {
            type = "service_station";
            keyword = "service";

        }
        // fetchData takes these as final parameters so that the anonymous request's getParams can
        // read them later, when Volley builds the POST body.
        fetchData(type, latitude, longitude,keyword);
    }

    private void fetchData(final String type, final double latitude, final double longitude,final String keyword) {

        // Without connectivity no request is queued, and only the no-internet Snackbar appears.
        if (Utilis.isAvailInternet()) {

            // The progress indicator is dismissed later by the parse path, the JSON-failure path
            // and the error listener.
            Utilis.showProgress(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + Constants.nearByPlaces,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jobj = new JSONObject(response);
                                System.out.println(TAG+" fetchData response - "+response);

                                // A body that does not parse as JSON is handled in the catch.
                                Utilis.dismissProgress();

                                // errorCode is read as a string and then parsed. "1" means the
                                // server reports a problem and only its Message is shown; "0"
                                // means success with a result array; any other number leaves the
                                // screen unchanged.
                                str_result = jobj.getString("errorCode");
                                System.out.print(TAG+" fetchData result"+str_result);
                                if (Integer.parseInt(str_result) == 1) {

                                    str_message = jobj.getString("Message");

                                    Snackbar snackbar = Snackbar.make(parentLayout, str_message, Snackbar.LENGTH_LONG);
                                    applyFontToSnackbar(snackbar);
                                    snackbar.show();

                                } else if (Integer.parseInt(str_result) == 0) {

                                    str_message = jobj.getString("Message");

                                    // result must be an array; if the key is missing, getJSONArray
                                    // throws and control lands in the catch, which shows the
                                    // no-internet message.
                                    JSONArray jsonArray = jobj.getJSONArray("result");

                                    System.out.println(TAG + "fetchData " + "Length " + jsonArray.length());
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        // Each entry must carry its geometry, name and vicinity.
                                        // getString throws JSONException on a missing key, which
                                        // ends the loop before the adapter is set. A missing
                                        // rating, photo, opening hours or distance leaves that
                                        // label hidden.
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        JSONObject jobj_geo = jsonObject.getJSONObject("geometry");
                                        JSONObject jobj_geo1 = jobj_geo.getJSONObject("location");

                                        String name = jsonObject.getString("name");
                                        String address = jsonObject.getString("vicinity");
                                        String rating = jsonObject.optString("rating");
                                        // optString with a null fallback leaves photo and distance
                                        // null when absent, while rating and opening_hours fall
                                        // back to "" instead.
                                        String icon = jsonObject.optString("photo", null);
                                        String openNow = jsonObject.optString("opening_hours");
                                        String distance = jsonObject.optString("distance", null);
                                        // Coordinates are kept as strings in the form the JSON
                                        // renders them, so a numeric 51.5 becomes "51.5".
                                        String lat = jobj_geo1.getString("lat");
                                        String lng = jobj_geo1.getString("lng");

                                        NearbyPlace mplace = new NearbyPlace(name, address, rating, icon, openNow, distance, lat, lng);
                                        nearbyplace.add(mplace);

                                    }
                                    // The adapter is built once per successful response and also
                                    // receives the user's coordinates, the mapped type and the
                                    // shared typeface app.tv_tf.
                                    NearbyAdapter mnearby = new NearbyAdapter(ResultActivity.this, 0, nearbyplace, app.tv_tf,latitude,longitude,type);
                                    recyclerView.setAdapter(mnearby);


                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utilis.dismissProgress();
                                // A parse failure is reported with the same no-internet text as a
                                // network failure.
                                Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG);
                                applyFontToSnackbar(snackbar);
                                snackbar.show();
                            }

                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Utilis.dismissProgress();

                                // The user sees the same no-internet Snackbar whatever the error
                                // kind; the instanceof chain below only logs which kind it was.
                                Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG);
                                applyFontToSnackbar(snackbar);
                                snackbar.show();


                            // In Volley, NoConnectionError is a subclass of NetworkError, so it
                            // must be tested first or it would be logged as NetworkError.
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
                    Map<String, String> params = new HashMap<>();

                    params.put("latitude", String.valueOf(latitude));
                    params.put("longitude", String.valueOf(longitude));
                    params.put("type", type);
                    params.put("keyword", keyword);

                    System.out.println(TAG + " fetchData inputs " + params);
                    return params;
                }

            };

            // Sets an initial timeout of 0 ms with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Volley delivers both listeners on the main thread, which is why they can update
            // views and show Snackbars directly.
            VolleyWebService.getInstance(this).addToRequestQueue(stringRequest);

        } else {
            //Internet is not available
            Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG);
            applyFontToSnackbar(snackbar);
            snackbar.show();
        }
    }
    //Applies the app typeface to the snackbar text
    private void applyFontToSnackbar(Snackbar snackbar) {
        TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setTypeface(Application.tv_tf);
    }
    private void getAddress() {
        // The coordinates arrive in doInBackground as params[0] and params[1].
        new LoadAddressTask().execute(latitude, longitude);

    }

    /**
     * The fields hold the geocoded parts. str is both the value returned and the value
     * onPostExecute switches on, so the two always agree.
     */
    private class LoadAddressTask extends AsyncTask<Double, Void, String> {
        String str = "";
        String setAddress = "";
        String subLocality = "";
        String cityName = "";
        String countryName = "";

        @Override
        protected String doInBackground(Double... params) {

            System.out.println(TAG + " LoadAddressTask " + Arrays.toString(params));
            try {
                // Locale.ENGLISH fixes the language of the returned address lines, whatever the
                // device locale.
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.ENGLISH);
                // Asks for at most one match. An empty list makes get(0) throw, and an I/O failure
                // in the geocoder also throws; both reach the catch.
                List<Address> addresses = geocoder.getFromLocation(
                        params[0],
                        params[1], 1);

                System.out.println(TAG + " Address" + addresses);

                setAddress = addresses.get(0).getAddressLine(0);
                subLocality = addresses.get(0).getSubLocality();
                cityName = addresses.get(0).getLocality();
                countryName = addresses.get(0).getCountryName();

                System.out.println(TAG + " LoadAddressTask sublocality " + subLocality);
                System.out.println(TAG + " LoadAddressTask setaddress " + setAddress);
                System.out.println(TAG + " LoadAddressTask CityName " + cityName);
                System.out.println(TAG + " LoadAddressTask CountryName " + countryName);

                // Only the first address line is displayed; the sub-locality, city and country are
                // read just for logging.
                str = setAddress;

                // Removes every "null," fragment, so "null, High Street" becomes " High Street".
                if (str.contains("null,")) {
                    str = str.replace("null,","");
                }

            } catch (Exception ex) {
                System.out.println(TAG + " LoadAddressTask Excep " + ex.getMessage());
                // Any failure is signalled by the string "333", which onPostExecute turns into the
                // apology Snackbar.
                str = "333";
                ex.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String address) {
            // Switches on the str field rather than the address argument; they hold the same value
            // because doInBackground returns str. This runs on the main thread, so views can be
            // updated here.
            switch (str) {
                // An address line that was empty, or became empty after removing "null,"
                // fragments, gets the apology.
                case "":
                    Snackbar snackbar = Snackbar.make(parentLayout, "Sorry! We can't get your address now, Please try again", Snackbar.LENGTH_LONG);
                    applyFontToSnackbar(snackbar);
                    snackbar.show();

                    break;

                // Either of these codes ends the task with the heading left untouched.
                case "131":
                case "444":

                    break;

                case "333":

                    Snackbar snackbar1 = Snackbar.make(parentLayout, "Sorry! We can't get your address now, Please try again", Snackbar.LENGTH_LONG);
                    applyFontToSnackbar(snackbar1);
                    snackbar1.show();

                    break;

                default:

                    // Prefixes the address with the localized explore string, separated by a
                    // single space.
                    tv_address.setText(getResources().getString(R.string.explore) + " " + str);

                    break;
            }
        }
    }


    private void setTypeFace() {
        tv_address.setTypeface(app.tv_tf);
    }

    private void initViews() {
        // This root view is the anchor for every Snackbar on this screen.
        parentLayout = findViewById(android.R.id.content).getRootView();

        tv_address = findViewById(R.id.tv_address);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions,
        // so it can skip a relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(Utilis.setDivider(this));

        // Resets the list so results start empty before the request runs.
        nearbyplace = new ArrayList<>();

    }

    private void initClasses() {
        app = (Application) getApplication();
        utilis = new Utilis(this);
    }

    private void getValues() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra keys are case-sensitive: "Latitude", "Longitude" and "Type".
            latitude = bundle.getDouble("Latitude");
            longitude = bundle.getDouble("Longitude");
            type = bundle.getString("Type");
            System.out.println(TAG + " getValues " + bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity explicitly, finishes this screen, then applies the slide animation
        // to that transition.
        startActivity(new Intent(ResultActivity.this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }
}
