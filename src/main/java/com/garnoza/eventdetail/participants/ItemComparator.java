/*
 * Orders EventInfo items by the fragment's sortOption, read again on every comparison. Option 0
 * compares getDescription as integers in descending order; options 1 to 5 each pick one string
 * getter and compare ascending, ignoring case; any other option returns 1 for every pair.
 */
package com.garnoza.eventdetail.participants;

import com.garnoza.model.EventInfo;

import java.util.Comparator;

class ItemComparator implements Comparator<Object> {
    final AttendeeListFragment fragment;

    ItemComparator(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public int compare(Object first, Object second) {
        EventInfo lhs = (EventInfo) first;
        EventInfo rhs = (EventInfo) second;
        if (fragment.sortOption == 0) {
            // A description that is not a whole number throws NumberFormatException. With "3" and
            // "12", lval 3 < rval 12 returns 1, so "12" sorts first.
            int lval = Integer.parseInt(lhs.getDescription());
            int rval = Integer.parseInt(rhs.getDescription());
            if (lval < rval)
                return 1;
            else if (lval > rval)
                return -1;
            else
                return 0;
        }
        String leftText;
        String rightText;
        if (fragment.sortOption == 1) {
            leftText = lhs.getCurrency();
            rightText = rhs.getCurrency();
        } else if (fragment.sortOption == 2) {
            leftText = lhs.getVenue();
            rightText = rhs.getVenue();
        } else if (fragment.sortOption == 3) {
            leftText = lhs.getStartDate();
            rightText = rhs.getStartDate();
        } else if (fragment.sortOption == 4) {
            leftText = lhs.getLanguage();
            rightText = rhs.getLanguage();
        } else if (fragment.sortOption == 5) {
            leftText = lhs.getLogoUrl();
            rightText = rhs.getLogoUrl();
        } else
            return 1;

        // A null value on either side throws NullPointerException.
        return leftText.compareToIgnoreCase(rightText);
    }
}
