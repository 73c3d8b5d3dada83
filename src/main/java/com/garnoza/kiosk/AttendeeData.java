/*
 * A plain holder of an attendee's text fields with no logic. Being Serializable, it can be passed
 * whole as an Intent or Bundle extra, and any field may be null.
 */
package com.garnoza.kiosk;

import java.io.Serializable;

/**
 * An attendee found by the kiosk's registration-number look-up.
 */
public class AttendeeData implements Serializable {
    public String name;
    public String designation;
    public String email;
    public String companyName;
    public String participationName;
    public String location;
    public String phone;
    public String receiptId;
    public String participationTypeId;
    public String ticketTypeId;
}
