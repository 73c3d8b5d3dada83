/*
 * Click handler bound to one row position of a CategoryListAdapter; it opens
 * CreateParticipantAndTicketScreen in edit mode for that row's item. Before launching, it rebuilds
 * the adapter's shared sectionTitles from labels minus the item's type name and sends it as
 * "typenames". The result returns to the hosting activity under request code 1002, so the
 * adapter's context must be an Activity and the item must be Serializable.
 */
package com.garnoza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnoza.eventdetail.CreateParticipantAndTicketScreen;

import java.io.Serializable;

class EditParticipantClickListener implements View.OnClickListener{
    final int position;
    final CategoryListAdapter adapter;

    EditParticipantClickListener(CategoryListAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

        @Override
        public void onClick(View view) {
            adapter.sectionTitles.clear();
            adapter.sectionTitles.addAll(adapter.labels);
            adapter.sectionTitles.remove(adapter.visibleItems.get(position).getTypeName());
            ((Activity) adapter.context).startActivityForResult(new Intent(adapter.context, CreateParticipantAndTicketScreen.class)
                    .putExtra("mode", "edit").putExtra("type", adapter.mode)
                    .putExtra("data", (Serializable) adapter.visibleItems.get(position))
                    .putExtra("typenames", adapter.sectionTitles)
                    .putExtra("userRole", adapter.rowLimit)
                    .putExtra("event_id", adapter.visibleItems.get(position).getDescription()), 1002);
        }
    }
