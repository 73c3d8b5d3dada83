/*
 * Serializable venue address made of street, state, zip, city and country strings, each stored as
 * given; country has a setter but no getter here.
 */
package com.garnoza.model;

import java.io.Serializable;

public class VenueLocation implements Serializable {
    private String street;
    private String state;
    /**
     * zip is a String, so a code like "02134" keeps its leading zero.
     */
    private String zip;
    private String city;
    private String country;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
