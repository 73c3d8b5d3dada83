/*
 * Lets the user pick one event from a list passed in by the caller, narrowing it as they type.
 * Each text change rebuilds two lists in step: matches holds the Booking objects and the adapter
 * holds their displayed strings, so a tapped row's position indexes matches directly. The chosen
 * Booking goes back with RESULT_OK and the screen closes.
 */
package com.garnoza.events;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.garnoza.BaseActivity;
import com.garnoza.R;
import com.garnoza.model.Booking;

import java.util.ArrayList;

/**
 * Searches the events it is handed in "data" by name; the event picked goes back in "data".
 */
public class EventSearchScreen extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
    private ArrayList<Booking> events;
    private final ArrayList<Booking> matches = new ArrayList<Booking>();
    private ArrayAdapter<String> adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_search_screen);
        // The caller must supply the list under "data", since afterTextChanged iterates it
        // straight away.
        events = (ArrayList<Booking>) getIntent().getSerializableExtra("data");
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.event_search_LV_events);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        ((EditText) findViewById(R.id.event_search_ET_name)).addTextChangedListener(this);
        // A null Editable stands for no query, so the first pass lists every event.
        afterTextChanged(null);
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Matching is a case-insensitive substring test on the trimmed text. For example, typing "
        // Gala " keeps an event shown as "Winter GALA night".
        String query = text == null ? "" : text.toString().trim().toLowerCase();
        matches.clear();
        adapter.clear();
        for (Booking event : events) {
            // Both the text searched and the text shown come from getCustomerEmail of each
            // Booking.
            if (event.getCustomerEmail().toLowerCase().contains(query)) {
                matches.add(event);
                adapter.add(event.getCustomerEmail());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("data", matches.get(position)));
        finish();
    }
}
