/*
 * Turns the JSON body of a finished network request into model objects and hands them to the
 * listener, choosing how to parse by the request type given to the constructor. onPostExecute
 * sends a transport error straight to the listener; otherwise it calls parseResponse. That method
 * reads the "info" object, checks it for an "error" key, then runs the branch whose name matches
 * the request type case-insensitively. Each branch appends values to one results list in a fixed
 * order that callers read by position.
 */
package com.garnoza.api;

import android.content.Context;
import android.util.Log;

import com.garnoza.kiosk.AttendeeData;
import com.garnoza.model.Booking;
import com.garnoza.model.EventInfo;
import com.garnoza.model.ParticipantType;
import com.garnoza.model.ShippingInfo;
import com.garnoza.model.UserAccount;
import com.garnoza.model.VenueLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of NetworkTask that adds response parsing. The request type and optional filter are
 * fixed per instance, so each request type needs its own task object.
 */
public class EventApiTask extends NetworkTask {

    /**
     * Booking list filled by the "events" branch. It is recreated on each parse and handed to the
     * listener inside results.
     */
    private ArrayList<Booking> events;
    /**
     * Request name compared case-insensitively in parseResponse. It selects the branch, and
     * checkin and checkout also pass it back as the second listener argument.
     */
    private String requestType;
    private UserAccount userProfile;
    private ArrayList<VenueLocation> currencies;
    private ArrayList<ParticipantType> tickets;
    /**
     * Names gathered alongside the rows they come from, in the same order. ticketNames comes from
     * the participant and ticket rows; attendeeNames comes from the modify and print attendee
     * rows.
     */
    private ArrayList<String>ticketNames,attendeeNames;
    /**
     * Set only by the three-argument constructor. The currency branch matches it against each
     * currency_code, and the attendees branch compares it to "checkin" or "needtocheckin". With
     * the two-argument constructor it stays null, so the attendees branch's equalsIgnoreCase call
     * on it throws, and the outer catch reports the generic connection message.
     */
    private String filter;
    /**
     * attendees receives every kept row. free_attendees and paid_attendees split the modify and
     * print rows by their status value.
     */
    private ArrayList<EventInfo>attendees,free_attendees,paid_attendees;
    /**
     * Filled only by the getcollaborator branch. It is recreated at the start of every parse.
     */
    private ArrayList<ShippingInfo> collaborators;
    /**
     * Count of events ending today or later. The events branch resets it first, so a second parse
     * on the same task does not add to the first.
     */
    private int upcomingEventCount = 0;

    /**
     * results starts null and is only created when parseResponse runs.
     */
    public EventApiTask(Context context, String requestType) {
        super(context);
        this.requestType = requestType;
        results = null;
    }
    /**
     * Needed for "attendees" and for picking a default currency. The filter is the currency code
     * or attendee filter name that those branches compare against.
     */
    public EventApiTask(Context context, String requestType, String filter) {
        super(context);
        this.requestType = requestType;
        this.filter = filter;
        results = null;
    }
    /**
     * Runs after the request finishes. A non-null response.error skips parsing entirely, and the
     * listener gets null data with that error text.
     */
    @Override
    protected void onPostExecute(Response response) {
        // Logs the whole response at error level on every completion, including successful ones.
        Log.e("Resonse******", response.toString());
        if (response.error == null)
            parseResponse(response);
        else
            listener.onResponse(null, response.error);
        // The listener is notified before the superclass's post-execute step runs.
        super.onPostExecute(response);
    }
    /**
     * Declared after the constructors but assigned by them. Every successful branch appends to
     * this list, and it is the object passed to listener.onResponse.
     */
    private ArrayList<Object> results;
    /**
     * Public, but onPostExecute calls it only when no transport error is set. The listener
     * receives one of three things: results with a null error, null with the server's error text,
     * or null with the generic message when an exception escapes a branch.
     */
    public void parseResponse(Response response){
        // Fresh lists on each call, so rows from an earlier parse on the same task never appear in
        // this result.
        results = new ArrayList<Object>();
        events = new ArrayList<Booking>();
        currencies = new ArrayList<VenueLocation>();
        tickets = new ArrayList<ParticipantType>();
        attendees = new ArrayList<EventInfo>();
        paid_attendees = new ArrayList<EventInfo>();
        free_attendees = new ArrayList<EventInfo>();
        ticketNames = new ArrayList<String>();
        attendeeNames = new ArrayList<String>();
        collaborators = new ArrayList<ShippingInfo>();
        // Stays null unless info carries an "error" key. Its value decides between the success
        // branches and the error callback.
        String error;
        try{
            // JSON nulls become empty strings so getString() does not return "null"
            response.body = response.body.toString().replaceAll(":null", ":" + "\"" + "\"");
            JSONObject root;
            JSONArray josnArray;
            JSONObject JobjInfo = null;
            // Parsing the body and reading "info" both throw when the body is not JSON or has no
            // info object. Either case lands in the outer catch and produces the generic
            // connection message.
            root  = new JSONObject(response.body);
            JobjInfo = root.getJSONObject("info");
            josnArray = new JSONArray();
            error = null;
            // getString throws when "error" is absent, so the empty catch leaves error null and
            // the success path runs. Because nulls were rewritten above, "error":null arrives as
            // an empty string. That is non-null, so it still takes the error path, with a blank
            // message.
            try{
                error = JobjInfo.getString("error");
            }catch (Exception e){}
            if(error==null){
                JSONObject jobject;
                // A new profile is created on every success, though only the login and recovery
                // branches fill and return it.
                userProfile = new UserAccount();
                // A chain of case-insensitive comparisons. A request type that matches none of
                // them goes straight to the listener with an empty results list.
                if(requestType.equalsIgnoreCase("login")){
                    Log.e("", "login");
                    // Each info key goes through the setter on its line. So readers of this
                    // profile find id under email, username under last name, firstname under
                    // phone, lastname under address, picture under city and email under country. A
                    // missing key throws and produces the generic error.
                    userProfile.setEmail(JobjInfo.getString("id"));
                    userProfile.setLastName(JobjInfo.getString("username"));
                    userProfile.setPhone(JobjInfo.getString("firstname"));
                    userProfile.setAddress(JobjInfo.getString("lastname"));
                    userProfile.setCity(JobjInfo.getString("picture"));
                    userProfile.setCountry(JobjInfo.getString("email"));
                    results.add(userProfile);
                }else if(requestType.equalsIgnoreCase("directcheckin")){
                    // Passes the whole info object through unparsed, leaving the caller to read
                    // its fields.
                    results.add(JobjInfo);
                }else if(requestType.equalsIgnoreCase("signup")){
                    jobject = JobjInfo;
                    // results holds a single String, the new id.
                    results.add(jobject.getString("id").toString());
                }else if(requestType.equalsIgnoreCase("recovery")){
                    Log.e("", "recovery");
                    // Same key-to-setter pattern as login: id under email, email under country,
                    // recover_code under zip code.
                    userProfile.setEmail(JobjInfo.getString("id"));
                    userProfile.setCountry(JobjInfo.getString("email"));
                    userProfile.setZipCode(JobjInfo.getString("recover_code"));
                    results.add(userProfile);
                }else if(requestType.equalsIgnoreCase("newpassword")){
                    Log.e("", "newpassword");
                    // The "success" value is the only result element.
                    results.add(JobjInfo.getString("success").toString());
                }else if(requestType.equalsIgnoreCase("events")){
                    upcomingEventCount = 0;
                    Booking event;
                    // The comparison is by calendar day. Today is formatted as yyyy-MM-dd and
                    // parsed back, giving midnight of today. Each end_date is cut to its part
                    // before the first space and parsed the same way.
                    SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd");
                    Date endDate;
                    Date date=new Date(System.currentTimeMillis());
                    String original_date=dtf.format(new Date());
                    date=dtf.parse(original_date);
                    Log.e("", "events");
                    josnArray = JobjInfo.getJSONArray("data");
                    Log.e("", "josnArray " + josnArray.length());
                    for(int i=0; i<josnArray.length(); i++){
                        jobject = josnArray.getJSONObject(i);
                        event = new Booking();
                        event.setBookingId(jobject.getString("id"));
                        event.setCustomerName(jobject.getString("user_id"));
                        event.setCustomerEmail(jobject.getString("event_name"));
                        event.setCustomerPhone(jobject.getString("place"));
                        event.setEventTitle(jobject.getString("address"));
                        event.setSource(jobject.getString("defaultcheckincount"));
                        event.setCreatedAt(jobject.getString("paid_status"));
                        try{
                            // An end_date of today or later marks the booking "Upcoming" and
                            // increments the count; an earlier one marks it "Past". If end_date
                            // fails to parse, the empty catch leaves the label unset and the count
                            // unchanged. For example, rows ending yesterday, today and tomorrow
                            // give one Past, two Upcoming and a count of 2.
                            endDate = dtf.parse(jobject.getString("end_date").toString().split(" ")[0]);
                            if(endDate.equals(date)){
                                Log.e("", "Present");
                                event.setSeatNumber("Upcoming");
                                upcomingEventCount++;
                            }else if(endDate.after(date)){
                                upcomingEventCount++;
                                Log.e("", "Upcoming");
                                event.setSeatNumber("Upcoming");
                            }else if(endDate.before(date)){
                                Log.e("", "Past");
                                event.setSeatNumber("Past");
                            }
                        }catch (Exception e){}
                        // The fields after the date test are read whatever its outcome. A missing
                        // key among them aborts the whole parse with the generic error.
                        event.setEventDate(jobject.getString("begin_date"));
                        event.setReference(jobject.getString("end_date"));
                        event.setStatus(jobject.getString("description"));
                        event.setCouponCode(jobject.getString("event_pic"));
                        String imageName = "";
                        try{
                            // Keeps only the last path segment of event_pic, so
                            // "uploads/events/a.png" yields "a.png". An empty event_pic, including
                            // one that was a JSON null, yields "none", as does any exception.
                            if(jobject.getString("event_pic").length()>0){
                                imageName = jobject.getString("event_pic").split("/")[jobject.getString("event_pic").split("/").length-1];
                            }else{
                                imageName = "none";
                            }
                        }catch (Exception e){
                            imageName = "none";
                        }
                        Log.e("", "imageName 11 " + imageName);
                        event.setNotes(imageName);
                        event.setCancelReason(jobject.getString("type"));
                        event.setTicketType(jobject.getString("created_on"));
                        // getInt accepts numbers or numeric strings. An empty string, such as a
                        // rewritten null, throws and fails the whole events parse.
                        event.setQuantity(jobject.getInt("user_role"));
                        event.setTotalPrice(jobject.getInt("totalcount"));
                        event.setDiscount(jobject.getInt("totalcheckedincount"));
                        event.setPaidAt(jobject.getString("eventsource"));

                        // Sessions are optional: without the key, setItems is never called for
                        // this booking.
                        if (jobject.has("sessions")) {
                            String sessionsString = jobject.optString("sessions");
                            if (sessionsString != null) {
                                try {
                                    // When sessions is not an array, for example an empty string
                                    // from a rewritten null, getJSONArray throws. The stack trace
                                    // is printed, the booking gets no items, and other rows
                                    // continue. Each session's id goes to item name and its name
                                    // to item code through optString, which gives "" for a missing
                                    // key.
                                    JSONArray jsonItems = jobject.getJSONArray("sessions");
                                    ArrayList<Booking.BookingItem> items = new ArrayList<>();
                                    for (int j = 0; j < jsonItems.length(); j++) {
                                        JSONObject jsonItem = jsonItems.getJSONObject(j);
                                        Booking.BookingItem item = new Booking.BookingItem();
                                        item.setItemName(jsonItem.optString("id"));
                                        item.setItemCode(jsonItem.optString("name"));
                                        items.add(item);
                                    }
                                    event.setItems(items);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        events.add(event);
                    }
                    // Layout: index 0 is the booking list, index 1 the Integer count of upcoming
                    // events.
                    results.add(events);
                    results.add(upcomingEventCount);
                }else if(requestType.equalsIgnoreCase("addevent")){
                    // The created event's id is the single String result.
                    results.add(JobjInfo.getString("id").toString());
                }else if(requestType.equalsIgnoreCase("editevent")){
                    // The info data value, as a String, is the single result.
                    results.add(JobjInfo.getString("data").toString());
                }else if(requestType.equalsIgnoreCase("currency")){
                    VenueLocation currency;
                    // Starts as an empty VenueLocation. When no currency_code equals the filter,
                    // or the filter is null, the second result is this blank object rather than
                    // null.
                    VenueLocation currencycode = new VenueLocation();
                    Log.e("", "currency");
                    josnArray = JobjInfo.getJSONArray("data");
                    Log.e("", "josnArray " + josnArray.length());
                    for(int i=0; i<josnArray.length(); i++){
                        jobject = josnArray.getJSONObject(i);
                        currency = new VenueLocation();
                            // Currency keys land in location setters: id in city, currency_name in
                            // state, iso_alpha2 in country, currrency_symbol in zip and
                            // currency_code in street. That is why the match below reads
                            // getStreet.
                            currency.setCity(jobject.getString("id"));
                            currency.setState(jobject.getString("currency_name"));
                            currency.setCountry(jobject.getString("iso_alpha2"));
                            currency.setZip(jobject.getString("currrency_symbol"));
                            currency.setStreet(jobject.getString("currency_code"));
                        currencies.add(currency);
                        // Case-insensitive match; if several rows share the code, the last one
                        // wins.
                        if(currency.getStreet().equalsIgnoreCase(filter))
                            currencycode = currency;
                    }
                    // Layout: index 0 is all currencies in server order, index 1 the matched or
                    // blank currency.
                    results.add(currencies);
                    results.add(currencycode);
                }else if(requestType.equalsIgnoreCase("participant")){
                    ParticipantType currency;
                    // Becomes true when any row's default is not "0". It tells the caller whether
                    // the server marked a default participant type.
                    boolean defaultValue = false;
                    Log.e("", "currency");
                    josnArray = JobjInfo.getJSONArray("data");
                    Log.e("", "josnArray " + josnArray.length());
                    for(int i=0; i<josnArray.length(); i++){
                        jobject = josnArray.getJSONObject(i);
                        currency = new ParticipantType();
                        // Key-to-setter mapping: id in event id, event_id in description, name in
                        // both type name and attendee name, priority as text in code, created_on
                        // in email.
                        currency.setEventId(jobject.getString("id"));
                        currency.setDescription(jobject.getString("event_id"));
                        currency.setTypeName(jobject.getString("name"));
                        currency.setAttendeeName(jobject.getString("name"));
                        ticketNames.add(jobject.getString("name"));
                        currency.setColorHex(jobject.getString("color_code"));
                        currency.setCode(jobject.getString("priority"));
                        int participant = 0;
                        try {
                            // Only a priority of exactly 1 sets the flag. "0", "2", or a
                            // non-numeric value that fails parsing all leave it false.
                            participant = Integer.parseInt(jobject.getString("priority"));
                        }catch (Exception e){}
                        if(participant==1)
                            currency.setPriority(true);
                        else
                            currency.setPriority(false);
                        // Unlike priority, this parse is unguarded, so a non-numeric
                        // total_ticket_bougt, including an empty rewritten null, fails the whole
                        // parse with the generic error. When zero tickets were bought, the used
                        // count is set to "0" without reading total_checkin; otherwise
                        // total_checkin is copied as text.
                        int ticketCount = Integer.parseInt(jobject.getString("total_ticket_bougt"));
                        currency.setTotalCount(jobject.getString("total_ticket_bougt"));
                        if(ticketCount==0)
                            currency.setUsedCount("0");
                        else
                            currency.setUsedCount(jobject.getString("total_checkin"));
                        if(jobject.getString("default").equalsIgnoreCase("0"))
                            currency.setDefault(false);
                        else {
                            defaultValue = true;
                            currency.setDefault(true);
                        }
                        currency.setEmail(jobject.getString("created_on"));
                        tickets.add(currency);
                    }
                    // Layout: index 0 is the type rows, index 1 their names in the same order,
                    // index 2 the Boolean default flag.
                    results.add(tickets);
                    results.add(ticketNames);
                    results.add(defaultValue);

                }else if(requestType.equalsIgnoreCase("ticket")){
                    // Ticket rows follow the participant pattern with different setters.
                    // ticket_name goes to ticket and attendee name, ticket_price to price, and
                    // currency id, name, code and symbol to start time, end time, note and
                    // deadline.
                    ParticipantType currency;
                    boolean defaultValue = false;
                    Log.e("", "currency");
                    josnArray = JobjInfo.getJSONArray("data");
                    Log.e("", "josnArray " + josnArray.length());
                    for(int i=0; i<josnArray.length(); i++){
                        jobject = josnArray.getJSONObject(i);
                        currency = new ParticipantType();
                        currency.setEventId(jobject.getString("id"));
                        currency.setDescription(jobject.getString("event_id"));
                        currency.setTicketName(jobject.getString("ticket_name"));
                        currency.setAttendeeName(jobject.getString("ticket_name"));
                        ticketNames.add(jobject.getString("ticket_name"));
                        currency.setPrice(jobject.getString("ticket_price"));
                        currency.setStartTime(jobject.getString("currency_id"));
                        currency.setEndTime(jobject.getString("currency_name"));
                        currency.setNote(jobject.getString("currency_code"));
                        currency.setDeadline(jobject.getString("currrency_symbol"));
                        // The bought count text goes to image URL and the checked-in count to icon
                        // URL, with "0" set when nothing was bought. The same unguarded parse
                        // fails the whole request on a non-number. Show-icon carries the default
                        // flag.
                        int count = Integer.parseInt(jobject.getString("total_ticket_bougt"));
                        currency.setImageUrl(jobject.getString("total_ticket_bougt"));
                        if(count==0)
                            currency.setIconUrl("0");
                        else
                            currency.setIconUrl(jobject.getString("total_checkin"));
                        if(jobject.getString("default").equalsIgnoreCase("0"))
                            currency.setShowIcon(false);
                        else{
                            currency.setShowIcon(true);
                            defaultValue = true;
                        }
                        currency.setEmail(jobject.getString("created_on"));
                        tickets.add(currency);
                    }
                    // Same three-element layout as participant: rows, names, Boolean default flag.
                    results.add(tickets);
                    results.add(ticketNames);
                    results.add(defaultValue);
                }else if(requestType.equalsIgnoreCase("alltypes")){
                    JSONObject jobj;
                    // data must be an object holding ticket_type and participants_type arrays. A
                    // missing data object throws out to the generic error, but each inner array is
                    // parsed in its own try.
                    jobj = JobjInfo.getJSONObject("data");

                    ParticipantType currency;
                    // Reset because this branch builds two separate lists in the one field. The
                    // first is added to results before the field is replaced at the next reset.
                    tickets = new ArrayList<ParticipantType>();
                    int defaultTicket = 0;
                    // A failure partway keeps the rows already added, and the empty catch lets the
                    // participant section still run. A missing ticket_type array yields an empty
                    // list.
                    try {
                        josnArray = jobj.getJSONArray("ticket_type");
                        Log.e("", "josnArray " + josnArray.length());
                        for(int i=0; i<josnArray.length(); i++){
                            jobject = josnArray.getJSONObject(i);
                            currency = new ParticipantType();
                            currency.setEventId(jobject.getString("id"));
                            currency.setDescription(jobject.getString("event_id"));
                            currency.setTicketName(jobject.getString("ticket_name"));
                            currency.setPrice(jobject.getString("ticket_price"));
                            currency.setStartTime(jobject.getString("currency_id"));
                            if(jobject.getString("default").equalsIgnoreCase("0"))
                                currency.setShowIcon(false);
                            else{
                                currency.setShowIcon(true);
                            }
                            currency.setEmail(jobject.getString("created_on"));
                            // Records the index of the last default row. With no default row it
                            // stays 0, the same as a default first row. For example, defaults at
                            // rows 1 and 3 give 3.
                            if(currency.showsIcon())
                                defaultTicket = i;
                            tickets.add(currency);
                        }
                    }catch (Exception e){}
                    results.add(tickets);
                    tickets = new ArrayList<ParticipantType>();
                    int participant = 0;
                    try {
                        josnArray = jobj.getJSONArray("participants_type");
                        Log.e("", "josnArray " + josnArray.length());
                        for(int i=0; i<josnArray.length(); i++){
                            jobject = josnArray.getJSONObject(i);
                            currency = new ParticipantType();
                            currency.setEventId(jobject.getString("id"));
                            currency.setDescription(jobject.getString("event_id"));
                            currency.setTypeName(jobject.getString("name"));
                            currency.setColorHex(jobject.getString("color_code"));
                            currency.setCode(jobject.getString("priority"));
                            if(jobject.getString("default").equalsIgnoreCase("0"))
                                currency.setDefault(false);
                            else{
                                currency.setDefault(true);
                            }
                            currency.setEmail(jobject.getString("created_on"));
                            // Same rule for participant types: the last default row's index, or 0
                            // when none is flagged.
                            if(currency.isDefaultValue())
                                participant = i;
                            tickets.add(currency);
                        }
                    }catch (Exception e){}
                    // Layout: index 0 is ticket types, index 1 participant types, index 2 the
                    // default ticket index, index 3 the default participant index.
                    results.add(tickets);
                    // indexes of the default ticket type and the default participant type
                    results.add(defaultTicket);
                    results.add(participant);
                }else if(requestType.equalsIgnoreCase("addParticipant")){
                    jobject = JobjInfo;
                    // The created participant's id is the single String result, as for addTicket
                    // and addattendee.
                    results.add(jobject.getString("id").toString());
                }else if(requestType.equalsIgnoreCase("addTicket")){
                    jobject = JobjInfo;
                    results.add(jobject.getString("id").toString());
                }else if(requestType.equalsIgnoreCase("editParticipant")){
                    // Edit and delete requests for participants and tickets each return only the
                    // info data value as a String.
                    results.add(JobjInfo.getString("data").toString());
                }else if(requestType.equalsIgnoreCase("editTicket")){
                    results.add(JobjInfo.getString("data").toString());
                }else if(requestType.equalsIgnoreCase("deleteParticipant")){
                    results.add(JobjInfo.getString("data").toString());
                }else if(requestType.equalsIgnoreCase("deleteTicket")){
                    results.add(JobjInfo.getString("data").toString());
                }else if(requestType.equalsIgnoreCase("attendees")){
                    EventInfo event;
                    Log.e("", "attendee");
                    josnArray = JobjInfo.getJSONArray("data");
                    Log.e("", "josnArray " + josnArray.length());
                    // boughtTickets and checkedTickets are per row and reset below. totalBought
                    // and totalCheckedIn sum across all rows, including rows the filter later
                    // drops.
                    int boughtTickets = 0, checkedTickets = 0,totalBought = 0,totalCheckedIn = 0;
                    for(int i=0; i<josnArray.length(); i++){
                        jobject = josnArray.getJSONObject(i);
                        event = new EventInfo();
                        // Read only for the log; the same barcode is stored again through
                        // setSummary below.
                        String barcode;
                        try{
                            barcode = jobject.getString("barcode");
                        }catch (Exception e){
                            barcode = jobject.getString("barcode");
                        }
                        Log.e("", "barcode " + barcode);
                        // status and the name parts are optional: a missing key leaves those
                        // fields unset instead of failing the row. A missing firstname also skips
                        // lastname, since both share one try.
                        try{event.setSubtitle(jobject.getString("status"));}catch (Exception e){}
                        event.setTitle(jobject.getString("receipt_id"));
                        event.setRefundPolicy(jobject.getString("event_id"));
                        event.setDescription(jobject.getString("attendee_details_id"));
                        event.setEndDate(jobject.getString("attendee_name"));
                        try{event.setVenue(jobject.getString("firstname"));
                        event.setStartDate(jobject.getString("lastname"));}catch (Exception e){}
                        // From here the keys are required; any one missing ends the whole parse
                        // with the generic error.
                        event.setTimezone(jobject.getString("desigination"));
                        event.setCurrency(jobject.getString("companyname"));
                        event.setOrganizer(jobject.getString("phonenumber"));
                        event.setContactEmail(jobject.getString("location"));
                        event.setContactPhone(jobject.getString("email"));
                        event.setStatus(jobject.getString("payment_type"));
                        event.setCapacity(jobject.getString("notes"));
                        event.setBannerUrl(jobject.getString("position1"));
                        event.setFooter(jobject.getString("position2"));
                        // Inside this branch requestType is always "attendees", so rows are
                        // published.
                        if(requestType.equalsIgnoreCase("attendees"))
                            event.setPublished(true);
                        else
                            event.setPublished(false);
                        boughtTickets = 0;
                        checkedTickets = 0;
                        // Both counts must parse for the totals and the count text fields to
                        // update. If total_checkin fails after total_ticket_bougt parsed,
                        // boughtTickets keeps its value, checkedTickets stays 0, and neither total
                        // changes.
                        try{
                            boughtTickets = Integer.parseInt(jobject.getString("total_ticket_bougt"));
                            checkedTickets = Integer.parseInt(jobject.getString("total_checkin"));
                            totalBought = totalBought+boughtTickets;
                            totalCheckedIn = totalCheckedIn+checkedTickets;
                            event.setImageUrl(""+boughtTickets);
                            event.setPriceRange(""+checkedTickets);
                        }catch (Exception e){}
                        event.setRegion(jobject.getString("bought_type"));
                        event.setNotes(jobject.getString("priority"));
                        event.setAddress(jobject.getString("color_code"));
                        event.setWebsite(jobject.getString("ticket_type_id"));
                        event.setLogoUrl(jobject.getString("ticket_name"));
                        event.setCategory(jobject.getString("participation_type_id"));
                        event.setLanguage(jobject.getString("participation_name"));
                        event.setStartTime(jobject.getString("currency_id"));
                        event.setAgeLimit(jobject.getString("ticket_price"));
                        event.setEndTime(jobject.getString("currency_code"));
                        event.setCode(jobject.getString("currency_name"));
                        event.setSponsor(jobject.getString("currrency_symbol"));
                        event.setTags(jobject.getString("purchase_id"));
                        event.setSummary(jobject.getString("barcode"));
                        // The filter selects rows: "checkin" keeps rows whose bought and
                        // checked-in counts are equal, "needtocheckin" keeps the rest, and any
                        // other value keeps all. For example, 2 bought and 2 checked in is kept
                        // only by "checkin"; 3 and 1 only by "needtocheckin". A row where neither
                        // count parsed has 0 and 0, so it counts as fully checked in.
                        if(filter.equalsIgnoreCase("checkin")){
                            if(boughtTickets==checkedTickets)
                                attendees.add(event);
                        }else if(filter.equalsIgnoreCase("needtocheckin")){
                            if(boughtTickets!=checkedTickets)
                                attendees.add(event);
                        }else{
                            attendees.add(event);
                        }
                    }
                    // Layout: index 0 is the filtered rows, index 1 total bought, index 2 total
                    // checked in, both totals Integers over all rows.
                    results.add(attendees);
                    results.add(totalBought);
                    results.add(totalCheckedIn);
                }else if(requestType.equalsIgnoreCase("modifyattendees") || requestType.equalsIgnoreCase("printattendees")){
                    EventInfo event;
                    Log.e("", "attendee");
                    josnArray = JobjInfo.getJSONArray("data");
                    Log.e("", "josnArray " + josnArray.length());
                    for(int i=0; i<josnArray.length(); i++){
                        jobject = josnArray.getJSONObject(i);
                        event = new EventInfo();
                        // Read only for the log; attendee_name is stored through setEndDate below.
                        String barcode;
                        try{
                            barcode = jobject.getString("attendee_name");
                        }catch (Exception e){
                            barcode = jobject.getString("attendee_name");
                        }
                        Log.e("", "attendee_name " + barcode);
                        try{event.setSubtitle(jobject.getString("status"));}catch (Exception e){}
                        event.setRefundPolicy(jobject.getString("event_id"));
                        event.setDescription(jobject.getString("attendee_details_id"));
                        event.setEndDate(jobject.getString("attendee_name"));
                        // Names are collected for every row, so attendeeNames stays index-aligned
                        // with attendees.
                        attendeeNames.add(jobject.getString("attendee_name"));
                        try{event.setVenue(jobject.getString("firstname"));
                        event.setStartDate(jobject.getString("lastname"));}catch (Exception e){}
                        event.setTimezone(jobject.getString("desigination"));
                        event.setCurrency(jobject.getString("companyname"));
                        event.setOrganizer(jobject.getString("phonenumber"));
                        event.setContactEmail(jobject.getString("location"));
                        event.setContactPhone(jobject.getString("email"));
                        event.setStatus(jobject.getString("payment_type"));
                        event.setCapacity(jobject.getString("notes"));
                        // Print requests mark rows published and modify requests do not, so
                        // callers that share this parsing can tell them apart.
                        if(requestType.equalsIgnoreCase("printattendees"))
                            event.setPublished(true);
                        else
                            event.setPublished(false);
                        // Counts are stored as text only, with no totals. A parse failure of
                        // either one leaves both unset.
                        try{
                            int totalBoughtTickets = Integer.parseInt(jobject.getString("total_ticket_bougt"));
                            int totalCheckinTickets = Integer.parseInt(jobject.getString("total_checkin"));
                            event.setImageUrl(""+totalBoughtTickets);
                            event.setPriceRange(""+totalCheckinTickets);
                        }catch (Exception e){}
                        event.setRegion(jobject.getString("bought_type"));
                        event.setNotes(jobject.getString("priority"));
                        event.setAddress(jobject.getString("color_code"));
                        event.setWebsite(jobject.getString("ticket_type_id"));
                        event.setLogoUrl(jobject.getString("ticket_name"));
                        event.setCategory(jobject.getString("participation_type_id"));
                        event.setLanguage(jobject.getString("participation_name"));
                        // Price and currency keys are optional here, unlike in the attendees
                        // branch, so rows without them keep those fields unset.
                        if(jobject.has("currency_id"))
                            event.setStartTime(jobject.getString("currency_id"));
                        if(jobject.has("ticket_price"))
                            event.setAgeLimit(jobject.getString("ticket_price"));
                        if(jobject.has("currency_code"))
                            event.setEndTime(jobject.getString("currency_code"));
                        if(jobject.has("currency_name"))
                            event.setCode(jobject.getString("currency_name"));
                        if(jobject.has("currrency_symbol"))
                            event.setSponsor(jobject.getString("currrency_symbol"));
                        if(jobject.has("purchase_id"))
                            event.setTags(jobject.getString("purchase_id"));
                        // Every row enters attendees. Status "0" also puts it in free_attendees,
                        // and any other status in paid_attendees. If reading or comparing the
                        // status throws, the row is in neither sub-list.
                        attendees.add(event);
                        try{
                            if(event.getSubtitle().equalsIgnoreCase("0"))
                                free_attendees.add(event);
                            else
                                paid_attendees.add(event);
                        }catch (Exception e){}
                    }
                    // Layout: index 0 is all rows, index 1 names, index 2 free rows, index 3 paid
                    // rows.
                    results.add(attendees);
                    results.add(attendeeNames);
                    results.add(free_attendees);
                    results.add(paid_attendees);
                }else if(requestType.equalsIgnoreCase("addattendee")){
                    jobject = JobjInfo;
                    results.add(jobject.getString("id").toString());
                }else if(requestType.equalsIgnoreCase("addsubattendee")){
                    // Returns info data as a single String, as do editattendees, deleteattendees
                    // and register.
                    results.add(JobjInfo.getString("data").toString());
                }else if(requestType.equalsIgnoreCase("editattendees")){
                    results.add(JobjInfo.getString("data").toString());
                }else if(requestType.equalsIgnoreCase("deleteattendees")){
                    results.add(JobjInfo.getString("data").toString());
                }else if(requestType.equalsIgnoreCase("register")){
                    results.add(JobjInfo.getString("data").toString());
                }else if(requestType.equalsIgnoreCase("kisokRegister")){
                    // Only the first element of the data array is read; an empty array throws and
                    // reports the generic error. Fields are copied into AttendeeData by direct
                    // assignment, from the same keys the attendee branches use.
                    jobject = JobjInfo.getJSONArray("data").getJSONObject(0);
                    AttendeeData attendeeData = new AttendeeData();
                    attendeeData.name = jobject.getString("attendee_name");
                    attendeeData.designation = jobject.getString("desigination");
                    attendeeData.email = jobject.getString("email");
                    attendeeData.companyName = jobject.getString("companyname");
                    attendeeData.participationName = jobject.getString("participation_name");
                    attendeeData.location = jobject.getString("location");
                    attendeeData.phone = jobject.getString("phonenumber");
                    attendeeData.receiptId = jobject.getString("receipt_id");
                    attendeeData.participationTypeId = jobject.getString("participation_type_id");
                    attendeeData.ticketTypeId = jobject.getString("ticket_type_id");
                    results.add(attendeeData);
                }else if(requestType.equalsIgnoreCase("checkin")){
                    // The listener gets the raw body, with the request type in the second
                    // argument, and is not called again below.
                    listener.onResponse(response.body, requestType);
                    // Returning here skips both the results listener call below and the nulling of
                    // the list fields at the end of the method.
                    return;
                }else if(requestType.equalsIgnoreCase("checkout")){
                    // Same raw pass-through as checkin, with this request type as the second
                    // argument and the same early return.
                    listener.onResponse(response.body, requestType);
                    return;
                }else if(requestType.equalsIgnoreCase("invitecollaborator")){
                    // Logs the full root and passes the info object through unparsed.
                    Log.e("INVITE ROLES DATA", root.toString());
                    results.add(JobjInfo);
                }else if(requestType.equalsIgnoreCase("getcollaborator")){
                    if(JobjInfo instanceof JSONObject){
                        // getJSONArray throws when collaborators is absent or not an array,
                        // sending the request to the generic error. An empty array still yields an
                        // empty list in results.
                        JSONArray collaboratorArray = JobjInfo.getJSONArray("collaborators");
                        if(collaboratorArray instanceof JSONArray){
                            for(int i=0; i<collaboratorArray.length(); i++){
                                jobject = collaboratorArray.getJSONObject(i);
                                if(JobjInfo instanceof JSONObject){
                                    ShippingInfo collaborator = new ShippingInfo();
                                    // Key-to-setter mapping: collabrator_id in country, email in
                                    // postal code, event_id in recipient name, user_id in phone
                                    // number, type in street.
                                    collaborator.setCountry(jobject.getString("collabrator_id"));
                                    collaborator.setPostalCode(jobject.getString("email"));
                                    collaborator.setRecipientName(jobject.getString("event_id"));
                                    collaborator.setPhoneNumber(jobject.getString("user_id"));
                                    collaborator.setStreet(jobject.getString("type"));
                                    collaborators.add(collaborator);
                                }
                            }
                            results.add(collaborators);
                        }
                    }
                }else if(requestType.equalsIgnoreCase("custom_fields")){
                    // Returns the whole body as one String after the null rewrite at the top, so
                    // JSON nulls appear as empty strings. modifyattendees_alt does the same.
                    results.add(response.body);
                }else if(requestType.equalsIgnoreCase("modifyattendees_alt")){
                    results.add(response.body);
                }
                // Reached by every branch except checkin and checkout. An unmatched request type
                // delivers an empty list.
                listener.onResponse(results, null);
            }else{
                Log.e("", "error");
                // The server's error text is copied onto the response before the listener gets it
                // with null data.
                response.error = error;
                listener.onResponse(null, response.error);
            }
        }catch (Exception e) {
            // Parse exceptions end here: a missing required key, an unparsable date outside its
            // own try, or a failing numeric parse. The caller sees only this fixed message, and
            // the stack trace is printed.
            e.printStackTrace();
            response.error = "Unable to connect server, please try again later";
            listener.onResponse(null, response.error);
        }
        // Runs after every path except checkin and checkout. The lists already given to the
        // listener stay reachable through it, while the task drops its own references.
        results = null;
        events = null;
        currencies = null;
        tickets = null;
        attendees = null;
        paid_attendees = null;
        free_attendees = null;
        ticketNames = null;
        attendeeNames = null;
    }
}
