package com.garritor.sexdiary;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a list of RecordIdUriCaption items as cards. The card layout depends on the mode string
 * given to the constructor.
 */
public class CaptionedImagesArrayAdapter extends RecyclerView.Adapter<CaptionedImagesArrayAdapter.ViewHolder> {

    /*Поле хранит RecordIdUriCaption, колекцию объекты RecordIdUriCaption
    содержат данные состоящие из понятного названия (Caption), ссыли на изображение (в виде строки )
    и уникального идентификатора в БД*/
    private ArrayList<RecordIdUriCaption> idUriCaptionList;

    /*Для адаптера нужно явно определить интерфейс, в методах которого будет содержаться вся
    необходимая нам информация. Инстанция реализующая интерейс слушает события*/
    public interface Listener {
        /**
         * Receives the adapter position of the tapped card, not the record's database id.
         */
        void onClick(int position);
    }

    /*Интерфейс, связываемый с адаптером с помощью метода setListener и складывающий значение в это поле
    когда устанавливается обработчик событий (onClick()).*/
    private Listener listener;

    /*Обработчик долгого нажатия, устанавливается методом setLongListener()*/
    private Listener longListener;

    private Context context;
    private String modeAdapters;

    /*Адаптеры RecyclerView трбуют,чтобы был определен класс ViewHolder, описывающий View.*/
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;

        public ViewHolder(CardView v) {
            super(v);
            cardView = v;
        }
    }

    /**
     * Returns the adapter's own list, not a copy. A caller that changes it must notify the
     * adapter.
     */
    public ArrayList<RecordIdUriCaption> getIdUriCaptionList(){
        return idUriCaptionList;
    }

    /*Это конструктор нашего адаптера. В него передается:
    * 1.Контекст активити или фрагмента, содержащее адаптер.
    * 2.Колекция содержащая следующий тип данных RecordIdUriCaption.
    * 3.Строковая модель для указания какую карточку запихивать в список (СamptionedImagesArrayAdapter)*/
    public CaptionedImagesArrayAdapter(Context context, ArrayList<RecordIdUriCaption> idUriCaptionList, String modeAdapters) {
        this.context = context;
        this.idUriCaptionList = idUriCaptionList;
        this.modeAdapters = modeAdapters;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLongListener(Listener longListener) {
        this.longListener = longListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView cv;
        //Разметка карточки выбирается по режиму адаптера
        switch (modeAdapters){
            case "BOYS":
                cv = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_boys, parent, false);
                break;
            case "IMAGES":
                cv = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_photo_boys, parent, false);
                break;
            case "SELECT_BOY":
                cv = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_select_boy, parent, false);
                break;
            default:
                cv = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_photo_boys, parent, false);

        }
        ViewHolder vh = new ViewHolder(cv);
        return vh;
    }

    /*Этот метод выполняет привязку данных к CardView.
    * первым параметром идет ViewHolder, к которому потом получаем доступ чтобы запихнуть
    * данные вовнутрь.
    * Вторым параметром является позиция элемента во внутреннем списке данных. */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int finalPosition) {

        CardView cardView = holder.cardView;
        ImageView imageView = (ImageView)cardView.findViewById(R.id.info_image);
        Log.i(getClass().toString(),String.format("onBindViewHolder. idUriCaptionList.get(%d).getImageUri() = %s",finalPosition,idUriCaptionList.get(finalPosition).getImageUri()));
        // Falls back to the default_photo drawable when the item's image URI cannot be placed.
        Utility.placeImageURIFromUriOrAltUri(context,imageView,idUriCaptionList.get(finalPosition).getImageUri(), Utility.receiveResourceUri(context,R.drawable.default_photo));

        // Only these two modes set the caption text and content description. Other modes show the
        // image only.
        if(modeAdapters.equals("BOYS") || modeAdapters.equals("SELECT_BOY")){
            imageView.setContentDescription(idUriCaptionList.get(finalPosition).getCaption());
            TextView textView = (TextView)cardView.findViewById(R.id.info_text);
            textView.setText(idUriCaptionList.get(finalPosition).getCaption());
        }
        // The position is captured when the card is bound. Until the card is bound again, the
        // click reports that position even if the list has changed.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(finalPosition);
                }
            }
        });
        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longListener != null) {
                    longListener.onClick(finalPosition);
                }
                // Rebinds every visible card, so each listener gets its position again after the
                // long-click handler has run.
                notifyDataSetChanged();
                // Returning false leaves the long press unconsumed, so the platform may also
                // deliver a normal click for the same touch.
                return false;
            }
        });
    }

    /*Для любого типа RecyclerView.Adapter требуется определить метод по имени getItemCount(),
    возвращающий количество элементов данных в адаптере.*/
    @Override
    public int getItemCount() {
        return idUriCaptionList.size();
    }
}
