/*
 * Holds one guest as public string fields, each returned unchanged by its getter, so the check-in
 * state, like every other value, is kept as text rather than as a boolean.
 */
package com.torranex.concerts.model;

/**
 * One guest of an event's guest list, as GuestActivity reads it from the server.
 */
public class GuestData {
    public String customerId;
    public String Title;
    public String Phone;
    public String Email;
    public String Detail;
    public String checkin;
    public String QrCode;

    public String getCustomerId() {
        return customerId;
    }

    public String getTitle() {
        return Title;
    }

    public String getPhone() {
        return Phone;
    }

    public String getEmail() {
        return Email;
    }

    public String getDetail() {
        return Detail;
    }

    public String getCheckin() {
        return checkin;
    }

    public String getQrCode() {
        return QrCode;
    }
}
