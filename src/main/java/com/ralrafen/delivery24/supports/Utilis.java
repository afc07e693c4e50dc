/*
 * Collects static helpers for connectivity and location checks, a shared progress dialog, the
 * keyboard, shared preferences, and loading the active customer or courier row from the local
 * database into static string fields. A Utilis must be constructed first, because its constructor
 * stores the Context that the static checks and HideKeyboard read. getCustomer and getCourier
 * reopen the database through DBHelper and overwrite the static fields, which other screens then
 * read directly.
 */
package com.ralrafen.delivery24.supports;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.DividerItemDecoration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralrafen.delivery24.dataBase.DBHelper;

public class Utilis {

    /**
     * Shared across all instances; each new Utilis replaces it, so the static checks use whichever
     * context was passed last.
     */
    static Context mcon;
    String TAG = "Utilis";
    public static SharedPreferences sharedPreferences;
    /**
     * Filled by getCustomer (str_status, str_mob, str_uid), getCourier (the courier trio) and
     * LoadPreferences (OTP_Loadpref). A status of "0" with empty strings means no active row.
     */
    public static String str_status = "", str_mob = "", str_uid = "",str_courier_status="",str_courier_mob="",str_cid="", OTP_Loadpref = "";
    DBHelper dbHelper;
    //Progress Dialog
    public static ProgressDialog mProgressDialog;

    public Utilis(Context mcon) {
        Utilis.mcon = mcon;
    }

    /* Function return true if internet connected */
    public static boolean isAvailInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mcon.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /*
    * Function return true,
    * if GPS and NETWORK enabled
    */
    public static boolean isAvailGps() {
        LocationManager lm = (LocationManager) mcon.getSystemService(Context.LOCATION_SERVICE);
        // Both providers must be on; GPS enabled with network location off returns false.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /*
    * Function to show progress dialog
    * pass Context as parameter
    */
    public static void showProgress(Context con) {
        // Each call replaces the stored dialog, so dismissProgress only closes the most recent
        // one.
        mProgressDialog = new ProgressDialog(con);
        mProgressDialog.show();
    }

    /*
    * Function to dismiss
    * progress dialog
    */
    public static void dismissProgress() {
        // Any exception from dismissing is printed and swallowed, so callers may call this whether
        // or not a dialog is showing.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //function to return RecyclerView.ItemDecoration
    public static DividerItemDecoration setDivider(Context mcon) {
        return new DividerItemDecoration(mcon, DividerItemDecoration.VERTICAL);
    }

    /*
     * Hiding the soft keyboard
     */
    public void HideKeyboard(EditText et) {

        InputMethodManager imm = (InputMethodManager) mcon.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public static void SavePreferences(String key, String value, Context con) {
        sharedPreferences = con.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but the new value is visible at once to readers
        // of the same preferences file.
        editor.apply();
    }

    public static void LoadPreferences(Context con) {
        sharedPreferences = con.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
        // Only OTP_CODE is read; a missing key yields an empty string.
        OTP_Loadpref = sharedPreferences.getString("OTP_CODE", "");
    }

    /* TABLE 1*/
    public void getCustomer(Context context) {
        try {
            dbHelper = new DBHelper(context);
            dbHelper.CreateTable(1);

            // Only rows whose status is '1' count; if several match, the first row returned wins.
            String updSelectQuery = "select * from " + DBHelper.Login + " where status = '1'";
            Cursor updQuery = DBHelper.delivery24.rawQuery(updSelectQuery, null);

            System.out.println(TAG + " getCustomer count" + updQuery.getCount());

            // With no match, the fields reset to status "0" and empty strings, so values from an
            // earlier call don't persist.
            if (updQuery.getCount() > 0) {
                updQuery.moveToFirst();
                str_status = updQuery.getString(updQuery.getColumnIndex("status"));
                str_mob = updQuery.getString(updQuery.getColumnIndex("mobnum"));
                str_uid = updQuery.getString(updQuery.getColumnIndex("uniqueID"));
            } else {
                updQuery.moveToFirst();
                str_status = "0";
                str_mob = "";
                str_uid = "";
            }
            updQuery.close();
        } catch (Exception e) {
            // On failure the fields keep their previous values.
            System.out.println(TAG + " getCustomer " + e.getMessage());
        }
    }

    /* TABLE 2*/
    public void getCourier(Context context) {
        try {
            dbHelper = new DBHelper(context);
            dbHelper.CreateTable(2);

            // Same steps as getCustomer, against the Courier table and the courier fields.
            String updSelectQuery = "select * from " + DBHelper.Courier + " where status = '1'";
            Cursor updQuery = DBHelper.delivery24.rawQuery(updSelectQuery, null);

            System.out.println(TAG + " getCustomer count" + updQuery.getCount());

            if (updQuery.getCount() > 0) {
                updQuery.moveToFirst();
                str_courier_status = updQuery.getString(updQuery.getColumnIndex("status"));
                str_courier_mob = updQuery.getString(updQuery.getColumnIndex("mobnum"));
                str_cid = updQuery.getString(updQuery.getColumnIndex("uniqueID"));
            } else {
                updQuery.moveToFirst();
                str_courier_status = "0";
                str_courier_mob = "";
                str_cid = "";
            }
            updQuery.close();
        } catch (Exception e) {
            System.out.println(TAG + " getCourier " + e.getMessage());
        }
    }
}
