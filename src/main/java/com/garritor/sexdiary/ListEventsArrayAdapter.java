/*
 * Binds ItemListEvents rows to the given row layout: image, name, the switch state and a mark that
 * is visible when the item reports partners. Three optional listeners each receive the row
 * position: one for a switch tap, one for the "+" button and one for a tap on the name. After the
 * switch listener returns, the item takes the switch's new state and the list is refreshed. Click
 * listeners are set again on every bind, so each one uses the position and item of the row's
 * current binding.
 */
package com.garritor.sexdiary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the event types of one day: image, name, a switch for the stored event, a "+" button to
 * add a partner and a mark when the event has partners.
 */
public class ListEventsArrayAdapter extends ArrayAdapter<ItemListEvents> {

    /**
     * Receives the position of the tapped row.
     */
    public interface Listener {
        /**
         * position is the index of the item in this adapter.
         */
        void onClick(int position);
    }

    /**
     * Layout id of each row. It must contain every event_row_* id that getView looks up.
     */
    private int resource;
    private Listener listenerSwitch;
    private Listener listenerButtonPlus;
    private Listener listenerDescription;

    public ListEventsArrayAdapter(Context context, int resource, ArrayList<ItemListEvents> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    public void setListenerSwitch(Listener listenerSwitch) {
        this.listenerSwitch = listenerSwitch;
    }

    public void setListenerButtonPlus(Listener listenerButtonPlus) {
        this.listenerButtonPlus = listenerButtonPlus;
    }

    public void setListenerDescription(Listener listenerDescription) {
        this.listenerDescription = listenerDescription;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The parent is passed only for layout parameters. The ListView attaches the row
            // itself, hence false.
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        final ItemListEvents itemListEvents = getItem(position);

        ImageView imageView = (ImageView) row.findViewById(R.id.event_row_image);
        imageView.setImageResource(itemListEvents.getImageId());
        TextView textView = (TextView) row.findViewById(R.id.event_row_name);
        textView.setText(itemListEvents.getName());
        final Switch switchOnOff = (Switch) row.findViewById(R.id.event_row_switch);
        // Set from the item on every bind, because a recycled row may still show another item's
        // state.
        switchOnOff.setChecked(itemListEvents.isSwitchOnOff());
        Button buttonPlus = (Button) row.findViewById(R.id.event_row_plus);
        ImageView mark = (ImageView) row.findViewById(R.id.event_row_mark);
        // INVISIBLE, not GONE, so the row keeps its layout whether or not the mark is shown.
        mark.setVisibility(itemListEvents.isExistsBoys() ? View.VISIBLE : View.INVISIBLE);

        // The listener reads the state before the tap, then the item takes the new state
        switchOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerSwitch != null) {
                    listenerSwitch.onClick(position);
                }
                // Stores the post-tap state. notifyDataSetChanged then rebinds the rows, so the
                // mark and switch follow the items.
                itemListEvents.setSwitchOnOff(switchOnOff.isChecked());
                notifyDataSetChanged();
            }
        });
        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerButtonPlus != null) {
                    listenerButtonPlus.onClick(position);
                }
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerDescription != null) {
                    listenerDescription.onClick(position);
                }
            }
        });
        return row;
    }
}
