/*
 * Serializable user profile holding login credentials, name, postal address, phone numbers, four
 * status flags and a login count, plus separate user, email, profile and mobile identifiers. It
 * only stores values; no method derives one field from another, except getSocialId, which returns
 * profileId.
 */
package com.garnoza.model;

import java.io.Serializable;

public class UserAccount implements Serializable {
    /**
     * email and emailId are separate fields; setting one leaves the other unchanged, so code that
     * reads one must know which was filled.
     */
    private String email;
    private String password;
    private String firstName;
    private String lastName;
    private String address;
    private String city;
    private String zipCode;
    /**
     * loginCount and the four flags below are primitives, so they start at 0 and false rather than
     * null.
     */
    private int loginCount;

    private String country;
    /**
     * phone and mobileNumber are distinct fields; mobileNumber has no setter here, so it stays
     * null unless reflection or deserialization fills it.
     */
    private String phone;

    private boolean verified;
    private boolean admin;
    private boolean subscribed;
    private boolean banned;

    public String getCountry() {
        return country;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;}

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setAdmin(boolean admin) {
        this.admin = admin;}

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public String getCity() {
        return city;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    public String getZipCode() {
        return zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getPassword() {
        return password;
    }

    public String getLastName() {
        return lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    private String userId;
    private String emailId;
    /** The account's id at its sign-in site, or its username there. */
    private String profileId;
    private String mobileNumber;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    /**
     * Returns the profileId field, so it always equals getProfileId and follows every setProfileId
     * call.
     */
    public String getSocialId() {
        return profileId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
