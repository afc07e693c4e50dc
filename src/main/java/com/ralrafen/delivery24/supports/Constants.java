/*
 * Gathers the service base address and endpoint name strings in one place. The fields are static
 * but not final, so any code could reassign them at runtime.
 */
package com.ralrafen.delivery24.supports;

public class Constants {
    public static String BASE_URL = "https://api.example/Delivery24/customer/";
    public static String customerlogin = "customerlogin";
    public static String autologin = "autologin";
    public static String deviceidupdate = "deviceidupdate";
    public static String confirmorder = "confirmorder";
    public static String myorders = "myorders";
    public static String deliveryboylogin = "deliveryboylogin";
    public static String customerlogout = "customerlogout";
    public static String nearByPlaces = "nearbyplaces";
}
