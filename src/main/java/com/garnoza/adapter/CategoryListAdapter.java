/*
 * Feeds a ListView with ParticipantType rows in one of two layouts chosen by mode: participant
 * categories with counts, a color strip and priority/default icons, or tickets with price text and
 * a default icon. The constructor copies the given items into allItems, the full set, and
 * visibleItems, what is shown. getCount, getItem and getView read only visibleItems, while
 * filterByName, clearItems and replaceItems rewrite it and call notifyDataSetChanged. Each row
 * caches its child views in a ViewHolder tag, so recycled rows skip findViewById. When the event
 * is not past, each row's edit area gets a click listener that carries the adapter and the row
 * position.
 */
package com.garnoza.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnoza.R;
import com.garnoza.model.ParticipantType;

import java.util.ArrayList;

public class CategoryListAdapter extends ArrayAdapter<ParticipantType> {

    /**
     * Must be an Activity, because getView casts it to get a LayoutInflater; any other Context
     * throws ClassCastException on the first inflate.
     */
    Context context;

    ArrayList<String> labels = new ArrayList<>();
    ArrayList<String> sectionTitles = new ArrayList<>();
    /**
     * Both lists are new lists filled by the constructor, so later changes to the caller's list
     * are not shown until replaceItems is called.
     */
    ArrayList<ParticipantType> visibleItems;
    private ArrayList<ParticipantType> allItems;
    final int rowLimit;
    /**
     * When this equals "Past" in any case, getView attaches no edit listeners; it never changes
     * after construction, so either every row gets one or none does.
     */
    private String eventStatus;

    /**
     * Any value other than "participant" (any case) selects the ticket layout; a null mode throws
     * in getView, since equalsIgnoreCase is called on it.
     */
    String mode;

    /**
     * Items go into both lists, so the adapter starts unfiltered; labels and rowLimit are only
     * stored here.
     */
    public CategoryListAdapter(Context context,ArrayList<ParticipantType> itemModelsList, final ArrayList<String> labels, String mode,String eventStatus, int rowLimit) {

        super(context, R.layout.participant_list_row, itemModelsList);

        this.context = context;
        this.labels = labels;
        this.mode = mode;
        this.eventStatus = eventStatus;
        this.rowLimit = rowLimit;
        visibleItems = new ArrayList<>();
        allItems = new ArrayList<>();


        this.visibleItems.addAll(itemModelsList);
        this.allItems.addAll(itemModelsList);

    }



    /**
     * Empties only visibleItems and leaves allItems intact, so a later filterByName call, even
     * with "", refills the list from the full set.
     */
    public void clearItems() {

        try {

            this.visibleItems.clear();
            notifyDataSetChanged();

        } catch (Exception e){


        }

    }

    /**
     * Rebuilds visibleItems from allItems by case-insensitive substring match on the attendee
     * name: with names Anna, Joanne and Bob, the query "ANN" becomes "ann" and keeps Anna and
     * Joanne. An empty query restores every item. Matching always starts from allItems, so
     * narrowing and then widening a query loses nothing. The query and, for a non-empty query,
     * each attendee name must be non-null, or toLowerCase throws.
     */
    public void filterByName(String query){

        query = query.toLowerCase();

        Log.v("MyListAdapter", String.valueOf(visibleItems.size()));
        visibleItems.clear();
        Log.v("MyListAdapter","originalList " + String.valueOf(allItems.size()));

        if (query.isEmpty()) {
            visibleItems.addAll(allItems);
        } else {
            for (ParticipantType continent : allItems) {
                Log.v("query","query " + query);
                Log.v("query","continent.getAttendeeName() " + continent.getAttendeeName());
                if (continent.getAttendeeName().toLowerCase().contains(query)) {
                    Log.v("query","query " + query);
                    Log.v("query","continent.getEvent_name() " + continent.getAttendeeName());
                    visibleItems.add(continent);
                }
            }
            Log.v("MyListAdapter", String.valueOf(visibleItems.size()));
        }
        notifyDataSetChanged();
    }


    /**
     * Swaps in a new full set and drops any active filter, since visibleItems becomes a copy of
     * all new items; callers must re-run filterByName to reapply a query.
     */
    public void replaceItems(ArrayList<ParticipantType> newItems) {
        this.visibleItems.clear();
        this.allItems.clear();
        this.visibleItems.addAll(newItems);
        this.allItems.addAll(newItems);
        notifyDataSetChanged();
    }



    /**
     * Count and lookup use visibleItems rather than the list handed to the superclass, so
     * filtering changes what the ListView shows without touching that list.
     */
    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public ParticipantType getItem(int position) {
        return visibleItems.get(position);
    }





    /**
     * Reusing convertView works because mode never changes, so every recycled row was inflated
     * from the same layout and carries a matching ViewHolder tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;

        if (mode.equalsIgnoreCase("participant")) {

                ViewHolder viewHolder;
                if (convertView == null) {
                    LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
                    rowView = layoutInflater.inflate(R.layout.participant_list_row, parent, false);

                    // cache the views
                    viewHolder = new ViewHolder();

                    viewHolder.rowLayout = (RelativeLayout) rowView.findViewById(R.id.participant_row_REL_item);
                    viewHolder.nameText = (TextView) rowView.findViewById(R.id.participant_row_TXT_name);
                    viewHolder.countText = (TextView) rowView.findViewById(R.id.participant_row_TXT_name_count);
                    viewHolder.descText = (TextView) rowView.findViewById(R.id.participant_row_TXT_desp);
                    viewHolder.colorView = rowView.findViewById(R.id.participant_row_VI_color);
                    viewHolder.priorityIcon = (ImageView) rowView.findViewById(R.id.participant_row_IMG_priority);
                    viewHolder.defaultIcon = (ImageView) rowView.findViewById(R.id.participant_row_IMG_default);
                    viewHolder.editLayout = (RelativeLayout) rowView.findViewById(R.id.participant_row_REL_edit);

                    rowView.setTag(viewHolder);
                } else {
                    rowView = convertView;
                    viewHolder = (ViewHolder) convertView.getTag();
                }

            Log.e("", "has default: " + visibleItems.get(position).hasDefaultValue());

                    //set value on the views
                if (visibleItems.get(position).isPriorityValue())
                    viewHolder.priorityIcon.setVisibility(View.VISIBLE);
                else
                    viewHolder.priorityIcon.setVisibility(View.GONE);

                // The default icon goes INVISIBLE and keeps its space, while the priority icon
                // above uses GONE and gives its space up.
                if (visibleItems.get(position).isDefaultValue()){
                    viewHolder.defaultIcon.setVisibility(View.VISIBLE);
                }
                else
                    viewHolder.defaultIcon.setVisibility(View.INVISIBLE);

                //for ListView row background
                if (position % 2 != 0)
                    viewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.participant_list_row_one));
                else
                    viewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.participant_list_row_two));


                // colorHex must be a string Color.parseColor accepts, such as "#FF8800". If the
                // value is null or can't be parsed, the exception is swallowed and both views keep
                // their current background.
                try {
                    viewHolder.colorView.setBackgroundColor(Color.parseColor(visibleItems.get(position).getColorHex()));
                    viewHolder.editLayout.setBackgroundColor(Color.parseColor(visibleItems.get(position).getColorHex()));
                } catch (Exception e) {
                }


                viewHolder.nameText.setText(visibleItems.get(position).getTypeName());
                // The counts are strings, so used "3" and total "10" show as " (3/10)"; a null
                // count prints as "null".
                viewHolder.countText.setText(" (" + visibleItems.get(position).getUsedCount() + "/" + visibleItems.get(position).getTotalCount() + ")");

                //for description text
                viewHolder.descText.setText(visibleItems.get(position).getTotalCount() + " Participants  in this category");



                // The position passed is an index into visibleItems at bind time, so it refers to
                // the filtered list, not allItems.
                if (!eventStatus.equalsIgnoreCase("Past")) {
                    //for edit view
                    viewHolder.editLayout.setOnClickListener(new EditParticipantClickListener(this, position));
                }

            Log.e("", "getParticipant_type_name() " +  visibleItems.get(position).getTypeName());

        }
        else {

                // Ticket rows use the same ViewHolder class but fill only its last eight fields;
                // the participant fields stay null in these holders.
                ViewHolder ticketViewHolder;
                if (convertView == null) {
                    LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
                    rowView = layoutInflater.inflate(R.layout.ticket_list_row, parent, false);

                    // cache the views
                    ticketViewHolder = new ViewHolder();

                    ticketViewHolder.ticketRowLayout = (RelativeLayout) rowView.findViewById(R.id.ticket_row_REL_item);
                    ticketViewHolder.ticketNameText = (TextView) rowView.findViewById(R.id.ticket_row_TXT_name);
                    ticketViewHolder.ticketCountText = (TextView) rowView.findViewById(R.id.ticket_row_TXT_name_count);
                    ticketViewHolder.priceText = (TextView) rowView.findViewById(R.id.ticket_row_TXT_price);
                    ticketViewHolder.priceSymbolText = (TextView) rowView.findViewById(R.id.ticket_row_TXT_price_symbol);
                    ticketViewHolder.ticketDescText = (TextView) rowView.findViewById(R.id.ticket_row_TXT_desp);
                    ticketViewHolder.ticketDefaultIcon = (ImageView) rowView.findViewById(R.id.ticket_row_IMG_default);
                    ticketViewHolder.ticketEditLayout = (RelativeLayout) rowView.findViewById(R.id.ticket_row_REL_edit);


                    rowView.setTag(ticketViewHolder);
                } else {
                    rowView = convertView;
                    ticketViewHolder = (ViewHolder) convertView.getTag();
                }

            Log.e("", "has default: " + visibleItems.get(position).isFreeValue());

                // Odd positions get row_one and even ones row_two, so position 0 gets row_two and
                // position 1 gets row_one. The color is set on every bind, so a recycled row never
                // keeps the previous position's shade.
                if (position % 2 != 0)
                    ticketViewHolder.ticketRowLayout.setBackgroundColor(context.getResources().getColor(R.color.participant_list_row_one));
                else
                    ticketViewHolder.ticketRowLayout.setBackgroundColor(context.getResources().getColor(R.color.participant_list_row_two));

                Log.e("", "getParticipant_type_name() " +  visibleItems.get(position).getTicketName());

                ticketViewHolder.ticketNameText.setText(visibleItems.get(position).getTicketName());
                ticketViewHolder.ticketCountText.setText(" (" + visibleItems.get(position).getIconUrl() + "/" + visibleItems.get(position).getImageUrl() + ")");
                //for description text
                ticketViewHolder.ticketDescText.setText(visibleItems.get(position).getImageUrl() + " Participants  in this category");
                ticketViewHolder.priceSymbolText.setText(visibleItems.get(position).getDeadline());
                ticketViewHolder.priceText.setText(visibleItems.get(position).getPrice());

                if (visibleItems.get(position).showsIcon())
                    ticketViewHolder.ticketDefaultIcon.setVisibility(View.VISIBLE);
                else
                    ticketViewHolder.ticketDefaultIcon.setVisibility(View.INVISIBLE);




                // Ticket rows follow the same rule as participant rows: there is no edit listener
                // when eventStatus is "Past".
                if (!eventStatus.equalsIgnoreCase("Past")) {
                    //for edit view
                    ticketViewHolder.ticketEditLayout.setOnClickListener(new EditTicketClickListener(this, position));
                }

        }

        return rowView;
    }

    /**
     * Holds the cached child views of one row. A single class serves both layouts: participant
     * rows fill the first eight fields and ticket rows fill the last eight.
     */
    static class ViewHolder {
        RelativeLayout rowLayout;
        TextView nameText;
        TextView countText;
        TextView descText;
        View colorView;
        ImageView priorityIcon;
        ImageView defaultIcon;
        RelativeLayout editLayout;
        RelativeLayout ticketRowLayout;
        TextView ticketNameText;
        TextView ticketCountText;
        TextView ticketDescText;
        TextView priceText;
        TextView priceSymbolText;
        ImageView ticketDefaultIcon;
        RelativeLayout ticketEditLayout;


    }

}
