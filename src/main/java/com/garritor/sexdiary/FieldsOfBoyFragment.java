package com.garritor.sexdiary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Shows one partner's stored fields in edit boxes; it must be hosted by OneBoyActivity, which
 * supplies the record id.
 */
public class FieldsOfBoyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        Log.i(getClass().toString(),"Start onCreateView");

        // Clears views left in the container from an earlier fragment so the fields do not stack
        // on top of old content.
        container.removeAllViews();

        // Определяем, какую информацию показывать на экране
        int idItem=(((OneBoyActivity)getActivity()).getIdItem());
        // Формируем View из шаблона. Будем показывать значения в полях
        View informationLayout=inflater.inflate(R.layout.fragment_boy_fields,container,false);
        // Получаем информацию для заполнения полей формы из базы данных
        RecordInfoBoy recordInfoBoy=DatabaseAssistant.receiveRecordItemFromItems(getActivity(),idItem);
        // Получаем указатель на EditText куда будем помещать имя мальчика
        EditText editText=(EditText)informationLayout.findViewById(R.id.field_name_value);
        // Each field shows the record's value exactly as stored; nothing is formatted here.
        editText.setText(recordInfoBoy.getItemName());
        // Помещаем информацию о дате знакомства
        editText=(EditText)informationLayout.findViewById(R.id.field_meeting_date_value);
        editText.setText(recordInfoBoy.getMeetingDate());
        // Помещаем информацию о месте знакомства
        editText=(EditText)informationLayout.findViewById(R.id.field_meeting_point_value);
        editText.setText(recordInfoBoy.getMeetingPoint());
        // Помещаем информацию об контактах
        editText=(EditText)informationLayout.findViewById(R.id.field_contact_value);
        editText.setText(recordInfoBoy.getContacts());
        // И комметариях
        editText=(EditText)informationLayout.findViewById(R.id.field_note_value);
        editText.setText(recordInfoBoy.getNote());

        Log.i(getClass().toString(),"Finish onCreateView");
        return informationLayout;
    }
}
