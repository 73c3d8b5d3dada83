/*
 * Serializable record of one booking: identifiers, event title and date, customer contact, status,
 * ticket type, quantity, integer total price and discount, coupon, payment and creation times, and
 * a list of BookingItem name/code pairs. It only stores and returns values; nothing here computes
 * or checks totals, dates or status.
 */
package com.garnoza.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field makes Bookings serialized earlier unreadable.
 */
public class Booking implements Serializable {

    private String bookingId;
    private String reference;
    private String eventTitle;
    private String eventDate;
    private String customerName;
    private String customerEmail;
    private String customerPhone;
    private String status;
    private String ticketType;
    private int quantity;
    private int totalPrice;
    private int discount;
    private String couponCode;
    private String paidAt;
    private String cancelReason;
    private String source;
    private String notes;
    private String seatNumber;
    private ArrayList<BookingItem> items;
    private String createdAt;

    /**
     * items starts as an empty list, so getItems returns non-null until setItems is given null.
     */
    public Booking() {
        items = new ArrayList<>();
    }

    /**
     * BookingItem is Serializable too; without that, serializing a Booking with any items would
     * fail with NotSerializableException.
     */
    public static class BookingItem implements Serializable {
        private String itemName;
        private String itemCode;

        public String getItemName() {
            return itemName;
        }
        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemCode() {
            return itemCode;
        }
        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

    }


    public String getEventTitle() {
        return eventTitle;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getItems.
     */
    public void setItems(ArrayList<BookingItem> items) {
        this.items = items;
    }

    public String getEventDate() {
        return eventDate;
    }

    /**
     * totalPrice, discount and quantity are independent ints; no relation between them is
     * enforced, and whatever is set is returned unchanged.
     */
    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getSource() {
        return source;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getStatus() {
        return status;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getReference() {
        return reference;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getNotes() {
        return notes;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCouponCode() {
        return couponCode ;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public String getPaidAt() {
        return paidAt;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public ArrayList<BookingItem> getItems() {
        return items;
    }

    public void setPaidAt(String paidAt) {
        this.paidAt = paidAt;
    }

    public int getDiscount() {
        return discount;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Reads the same bookingId field as getBookingId, so the two always return the same value.
     */
    public String getBookingIdValue() {
        return bookingId;
    }
}
