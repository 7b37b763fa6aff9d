package com.garritor.sexdiary;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.garritor.extendedcalendarview.CalendarProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Shows the events for one day and lets the user mark or unmark each event type, attach partners
 * and keep a single calendar entry per day in step with the database.
 */
public class EventsActivity extends AppCompatActivity {
    public static final  String POSITION_EVENT="positionEvent";
    public static final  String ID_EVENT="idEvent";

    /**
     * Static so other classes can reach the current list through getListAdapter(); each onCreate
     * replaces it with the adapter for the day being shown.
     */
    private static ListEventsArrayAdapter listAdapter;
    private ListView listEvents;
    /**
     * Position of the row whose "+" was pressed; it stays -1 until a press, and is saved and
     * restored with the instance state.
     */
    private int selectedPositionEvent=-1;
    /**
     * Date key in the form yyyy/MM/dd; it stays null if no intent arrived.
     */
    private String dateForDatabase=null;

    public static ListEventsArrayAdapter getListAdapter(){
        return listAdapter;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        // Создаем toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Обрабатываем полученный интент
        Intent intent=getIntent();
        if (intent!=null){
            // Получили интент
            int day=intent.getIntExtra(MainActivity.EXTRA_DAY,-1);
            int month=intent.getIntExtra(MainActivity.EXTRA_MONTH,-1);
            int year=intent.getIntExtra(MainActivity.EXTRA_YEAR,-1);
            Log.i(getClass().toString(),String.format("onCreate. day = %d, month = %d, year = %d",day, month, year));
            Calendar cal=Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.MONTH,month);
            cal.set(Calendar.YEAR, year);
            Log.i(getClass().toString(),String.format("onCreate. cal.get(Calendar.MONTH) = %s",cal.get(Calendar.MONTH)));

            // Устанавливаем дату в заголовке
            TextView tvDMY=(TextView)findViewById(R.id.dmy);
            Locale locale=Locale.getDefault();
            String monthName= cal.getDisplayName(Calendar.MONTH,Calendar.LONG,locale);
            Log.i(getClass().toString(),String.format("onCreate. monthName = %s",monthName));
            String displayString=null;
            if (locale.getLanguage().equals("ru")){
                displayString=String.format(Locale.getDefault(),"%d %s %d",day,monthName,year);
                // Calendar months count from 0, so month is shifted by one for the stored key;
                // month 0 with day 5 gives ".../01/05". Both language branches build the same key,
                // so only the displayed text depends on the locale.
                dateForDatabase=String.format(Locale.getDefault(),"%04d/%02d/%02d",year,month+1,day);
            }else{
                displayString=String.format(Locale.getDefault(),"%s %d, %d",monthName,day,year);
                dateForDatabase=String.format(Locale.getDefault(),"%04d/%02d/%02d",year,month+1,day);
            }
            tvDMY.setText(displayString);
            Log.i(getClass().toString(),String.format("onCreate. dateForDatabase = %s",dateForDatabase));
        }

        // Для использования в листенере адаптера
        final String finalDateForDatabase=dateForDatabase;
        // Получаем ссылку на ListView
        listEvents=(ListView)findViewById(R.id.lvEvents);
        // Создаем список назваий событий для помещения в адаптер
        ArrayList<ItemListEvents> eventItems= DatabaseAssistant.receiveArrayListForAdapterListEvents(this,dateForDatabase);
        Log.i(getClass().toString(),String.format("onCreate. listEvents = %s",eventItems));
        // Создаем адаптер для ListView
        listAdapter = new ListEventsArrayAdapter(this,R.layout.event_row,eventItems);
        // Назначаем обработчик нажатий на переключатель
        listAdapter.setListenerSwitch(new ListEventsArrayAdapter.Listener(){
            @Override
            public void onClick(int position){
                // Определяем элемент списка, на который нажали
                ItemListEvents itemListEvents=listAdapter.getItem(position);
                Log.i(getClass().toString(),String.format("listAdapter.setListenerSwitch. onClick. position = %d, itemListEvents = %s",position,itemListEvents));
                // A switch that is on means the event is stored for this date, so the click
                // removes it; otherwise the click adds it.
                if (itemListEvents.isSwitchOnOff()){
                    // Событие отмечено, значит снимаем отметку: удаляем событие за дату dateForDatabase.
                    // Получаем URI события. Он понадобится для удаления события из календаря
                    String uri= DatabaseAssistant.receiveCalendarContentUriFromEventsByEventDate(EventsActivity.this,dateForDatabase);
                    // Удалем событие из базы
                    DatabaseAssistant.deleteFromEvents(EventsActivity.this,finalDateForDatabase,position);
                    // Нужно ли удалять событие в календаре или нет
                    if (!DatabaseAssistant.existsEventByEventDate(EventsActivity.this,dateForDatabase)){
                        // Удаляем событие из календаря
                        deleteEventFromCalendar(Uri.parse(uri));
                    }
                    // Убираем идентиикатор у события
                    itemListEvents.setIdEvent(null);
                    // Убираем отметку, что у данного события есть партнеры
                    itemListEvents.setExistsBoys(false);
                }else{
                    // Событие не отмечено, значит добавляем его в базу за дату dateForDatabase.
                    // Надо ли добавлять событие в календарь
                    boolean existsEvents=DatabaseAssistant.existsEventByEventDate(EventsActivity.this,dateForDatabase);
                    // Записываем событие в базу
                    int id=DatabaseAssistant.insertIntoEvents(EventsActivity.this,finalDateForDatabase,position);
                    String uri;
                    if (existsEvents){
                        // Если события в данный день уже есть, то получаем ссылку на него
                        uri= DatabaseAssistant.receiveCalendarContentUriFromEventsByEventDate(EventsActivity.this,dateForDatabase);
                    }else{
                        // Если события в данный день нет, то создаем его и получаем ссылку на него
                        uri=insertEventToCalendar(1,dateForDatabase);
                    }
                    // Отладочное сообщение
                    Log.i(getClass().toString(),String.format("listAdapter.setListenerSwitch. onClick. exists = %s, uri = %s",existsEvents,uri));
                    // Заносим или перезаписываем ссылку на календарь в базу
                    DatabaseAssistant.placeCalendarContentToEventsByEventDate(EventsActivity.this,dateForDatabase,uri);
                    // Later partner assignments and the partner screen use this id to find the
                    // event.
                    itemListEvents.setIdEvent(id);
                }
            }
        });

        // Назначаем обработчик нажатий на кнопку "+"
        listAdapter.setListenerButtonPlus(new ListEventsArrayAdapter.Listener(){
            @Override
            public void onClick(int position){
                // Запоминаем, элемент списка, на который нажали
                selectedPositionEvent=position;
                // Запускаем процедуру выбора парнера события
                showSelectBoyAlertDialog();
            }
        });

        // Назначаем обработчик нажатий на название события
        listAdapter.setListenerDescription(new ListEventsArrayAdapter.Listener(){
            @Override
            public void onClick(int position){
                // Формируем интент для показа списка парнеров
                Intent intent=new Intent(EventsActivity.this, ShowEventBoysActivity.class);
                // Определяем элемент списка, на который нажали
                ItemListEvents itemListEvents;
                itemListEvents=listAdapter.getItem(position);
                Integer idEvent=itemListEvents.getIdEvent();
                intent.putExtra(POSITION_EVENT,position);
                // idEvent is null for an unmarked row, and the extra is put as it is.
                intent.putExtra(ID_EVENT,idEvent);
                startActivity(intent);
            }
        });

        // Установочные процедуры ListView
        listEvents.setAdapter(listAdapter);
    }



    /**
     * Процедуру выбора парнера события
     */
    private void showSelectBoyAlertDialog(){
        Log.i("","Start showSelectBoyAlertDialog");
        View view=getLayoutInflater().inflate(R.layout.show_boy,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setTitle(String.format("%s",getResources().getString(R.string.choose_boy)));
        builder.setView(view);
        final AlertDialog dialog=builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Получаем ссылку на RecyclerView
        RecyclerView recyclerView=(RecyclerView)view.findViewById(R.id.show_recycler_boys);
        // Указываем, что будем использовать линейный список с горизонтальным расположением
        LinearLayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Создаем массив данных для адаптера
        final ArrayList<RecordIdUriCaption> idUriCaptions= DatabaseAssistant.receiveArrayListForCaptionedImagesArrayAdapterByAllBoys(this);
        // Создаем адаптер
        final CaptionedImagesArrayAdapter adapter=new CaptionedImagesArrayAdapter(this,idUriCaptions,"SELECT_BOY");
        // Назначаем адаптер
        recyclerView.setAdapter(adapter);
        // Обрабатываем нажатие на элемент списка
        adapter.setListener(new CaptionedImagesArrayAdapter.Listener(){
            @Override
            public void onClick(int position){
                // Получаем id партнера, которого выбрали. По нему получаем информацию о возможных событиях
                int idBoy=idUriCaptions.get(position).getId();
                Log.i(getClass().toString(),String.format("showSelectBoyAlertDialog.adapter.setListener.onClick. position = %d, boySelected=%d",position,idBoy));
                // Проверяем, чтобы не была нажата кнопка "Добавить пацана"
                if (idBoy!=-1){
                    // Получаем идентификатор события
                    ItemListEvents itemListEvents=listAdapter.getItem(selectedPositionEvent);
                    Integer idEvent=itemListEvents.getIdEvent();
                    // Значит событие сейчас точно есть, поэтому принудительно делаем отметку в списке
                    itemListEvents.setExistsBoys(true);
                    // Forces the list to redraw so the changed row shows its partner mark.
                    listAdapter.notifyDataSetInvalidated();
                    listEvents.smoothScrollToPosition(selectedPositionEvent);

                    // Заносим партнера к событию в БД
                    if (idEvent!=null){
                        DatabaseAssistant.insertIntoPartnerOfEventsByIdEvent(EventsActivity.this,idEvent,idBoy);
                        // Показываем activity со спсиком всех партнеров
                        Intent intent=new Intent(EventsActivity.this,ShowEventBoysActivity.class);
                        intent.putExtra(POSITION_EVENT,selectedPositionEvent);
                        intent.putExtra(ID_EVENT,idEvent);
                        startActivity(intent);
                    }
                }
                // The dialog closes after any tile is clicked, including the "add" tile.
                dialog.dismiss();
            }
        });
        dialog.show();
        Log.i("","Finish showSelectBoyAlertDialog");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        Log.i(getLocalClassName(),"Start onSaveInstanceState()");
        // Saves the pending row and date so they survive recreation, for example on rotation.
        outState.putInt("selectedPositionEvent",selectedPositionEvent);
        Log.i(getLocalClassName(),String.format("onSaveInstanceState. selectedPositionEvent = %d",selectedPositionEvent));
        outState.putString("dateForDatabase",dateForDatabase);
        Log.i(getLocalClassName(),String.format("onSaveInstanceState. dateForDatabase = %s",dateForDatabase));
        Log.i(getLocalClassName(),"Finish onSaveInstanceState()");
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(getLocalClassName(),"Start onRestoreInstanceState");
        selectedPositionEvent=savedInstanceState.getInt("selectedPositionEvent");
        Log.i(getLocalClassName(),"onRestoreInstanceState. selectedPositionEvent = "+selectedPositionEvent);
        dateForDatabase=savedInstanceState.getString("dateForDatabase");
        Log.i(getLocalClassName(),"onRestoreInstanceState. dateForDatabase = "+dateForDatabase);
        Log.i(getLocalClassName(),"Finish onRestoreInstanceState");
    }

    /**
     * Вносим событие в календарь.
     * @param color цвет события
     * @param eventDate дата события, которое надо внести
     * @return uri события в календаре
     */
    private String insertEventToCalendar(int color, String eventDate){
        // Вносим информацию о событии в календаре
        ContentValues cv=new ContentValues();
        cv.put("color",color);
        cv.put("description","Description");
        cv.put("location","Location");
        cv.put("event",eventDate);
        // The calendar stores days as Julian day numbers, derived from the yyyy/MM/dd key.
        int julianDay=receiveIntJulianDayByStringDate(eventDate);
        // Start and end use time 0 on the same day, so the entry covers exactly one day.
        cv.put("start_time",0);
        cv.put("start_day",julianDay);
        cv.put("end_time",0);
        cv.put("end_day",julianDay);
        Uri uri=getContentResolver().insert(CalendarProvider.CONTENT_URI,cv);
        Log.i(getClass().toString(),String.format("insertEventToCalendar. uri = %s",uri));
        // The returned string is stored with the day's events and later parsed back for deletion.
        return uri.toString();
    }

    /**
     * Удаляем событие из календаря
     * @param uriForDeleteEvent событие
     */
    private void deleteEventFromCalendar(Uri uriForDeleteEvent){
        Log.i (getLocalClassName(),String.format("deleteEventFromCalendar. uri = %s",uriForDeleteEvent));
        getContentResolver().delete(uriForDeleteEvent,null,null);
    }

    /**
     * Получаем день в календаре по строке даты
     * @param strDate строка даты
     * @return день в календаре
     */
    private int receiveIntJulianDayByStringDate(String strDate){
        TimeZone tz=TimeZone.getDefault();
        // Парсим строку даты
        int year=Integer.parseInt(strDate.substring(0,4));
        // The stored month counts from 1, and the Calendar month counts from 0.
        int month=Integer.parseInt(strDate.substring(5,7))-1;
        int day=Integer.parseInt(strDate.substring(8,10));
        Log.i(getLocalClassName(),String.format("receiveCalendarDay. year = %d, month = %d, day = %d",year,month,day));
        Calendar dayEvent=Calendar.getInstance();
        // Only the date is set; the hour and minute stay at the current time, and the Julian day
        // below absorbs that.
        dayEvent.set(year,month,day);
        Log.i(getLocalClassName(),String.format("receiveCalendarDay. dayEvent = %s",dayEvent));
        // Time.getJulianDay expects the zone offset in seconds, so the millisecond offset from
        // TimeZone is converted; the offset at that instant includes daylight saving time.
        return Time.getJulianDay(dayEvent.getTimeInMillis(),TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(dayEvent.getTimeInMillis())));
    }

}
