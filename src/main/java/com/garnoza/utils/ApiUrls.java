/*
 * Holds the endpoint addresses as constants, each built once when the class is first loaded by
 * joining baseUrl with a fixed path. Callers read these constants directly; for example,
 * MELoginUtil posts to loginUrl.
 */
package com.garnoza.utils;

/**
 * The event API's URLs. Every one is built from baseUrl, which the system property
 * "garnoza.api.url" sets; by default it points at a server on this machine.
 */
public class ApiUrls {
    /**
     * The property is read only at class initialization, so it must be set before any code touches
     * ApiUrls; later changes have no effect. The value must end with "/" because each path is
     * appended directly: a base ending in "api" without the slash would give "apilogin".
     */
    public static final String baseUrl = System.getProperty("garnoza.api.url", "http://127.0.0.1:8765/");

    public static final String loginUrl = baseUrl + "login";
    public static final String signupUrl = baseUrl + "signup";
    public static final String forgotPasswordUrl = baseUrl + "forgotpassword";
    public static final String setPasswordUrl = baseUrl + "setpassword";
    public static final String pullMeEventsUrl = baseUrl + "pullmeevents";
    /**
     * Unlike the others, this one ends in "/", so an image name can be appended to it.
     */
    public static final String profileImagesUrl = baseUrl + "profileimages/";
    public static final String eventListUrl = baseUrl + "events";
    public static final String createEventUrl = baseUrl + "createevent";
    public static final String editEventUrl = baseUrl + "editevent";
    public static final String deleteEventUrl = baseUrl + "deleteevent";
    public static final String importEventsUrl = baseUrl + "importevents";
    public static final String currencyUrl = baseUrl + "currencies";
    public static final String ptListUrl = baseUrl + "participanttypes";
    public static final String ttListUrl = baseUrl + "tickettypes";
    public static final String ptTtComboUrl = baseUrl + "alltypes";
    public static final String createPtUrl = baseUrl + "createparticipanttype";
    public static final String createTtUrl = baseUrl + "createtickettype";
    public static final String editPtUrl = baseUrl + "editparticipanttype";
    public static final String editTtUrl = baseUrl + "edittickettype";
    public static final String deletePtUrl = baseUrl + "deleteparticipanttype";
    public static final String deleteTtUrl = baseUrl + "deletetickettype";
    public static final String listAttendeesUrl = baseUrl + "attendees";
    public static final String otherAttendeesNewUrl = baseUrl + "otherattendees";
    public static final String addAttendeeUrl = baseUrl + "addattendee";
    public static final String addSubAttendeeUrl = baseUrl + "addsubattendee";
    public static final String editAttendeeUrl = baseUrl + "editattendee";
    public static final String deleteAttendeeUrl = baseUrl + "deleteattendee";
    public static final String scanAndCheckinUrl = baseUrl + "scancheckin";
    public static final String checkinUrl = baseUrl + "checkin";
    public static final String checkoutUrl = baseUrl + "checkout";
    public static final String collaboratorsListUrl = baseUrl + "collaborators";
    public static final String addCollaboratorUrl = baseUrl + "addcollaborator";
    public static final String kioskUrl = baseUrl + "kiosk";
}
