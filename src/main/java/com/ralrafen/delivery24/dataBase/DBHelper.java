/*
 * Opens the app's private SQLite database and creates its two credential tables on request. The
 * open connection lives in a static field that other classes query directly after constructing a
 * DBHelper.
 */
package com.ralrafen.delivery24.dataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBHelper {
    public String MY_DATABASE_NAME = "delivery24.db";
    public static SQLiteDatabase delivery24;

    Context con;

    final public static String Login = "Login_Credentials";
    final public static String Courier = "Courier_Login_Credentials";

    /**
     * Closes any connection left by an earlier DBHelper before reopening it, so every instance
     * shares one handle. Constructing a new one replaces what all callers see through delivery24.
     */
    public DBHelper(Context con) {
        if (delivery24 != null && delivery24.isOpen()) {
            delivery24.close();
        }
        delivery24 = con.openOrCreateDatabase(MY_DATABASE_NAME, Context.MODE_PRIVATE, null);
        this.con = con;
    }

    /**
     * Table 1 backs Login and table 2 backs Courier, with identical columns. Any other number does
     * nothing, and "if not exists" makes repeated calls harmless.
     */
    public void CreateTable(int tableNo) {
        switch (tableNo) {
            case 1:
                try {
                    String delivery24_table = "create table if not exists " + Login + " (lid integer primary key autoincrement, " +
                            "status varchar(50), " +
                            "mobnum varcahr(50), " +
                            "uniqueID varchar(50))";
                    delivery24.execSQL(delivery24_table);
                } catch (Exception e) {
                    // SQL errors are only printed, so callers get no signal that the table is
                    // missing.
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    String delivery24_table = "create table if not exists " + Courier + " (lid integer primary key autoincrement, " +
                            "status varchar(50), " +
                            "mobnum varcahr(50), " +
                            "uniqueID varchar(50))";
                    delivery24.execSQL(delivery24_table);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
