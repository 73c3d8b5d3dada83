/*
 * Serializable row model for CategoryListAdapter's two layouts. Participant rows read typeName,
 * the two counts, colorHex and the priority and default flags. Ticket rows read ticketName, price,
 * deadline, the two URL fields and showIcon, and filtering reads attendeeName. Each field is a
 * plain value with no validation or derived state.
 */
package com.garnoza.model;

import java.io.Serializable;

public class ParticipantType implements Serializable {


    /**
     * isFree and hasDefault have getters but no setters, so they read false unless reflection or
     * deserialization fills them.
     */
    private boolean isFree;
    private String startTime;
    private String endTime;
    private String deadline;
    private String note;
    /**
     * isDefault and hasDefault are separate flags; the adapter shows the default icon from
     * isDefault only.
     */
    private boolean isDefault;
    private boolean isPriority;

    private String email;
    private String code;
    private String ticketName;
    private String price;
    private String imageUrl;
    private boolean showIcon;
    private String iconUrl;
    private boolean hasDefault;
    private String typeName;
    /**
     * Must be non-null for every item before filterByName runs a non-empty query, which lowercases
     * it.
     */
    private String attendeeName;
    private String eventId;
    /**
     * Must be in a form Color.parseColor accepts, such as "#FF8800"; otherwise the adapter does
     * not recolor the row's color strip or edit area.
     */
    private String colorHex;
    private String description;
    /**
     * usedCount and totalCount are shown as given inside " (used/total)"; no arithmetic is done on
     * them, so non-numeric text displays as is.
     */
    private String usedCount;
    private String totalCount;


    public String getColorHex() {
        return colorHex;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public void setDefault(boolean  isDefault) {
        this.isDefault = isDefault;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPriority(boolean isPriority) {
        this.isPriority = isPriority;
    }

    public String getDescription() {
        return description;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAttendeeName() {
        return attendeeName;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setAttendeeName(String attendeeName) {
        this.attendeeName = attendeeName;
    }

    public String getPrice() {
        return price;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUsedCount() {
        return usedCount;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isDefaultValue() {
        return isDefault;
    }

    public void setUsedCount(String usedCount) {
        this.usedCount = usedCount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean showsIcon() {
        return showIcon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean hasDefaultValue() {
        return hasDefault;
    }

    public boolean isPriorityValue() {
        return isPriority;
    }

    public boolean isFreeValue() {
        return isFree;
    }
}
