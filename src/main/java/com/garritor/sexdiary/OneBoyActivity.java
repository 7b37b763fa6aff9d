/*
 * Shows and saves one partner record, chosen by the int extra "id", which is -1 when the extra is
 * absent. onCreate sets the toolbar, places FieldsOfBoyFragment in its container and fills the
 * history list once. onResume reloads the photo grid from DatabaseAssistant every time the screen
 * comes back. onPause reads the fragment's EditText values and saves them under the same id. The
 * "add photo" menu action asks the system for an image. onActivityResult stores a 200x200 JPEG
 * thumbnail in the app's files directory and adds a photo row that keeps both the thumbnail and
 * the picked image's uri.
 */
package com.garritor.sexdiary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One partner's screen: the editable fields, the list of photos and the history of events.
 * The record is given by the int extra "id".
 */
public class OneBoyActivity extends AppCompatActivity {
    /**
     * Request code sent with the image pick, and checked again in onActivityResult.
     */
    static final int PICK_IMAGE = 1;

    /**
     * Every DatabaseAssistant call in this class uses this id, including -1 when no extra was
     * given.
     */
    private int idItem;

    public int getIdItem(){
        return idItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_boy);

        // Own toolbar as the action bar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_one_boy);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        idItem=getIntent().getIntExtra("id",-1);
        Log.i(getLocalClassName(),String.format("onCreate. idItem = %d",idItem));

        // The fragment shows the record's fields
        getSupportFragmentManager().beginTransaction().replace(R.id.boy_fields_container,new FieldsOfBoyFragment()).commit();

        // History: date and name of each event of the partner
        ArrayList<String> historyRows=new ArrayList<String>();
        // Built only in onCreate, so history rows added later show the next time the activity is
        // created. The date and the name are joined by two spaces.
        for (ItemListHistory itemListHistory : DatabaseAssistant.receiveArrayListForAdapterListHistory(this,idItem)){
            historyRows.add(itemListHistory.getDateEvent()+"  "+itemListHistory.getNameEvent());
        }
        ListView listHistory=(ListView)findViewById(R.id.list_history);
        listHistory.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,historyRows));
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Photos are read again: one may have been deleted on the photo screen
        RecyclerView recyclerView=(RecyclerView)findViewById(R.id.recycler_photos);
        // Three photos per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        final ArrayList<RecordIdUriCaption> idUriCaptions=DatabaseAssistant.receiveArrayListForCaptionedImagesArrayAdapterForAllPhotosByIdBoy(this,idItem);
        CaptionedImagesArrayAdapter adapter=new CaptionedImagesArrayAdapter(this,idUriCaptions,"IMAGES");
        recyclerView.setAdapter(adapter);
        adapter.setListener(new CaptionedImagesArrayAdapter.Listener(){
            @Override
            public void onClick(int position){
                // idUriCaptions is the same list the adapter shows, so the position indexes it
                // directly.
                RecordIdUriCaption record=idUriCaptions.get(position);
                Intent intent=new Intent(OneBoyActivity.this,FullScreenImageActivity.class);
                // The photo screen gets the partner's id, both uris as strings and the caption.
                intent.putExtra("id",idItem);
                intent.putExtra("imageUri",record.getImageUri().toString());
                intent.putExtra("imageFullUri",record.getImageFullUri().toString());
                intent.putExtra("itemName",record.getCaption());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause(){
        super.onPause();
        // The fields are saved when the user leaves the screen
        RecordInfoBoy recordInfoBoy=new RecordInfoBoy(idItem,
                ((EditText)findViewById(R.id.field_name_value)).getText().toString(),
                ((EditText)findViewById(R.id.field_meeting_date_value)).getText().toString(),
                ((EditText)findViewById(R.id.field_meeting_point_value)).getText().toString(),
                ((EditText)findViewById(R.id.field_contact_value)).getText().toString(),
                ((EditText)findViewById(R.id.field_note_value)).getText().toString());
        // Runs on every pause, including when the image picker or the photo screen opens. It reads
        // the fragment's fields by id, so they must still be in the view hierarchy at this point.
        DatabaseAssistant.saveItemToDatabase(this,idItem,recordInfoBoy);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_one_boy,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId()==R.id.action_add_photo){
            // Ask the system for an image
            Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
            // Any image type is accepted.
            intent.setType("image/*");
            startActivityForResult(intent,PICK_IMAGE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Another request code, a cancelled pick or a result without data adds nothing.
        if (requestCode!=PICK_IMAGE || resultCode!=RESULT_OK || data==null){
            return;
        }
        Uri imageFullUri=data.getData();
        Log.i(getLocalClassName(),String.format("onActivityResult. imageFullUri = %s",imageFullUri));
        try {
            // The thumbnail is a small JPEG copy in the app's own files
            Bitmap bitmap=BitmapFactory.decodeStream(getContentResolver().openInputStream(imageFullUri));
            // Creates a uniquely named file that starts with "boy" and ends with ".jpg", inside
            // getFilesDir(), so it lives in app storage.
            File file=File.createTempFile("boy",".jpg",getFilesDir());
            FileOutputStream fileOutputStream=new FileOutputStream(file);
            // extractThumbnail scales and center-crops to 200x200, then writes it as JPEG at
            // quality 90.
            ThumbnailUtils.extractThumbnail(bitmap,200,200).compress(Bitmap.CompressFormat.JPEG,90,fileOutputStream);
            fileOutputStream.close();
            Uri imageUri=Uri.fromFile(file);
            // A new photo replaces the default photo and becomes the main one
            if (DatabaseAssistant.existsDefaultPhotoById(this,idItem)){
                // The row with the default photo's resource uri is removed, and the new photo is
                // inserted with main flag 1. Otherwise it is added with 0 and the current main
                // photo stays.
                DatabaseAssistant.deleteDefaultPhotoById(this,idItem,Utility.receiveResourceUri(this,R.drawable.default_photo));
                DatabaseAssistant.insertIntoPhotosById(this,idItem,imageUri,imageFullUri,1);
            }else{
                DatabaseAssistant.insertIntoPhotosById(this,idItem,imageUri,imageFullUri,0);
            }
        } catch (IOException e) {
            // On an IOException, the stack trace is printed and no photo row is added.
            e.printStackTrace();
        }
    }
}
