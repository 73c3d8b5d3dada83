/*
 * Orders ParticipantType items for a ParticipantTypeFragment. When the fragment's type equals
 * "participant", ignoring case, type names compare case-insensitively; otherwise
 * sortPopup.selected picks ticket name for 0 or numeric price for 1, and any other value returns
 * 1.
 */
package com.garnoza.eventdetail.participants;

import com.garnoza.model.ParticipantType;

import java.util.Comparator;

class ParticipantComparator implements Comparator {
    final ParticipantTypeFragment fragment;

    ParticipantComparator(ParticipantTypeFragment participantTypeFragment) {
        fragment = participantTypeFragment;
    }

    @Override
    public int compare(Object first, Object second) {
        ParticipantType particpant1 = (ParticipantType) first;
        ParticipantType particpant2 = (ParticipantType) second;
        String leftText;
        String rightText;
        // type is checked first, so sortPopup is read only for other types; a null type throws
        // NullPointerException.
        if (fragment.type.equalsIgnoreCase("participant")) {
            leftText = particpant1.getTypeName();
            rightText = particpant2.getTypeName();
        } else if (fragment.sortPopup.selected == 0) {
            leftText = particpant1.getTicketName();
            rightText = particpant2.getTicketName();
        } else if (fragment.sortPopup.selected == 1) {
            // Prices compare by value, so "9" sorts before "10".
            return Double.compare(Double.parseDouble(particpant1.getPrice()), Double.parseDouble(particpant2.getPrice()));
        } else
            return 1;

        // A null name on either side throws NullPointerException.
        return leftText.compareToIgnoreCase(rightText);
    }
}
