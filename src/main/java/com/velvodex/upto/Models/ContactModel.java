package com.velvodex.upto.Models;

/**
 * A contact read from the phone: its contact id, display name and number.
 */
public class ContactModel {
    public String id;
    public String name;
    public String mobileNumber;
}
