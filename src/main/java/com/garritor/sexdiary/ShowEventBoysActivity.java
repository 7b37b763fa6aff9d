/*
 * Shows the items linked to one event as a horizontal strip of captioned images, in a window
 * pinned to the bottom of the screen. The event's position and id come from the starting intent. A
 * tap opens that item in OneBoyActivity and closes this screen. A long press unlinks the item from
 * the event, and when the strip becomes empty it marks the matching row in EventsActivity's shared
 * list adapter as having none.
 */
package com.garritor.sexdiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

public class ShowEventBoysActivity extends Activity {
    /**
     * Row index in the events list and in names_of_list_row, used for the title and to update
     * EventsActivity's adapter.
     */
    private int positionEvent;
    private int idEvent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(getClass().toString(), "Start onCreate");

        setContentView(R.layout.show_boy);
        Log.i(getClass().toString(), String.format("onCreate. savedInstanceState = %s", savedInstanceState));
        Intent questionIntent = getIntent();
        Log.i(getClass().toString(), String.format("onCreate. questionIntent = %s", questionIntent));

        if (questionIntent != null) {
            // Both extras default to -1 when absent.
            positionEvent = questionIntent.getIntExtra(EventsActivity.POSITION_EVENT, -1);
            idEvent = questionIntent.getIntExtra(EventsActivity.ID_EVENT, -1);
            // The title uses the same names array that seeds the catalog, indexed by position,
            // followed by the localized "with" string.
            setTitle(Utility.receiveArrayStringFromResourcesStringArray(this, R.array.names_of_list_row)[positionEvent] + " " + getString(R.string.with) + ":");
        }

        Window showBoyWindow = getWindow();
        WindowManager.LayoutParams showBoyWindowLayoutParams = showBoyWindow.getAttributes();
        // With top-left gravity, the x and y set below are offsets from the top-left corner of the
        // screen.
        showBoyWindow.setGravity(Gravity.TOP | Gravity.LEFT);

        float density = getResources().getDisplayMetrics().density;
        Log.i(getClass().toString(), "ShowEventBoysActivity.onCreate. density = " + density);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated
        Log.i(getClass().toString(), "ShowEventBoysActivity.onCreate. width = " + width);

        showBoyWindowLayoutParams.x = 0;
        // Places the window so that its bottom meets the bottom of the screen. For example, at
        // density 2.0 and height 1920, y is 1920 - 480 = 1440 and the window is 480 pixels tall.
        showBoyWindowLayoutParams.y = height - Math.round(240 * density);
        showBoyWindowLayoutParams.width = width;
        showBoyWindowLayoutParams.height = (int) (240 * density);
        showBoyWindow.setAttributes(showBoyWindowLayoutParams);

        RecyclerView captions = (RecyclerView) findViewById(R.id.show_recycler_boys);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        captions.setLayoutManager(layoutManager);
        // The list is loaded once, when the activity is created.
        final ArrayList<RecordIdUriCaption> idUriCaptions = DatabaseAssistant.receiveArrayListForCaptionedImagesArrayAdapterByIdEvent(this, idEvent);
        final CaptionedImagesArrayAdapter adapter = new CaptionedImagesArrayAdapter(this, idUriCaptions, "SELECT_BOY");
        captions.setAdapter(adapter);

        adapter.setListener(new CaptionedImagesArrayAdapter.Listener() {
            @Override
            public void onClick(int position) {
                Log.i(getClass().toString(), "ShowEventBoysActivity.onCreate.adapter.setListener.onClick. position in boys = " + position);
                Intent intent = new Intent(ShowEventBoysActivity.this, OneBoyActivity.class);
                // The item's database id is handed on under the key "id".
                intent.putExtra("id", idUriCaptions.get(position).getId().intValue());
                startActivity(intent);
                // Finishing here means that returning from the item screen does not show this
                // strip again.
                finish();
            }

        });

        adapter.setLongListener(new CaptionedImagesArrayAdapter.Listener() {
            @Override
            public void onClick(int position) {
                Log.i(getClass().toString(), "ShowEventBoysActivity.onCreate.adapter.setLongListener.onClick. position in boys = " + position);
                // The boxed id is unboxed here, which assumes every caption record has an id.
                int idBoy = idUriCaptions.get(position).getId();

                // Only the link row for this event and item is deleted. The item itself stays.
                DatabaseAssistant.deleteFromPartnerOfEventsByIdPartner(ShowEventBoysActivity.this, idEvent, idBoy);
                // Removing the row at this position shifts the later entries down, so later
                // positions still match what is displayed.
                adapter.getIdUriCaptionList().remove(position);
                adapter.notifyDataSetChanged();

                // Once the last item is unlinked, the event row in EventsActivity's list is
                // updated so that it no longer shows any items.
                if (adapter.getItemCount() == 0) {
                    ListEventsArrayAdapter listEventsArrayAdapter = EventsActivity.getListAdapter();
                    listEventsArrayAdapter.getItem(positionEvent).setExistsBoys(false);
                    listEventsArrayAdapter.notifyDataSetInvalidated();

                }
            }

        });

        Log.i(getClass().toString(), "Finish onCreate");

    }

}
