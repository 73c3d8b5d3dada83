package com.garnoza.helper;

import android.content.Context;
import android.content.res.Resources;

import com.garnoza.R;
import com.garnoza.dialog.MessageDialogBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each validate method checks fields in a fixed order and shows only the first failing message.
 * true means every check passed and no dialog is shown. String arguments must be non-null, since
 * every check calls trim() or length() on them.
 */
public class Validator {

    private Context context;

    public Validator(Context context) {
        this.context = context;
    }

    /**
     * Alert with an error message
     *
     * @param message the message
     */
    public void showError(String message) {
        // Any exception from building or showing the dialog is swallowed. The caller still gets
        // false, but no message may be visible.
        try {
            new MessageDialogBuilder(context, message)
                    .setPositiveButton("OK", new DismissListener(this))
                    .create().show();
        } catch (Exception e) {
        }
    }

    /**
     * Validates a recover code and displays an error on fail
     *
     * @param requiredCode The valid recover code
     * @param enteredCode  The entered recover code to compare with the required code
     * @return Boolean true if recover code is valid, false otherwise
     */
    public boolean validateRecoveryCode(String requiredCode, String enteredCode) {
        String message = "";

        // Check for blank input
        if (enteredCode.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_recovery_code);
        }
        // Characters length is to short
        else if (enteredCode.length() < 1) {
            message = context.getResources().getString(
                    R.string.please_enter_recovery_code);
        } else {
            // The comparison ignores case but does not trim, so spaces around the entered code
            // make it fail.
            if (requiredCode.equalsIgnoreCase(enteredCode)) {
                return true;
            } else {
                message = context
                        .getResources()
                        .getString(
                                R.string.please_enter_valid_recovery_code);
            }
        }
        showError(message);
        return false;
    }

    /**
     * Validates the entered participant details and displays an error for each field on fail
     *
     * @param name  The entered attendee name
     * @param email The entered attendee email
     * @param phone The entered attendee phone number
     * @return Boolean true if all fields are valid, false otherwise
     */
    public boolean validateAttendee(String name, String email, String phone) {
        String message = "";
        // Check for blank name
        if (name.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_attendee_name);
        }
        // Check for valid email
        else if (email.length() > 0) {
            if (!isValidEmail(email)) {
                message = context.getResources().getString(
                        R.string.please_enter_valid_email_address);
            } else {
                return true;
            }
        }
        // Check for valid phone number
        else if (phone.length() > 0) {
            // A phone number is accepted at 10 to 14 characters of any kind; no digit check is
            // made.
            if (phone.length() > 9 && phone.length() < 15) {
                return true;
            } else {
                message = context.getResources().getString(
                        R.string.please_enter_valid_phone_number);
            }
        } else {
            // With a name present, empty email and empty phone together are valid.
            return true;
        }
        showError(message);
        return false;
    }

    /**
     * Validates the entered participant details and displays an error for each field on fail
     *
     * @param name    The entered attendee name
     * @param email   The entered attendee email
     * @param phone   The entered attendee phone number
     * @param partPos The participant type selected
     * @param ticPos  The ticket type selected
     * @return Boolean true if all fields are valid, false otherwise
     */
    public boolean validateAttendeeWithChoices(String name, String email, String phone, int partPos, int ticPos) {
        String message;
        // Check for blank name
        if (name.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_attendee_name);
        } else if (partPos == -1) {
            message = context.getResources().getString(
                    R.string.please_select_a_participation_type);
        } else if (ticPos == -1) {
            message = context.getResources().getString(
                    R.string.please_select_a_ticket_type);
        }
        // Check for valid email
        else if (email.length() > 0) {
            if (!isValidEmail(email)) {
                message = context.getResources().getString(
                        R.string.please_enter_valid_email_address);
            } else {
                return true;
            }
        }
        // Check for valid phone number
        else if (phone.length() > 0) {
            if (phone.length() > 9 && phone.length() < 15) {
                return true;
            } else {
                message = context.getResources().getString(
                        R.string.please_enter_valid_phone_number);
            }
        } else {
            return true;
        }
        showError(message);
        return false;
    }

    /**
     * Validates entered signup details and displays an error for each field on fail
     *
     * @param firstName The entered first name
     * @param lastName  The entered last name
     * @param email     The entered email
     * @param password  The entered password
     * @return Boolean true if all fields are valid, false otherwise
     */
    public boolean validateSignup(String firstName, String lastName,
                                  String email, String password) {
        String message = "";

        // Blank fields check
        if (firstName.trim().equalsIgnoreCase("")
                && lastName.trim().equalsIgnoreCase("")
                && email.trim().equalsIgnoreCase("")
                && password.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_your_signup_details);
        }
        // Check for empty first name
        else if (firstName.length() < 1) {
            message = context.getResources().getString(
                    R.string.please_enter_first_name);
        }
        // Check for empty last name
        else if (lastName.length() < 1) {
            message = context.getResources().getString(
                    R.string.please_enter_last_name);
        }
        // Check for empty email address
        else if (email.length() == 0) {
            message = context.getResources().getString(
                    R.string.please_enter_email_address);
        }
        // Check for valid email address
        else if (!isValidEmail(email)) {
            message = context.getResources().getString(
                    R.string.please_enter_valid_email_address);
        }
        // Check for empty password
        else if (password.length() == 0) {
            message = context.getResources().getString(
                    R.string.please_enter_password);
        }
        // Check if the password is at least six characters
        else if (password.length() < 6) {
            message = context
                    .getResources()
                    .getString(
                            R.string.your_password_is_to_simple_it_must_be_at_least_six_characters);
        } else {
            return true;
        }
        showError(message);
        return false;
    }

    /**
     * Validates entered kiosk registration details and displays an error for each field on fail
     *
     * @param name     The entered user name
     * @param phone    The entered phone number
     * @param email    The entered email
     * @param belong   The entered belong field
     * @param company  The entered company name
     * @return Boolean true if all fields are valid, false otherwise
     */
    public boolean validateKioskRegistration(String name, String phone,
                                             String email, String belong, String company) {
        String message = "";
        // Blank fields check
        if (name.trim().equalsIgnoreCase("")
                && phone.trim().equalsIgnoreCase("")
                && email.trim().equalsIgnoreCase("")
                && belong.trim().equalsIgnoreCase("")
                && company.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_your_kioskreg_details);
        }
        // Check for empty username
        else if (name.length() < 1) {
            message = context.getResources().getString(
                    R.string.please_enter_kiusername_name);
        }
        // Check for empty phone number
        else if (phone.length() < 1) {
            message = context.getResources().getString(
                    R.string.please_enter_kisphno);
        }
        // Check for empty email address
        else if (email.length() == 0) {
            message = context.getResources().getString(
                    R.string.please_enter_kiemail);
        }
        // Check for empty belong field
        else if (belong.length() == 0) {
            message = context.getResources().getString(
                    R.string.please_enter_kbelong);
        } else if (company.length() < 1) {
            message = context.getResources().getString(
                    R.string.your_company_name);
        } else {
            return true;
        }
        showError(message);
        return false;
    }

    /**
     * Validates ticket type details and displays an error for each field on fail
     *
     * @param name           The ticket type name
     * @param price          The ticket type price
     * @param otherTypeNames List of other ticket type names already created
     * @return Boolean true if all fields are valid, false otherwise
     */
    public boolean validateTicketType(String name, String price,
                                      ArrayList<String> otherTypeNames) {
        String message;

        if (name.trim().equalsIgnoreCase("")
                && price.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_ticket_type_details);
        }
        // Blank name
        else if (name.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.enter_ticket_type);
        }
        // Ticket type already exists
        else if (otherTypeNames.contains(name)) {
            message = context.getResources().getString(
                    R.string.ticket_type_name_already_exists);
        }
        // Blank price
        else if (price.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.enter_ticket_price);
        } else {
            return true;
        }
        showError(message);
        return false;
    }

    /**
     * Validates participant type name
     *
     * @param name           The participant type name
     * @param otherTypeNames List of other type names already created
     * @return Boolean true if all fields are valid, false otherwise
     */
    public boolean validateParticipationType(String name,
                                             ArrayList<String> otherTypeNames) {
        String message;
        // Blank name
        if (name.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_participation_type_name);
        }
        // Participation type already exists
        else if (otherTypeNames.contains(name)) {
            message = context.getResources().getString(
                    R.string.participation_type_name_already_exists);
        } else {
            return true;
        }
        showError(message);
        return false;
    }

    /**
     * Validates participant type name
     *
     * @param name The participant type name
     * @return Boolean true if all fields are valid, false otherwise
     */
    public boolean validateParticipationName(String name) {
        String message;
        // Blank name
        if (name.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_participation_type_name);
        } else {
            return true;
        }
        showError(message);
        return false;
    }

    /**
     * Validates ticket type details and displays an error for each field on fail
     *
     * @param name  The ticket type name
     * @param price The ticket type price
     * @return Boolean true if all fields are valid, false otherwise
     */
    public boolean validateTicketPrice(String name, String price) {
        // Runs the same checks as validateTicketType, without the duplicate-name rule.
        String message = "";

        if (name.trim().equalsIgnoreCase("")
                && price.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_ticket_type_details);
        }
        // Blank name
        else if (name.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.enter_ticket_type);
        }
        // Blank price
        else if (price.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.enter_ticket_price);
        } else {
            return true;
        }
        showError(message);
        return false;
    }

    /**
     * Validates the event details
     *
     * @param name        The event name
     * @param location    The event location
     * @param startDate   The event start date
     * @param endDate     The event end date
     * @param description The event description
     */
    public boolean validateEvent(String name, String location,
                                 String startDate, String endDate, String description) {

        // SimpleDateFormat is lenient by default, so out-of-range parts roll over; month 13
        // becomes January of the following year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate2 = null;
        Date endDate2 = null;

        // Parsing happens before the blank checks. A blank date throws ParseException, which is
        // caught, and the checks below report the blank field before any parsed value is used.
        try {
            // only the date part before the first space is parsed
            startDate2 = sdf.parse(startDate.toString().split(" ")[0]);
            endDate2 = sdf.parse(endDate.toString().split(" ")[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String message = "";

        // Blank fields check
        if (name.trim().equalsIgnoreCase("")
                && location.trim().equalsIgnoreCase("")
                && startDate.trim().equalsIgnoreCase("")
                && endDate.trim().equalsIgnoreCase("")
                && description.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_your_event_details);
        }
        // Blank event name
        else if (name.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_your_event_name);
        }
        // Blank start date
        else if (startDate.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_select_event_start_date);
        }
        // Blank end date
        else if (endDate.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_select_event_end_date);
        }
        // Start date is after end date
        else if (startDate2.after(endDate2)) {
            message = context.getResources().getString(
                    R.string.please_enter_valid_event_dates);
        } else {
            return true;
        }
        showError(message);
        return false;
    }

    /**
     * Checks if the email address is valid and displays an error on fail
     *
     * @param email The email to be validated
     * @return Boolean true if the email address is valid false otherwise
     */
    public Boolean validateEmailFormat(String email) {
        // Unlike isValidEmail, this method shows the error dialog itself when the format does not
        // match.
        String message = "";
        Boolean isValidEmail;
        // The local part is 1 to 256 characters from letters, digits and + . _ % -, followed by @.
        // The host label starts with a letter or digit and has 1 to 65 characters, followed by one
        // or more dot-separated labels of 1 to 26 characters. A host with no dot never matches.
        final String emailPattern = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
        final Pattern p = Pattern.compile(emailPattern);
        final Matcher m = p.matcher(email);
        if (m.matches() == true) {
            isValidEmail = true;
        } else {
            message = context.getResources().getString(
                    R.string.please_enter_valid_email_address);
            showError(message);
            isValidEmail = false;
        }
        return isValidEmail;
    }

    /**
     * Validates the collaborator details
     *
     * @param email   The collaborator email
     * @param message The message sent to the collaborator
     * @return Boolean true if all fields are valid, false otherwise
     */
    public boolean validateCollaborator(String email, String message) {
        String mess;
        // Check empty fields
        if (email.length() < 1 || message.length() < 1) {
            mess = context.getResources().getString(
                    R.string.please_enter_collaborator_details);
        }
        // Blank email address
        else if (email.trim().equalsIgnoreCase("")) {
            mess = context.getResources().getString(
                    R.string.please_enter_email_address);
        }
        // Check for valid email address
        else if (!isValidEmail(email)) {
            mess = context.getResources().getString(
                    R.string.please_enter_valid_email_address);
        }
        // Blank message
        else if (message.trim().equalsIgnoreCase("")) {
            mess = context.getResources().getString(
                    R.string.please_enter_message);
        } else {
            return true;
        }
        showError(mess);
        return false;
    }

    /**
     * Uses the same pattern as validateEmailFormat but shows no dialog. The email is not trimmed,
     * so leading or trailing spaces fail the match.
     */
    public Boolean isValidEmail(String email) {
        final String emailPattern = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
        final Pattern p = Pattern.compile(emailPattern);
        final Matcher m = p.matcher(email);
        if (m.matches() == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Validates login details and displays an error for each field on fail
     *
     * @param email    The entered email
     * @param password The entered password
     * @return Boolean true if all fields are valid, false otherwise
     */
    public boolean validateLogin(String email, String password) {
        String message = "";

        // Blank fields check
        if (email.trim().equalsIgnoreCase("")
                && password.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_your_login_details);
        }
        // Blank email address check
        else if (email.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_email_address);
        }
        // invalid email address check
        else if (!isValidEmail(email)) {
            message = context.getResources().getString(
                    R.string.please_enter_valid_email_address);
        }
        // Blank password check
        else if (password.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_password);
        } else {
            return true;
        }
        showError(message);
        return false;
    }

    /**
     * Validates reset password email address
     *
     * @param email The entered email
     * @return true if the email is valid; displays an error on fail
     */
    public boolean validateEmailAddress(String email) {
        String mess = "";
        // Check for blank field
        if (email.trim().equalsIgnoreCase("")) {
            mess = context.getResources().getString(
                    R.string.please_enter_your_email_address);
        }
        // Check for valid email address format
        else if (!isValidEmail(email)) {
            mess = context.getResources().getString(
                    R.string.please_enter_valid_email_address);
        } else {
            return true;
        }
        showError(mess);
        return false;
    }

    /**
     * The first argument is reported as the new password and is length-checked. The second is
     * reported as its retype and must match the first.
     */
    public boolean validatePasswordChange(String current, String newPass) {
        String message;
        if ((current.trim().equalsIgnoreCase("") && newPass.trim()
                .equalsIgnoreCase(""))
                || current.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_new_password);
        } else if (newPass.trim().equalsIgnoreCase("")) {
            message = context.getResources().getString(
                    R.string.please_enter_retype_password);
        } else if (current.length() <= 5) {
            message = context
                    .getResources()
                    .getString(
                            R.string.your_password_is_to_simple_it_must_be_at_least_six_characters);
        } else {
            if (current.equals(newPass)) {
                return true;
            } else {
                message = context
                        .getResources()
                        .getString(
                                R.string.the_password_you_entered_does_not_match);
            }
        }
        showError(message);
        return false;
    }

}
