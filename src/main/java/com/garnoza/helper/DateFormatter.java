package com.garnoza.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every call writes the instance fields and uses one shared SimpleDateFormat, which is not
 * thread-safe, so one instance must not be used from several threads.
 */
public class DateFormatter {
    public static final String[] MONTHS = new String[]{"January",
            "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"};
    /**
     * The day of month of the date
     */
    private int day;
    /**
     * The month of the date
     */
    private int month;
    /**
     * The year of the date
     */
    private int year;

    /**
     * The date to be parsed
     */
    private String input;
    /**
     * The parsed date
     */
    private Date date = null;
    private Date altDate = null;
    /**
     * Simple date formatter object used to parse the input into Date
     */
    private SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd hh:mm:ss");

    /**
     * Parse the input into a Date object
     */
    private void parseInput() {
        try {
            date = formatter.parse(input);
        } catch (ParseException e) {
            e.printStackTrace();
            // The lines below then throw rather than read the previous input's date.
            date = null;
        }
        // getDate is the day of month, getMonth is zero-based and getYear counts from 1900, hence
        // the +1 and +1900.
        day = date.getDate();
        month = date.getMonth() + 1;
        year = date.getYear() + 1900;
    }

    public String formatDate(String value) {
        input = value;
        this.parseInput();

        try {
            date = formatter.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        day = date.getDate();
        month = date.getMonth() + 1;
        year = date.getYear() + 1900;
        // Month and day are not zero-padded and the time is always reset, so month 3 and day 5
        // give year-3-5 00:00:00.
        return year + "-" + month + "-" + day + " 00:00:00";
    }

    public String formatLongDate(String input) {
        this.input = input;
        this.parseInput();
        try {
            date = formatter.parse(input);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // MONTHS is indexed by the zero-based getMonth, so 0 gives January.
        return MONTHS[date.getMonth()] + " " + date.getDate() + ", "
                + (date.getYear() + 1900);
    }

}
