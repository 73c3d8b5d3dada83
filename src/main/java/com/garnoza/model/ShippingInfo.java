/*
 * Serializable holder for a recipient's name and phone plus street, country and postal code, all
 * plain strings with no validation. Only street and postalCode have getters; this class offers no
 * getter for the other three.
 */
package com.garnoza.model;

import java.io.Serializable;

public class ShippingInfo implements Serializable {
    private String recipientName;
    private String phoneNumber;
    private String street;
    private String country;
    private String postalCode;

    public String getPostalCode() {
        return postalCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStreet() {
        return street;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }



}
