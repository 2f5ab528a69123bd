/*
 * Holds process-wide values shared between screens in one lazily created instance: the scanned
 * code, the selected event, and the token and email that APIManager sends as headers. Its static
 * helpers turn a database timestamp into a display string.
 */
package com.torranex.concerts.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SharedData {
    public static SharedData instance = null;

    public static SharedData getInstance() {
        if (instance == null) {
            instance = new SharedData();
            instance.initInstance();
        }
        return instance;
    }

    private void initInstance() {

    }

    public String qrCode;
    public JSONObject selEvent;
    public String userToken = "";
    public String email = "";

    /**
     * Joins date and time with one space to form the single timestamp the other overload expects.
     */
    public static String formatDate(String date, String time) {
        return formatDate(date + " " + time);
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" and outputs the short month name, day, year and 12-hour time
     * with AM/PM in the default locale; input that does not parse yields an empty string.
     */
    public static String formatDate(String dbDateStr) {
        String formattedDate = "";
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = srcFormat.parse(dbDateStr);
            SimpleDateFormat resFormat = new SimpleDateFormat("LLL dd, yyyy hh:mm a");
            formattedDate = resFormat.format(date);
        } catch (ParseException e) {
        }

        return formattedDate;
    }
}
