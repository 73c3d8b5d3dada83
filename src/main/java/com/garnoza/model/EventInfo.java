/*
 * Serializable record of one event, kept as plain strings such as title, description, dates and
 * times, venue and address, contact details, image URLs, pricing text and status, plus a published
 * flag. It stores and returns values without parsing or checking them. Some fields have only a
 * setter, and getId reads the description field.
 */
package com.garnoza.model;

import java.io.Serializable;

public class EventInfo implements Serializable {
    private String title;
    private String subtitle;
    private String description;
    private String category;
    private String organizer;
    /**
     * startDate, endDate, startTime, endTime and timezone are independent strings; nothing
     * combines them or checks that the end follows the start, so callers must do that.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String timezone;
    private String venue;
    private String address;
    private String region;
    private String refundPolicy;
    /**
     * priceRange is free text and is not tied to currency; formatting the two together is up to
     * the caller.
     */
    private String priceRange;
    private String website;
    /**
     * logoUrl, bannerUrl and imageUrl are stored as given; nothing here loads or validates them.
     */
    private String logoUrl;
    private String bannerUrl;
    private String imageUrl;
    private String contactEmail;
    private String contactPhone;
    private String sponsor;
    private String currency;
    /**
     * capacity is text, not a number; callers that need a count must parse it and handle null or
     * non-numeric values.
     */
    private String capacity;
    private String status;
    private String language;
    private String ageLimit;
    /**
     * tags is a single string rather than a list, so any separator convention rests with whoever
     * writes it.
     */
    private String tags;
    private String notes;
    private String code;
    private String footer;
    private String summary;
    /**
     * published is a primitive, so it starts false and can never be null, unlike the other fields,
     * which start null.
     */
    private  boolean published;

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean getPublished(){
        return published;
    }

    public void setAgeLimit(String ageLimit) {
        this.ageLimit = ageLimit;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Changing description also changes what getId returns, since both use this field.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRegion() {
        return region;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAddress() {
        return address;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCurrency() {
        return currency;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getFooter() {
        return footer;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRefundPolicy() {
        return refundPolicy;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getVenue() {
        return venue;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getCategory() {
        return category;
    }

    public void setRefundPolicy(String refundPolicy) {
        this.refundPolicy = refundPolicy;
    }

    public String getLanguage() {
        return language;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getStatus() {
        return status;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getNotes() {
        return notes;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getTags() {
        return tags;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWebsite() {
        return website;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }







    /** The attendee's id: the print parse keeps attendee_details_id in description. */
    public String getId() {
        return description;
    }
}
