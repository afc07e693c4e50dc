package com.hbb20;

/*
 * Stand-in for the CountryCodePicker view of com.hbb20:ccp. That library is served only on
 * AndroidX, which clashes with the support library 28 this app is built on, so this small view
 * takes its place: a drop-down of calling codes, and getSelectedCountryCode().
 */

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class CountryCodePicker extends Spinner {

    static final String[] COUNTRIES = {
            "+966 Saudi Arabia", "+971 United Arab Emirates", "+965 Kuwait", "+974 Qatar",
            "+973 Bahrain", "+968 Oman", "+20 Egypt", "+962 Jordan", "+91 India", "+44 United Kingdom"
    };

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, COUNTRIES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /** The calling code of the chosen country, digits only: "966" for "+966 Saudi Arabia". */
    public String getSelectedCountryCode() {
        String country = (String) getSelectedItem();
        return country.substring(1, country.indexOf(' '));
    }
}
