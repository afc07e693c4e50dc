/*
 * Holds one place's name, vicinity, rating, photo, opening hours, distance and coordinates, set in
 * the constructor and exposed through getters.
 */
package com.ralrafen.delivery24.pojo;

public class NearbyPlace {

    /**
     * Every value, including rating, distance and coordinates, is kept as a raw string. Callers
     * must parse these values and handle null or empty text themselves.
     */
    String str_name,str_vicinity,str_rating,str_photo,str_opening_hours,str_distance,str_lat,str_lng;

    public NearbyPlace(String str_name, String str_vicinity, String str_rating, String str_photo, String str_opening_hours, String str_distance, String str_lat, String str_lng) {
        this.str_name = str_name;
        this.str_vicinity = str_vicinity;
        this.str_rating = str_rating;
        this.str_photo = str_photo;
        this.str_opening_hours = str_opening_hours;
        this.str_distance = str_distance;
        this.str_lat = str_lat;
        this.str_lng = str_lng;
    }

    public String getStr_name() {
        return str_name;
    }

    public String getStr_vicinity() {
        return str_vicinity;
    }

    public String getStr_rating() {
        return str_rating;
    }

    public String getStr_photo() {
        return str_photo;
    }

    public String getStr_opening_hours() {
        return str_opening_hours;
    }

    public String getStr_distance() {
        return str_distance;
    }

    public String getStr_lat() {
        return str_lat;
    }

    public String getStr_lng() {
        return str_lng;
    }
}
