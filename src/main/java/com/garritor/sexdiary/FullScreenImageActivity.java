/*
 * Shows one stored image full screen and lets the user pinch to zoom, rotate, share or delete it.
 * onCreate reads the full and fallback URIs from the intent and loads the picture into the
 * ImageView. If that bitmap is above a byte limit, onCreate reloads it downsampled, and the result
 * and its width and height become the base that every pinch rescales from. The touch listener and
 * drawMatrix share touchState, dist0 and distCurrent, so a scale is computed only between a second
 * finger going down and a pointer going up. Deletion updates the database rows for idBoy before
 * the activity finishes.
 */
package com.garritor.sexdiary;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class FullScreenImageActivity extends AppCompatActivity {

    /**
     * Touch states held in touchState: IDLE with no finger, TOUCH with one, and PINCH once a
     * second finger is down; only PINCH lets a move rescale the image.
     */
    final int IDLE=0;
    final int TOUCH=1;
    final int PINCH=2;
    /**
     * Base bitmap for zooming; drawMatrix always scales this one, so successive zoom steps do not
     * compound.
     */
    Bitmap bitmap;
    // В touchState находится информация, чем мы сейчас занимаемся
    // касанием или увеличением
    int touchState;
    // В distCurrent расстояние между пальцами
    float distCurrent;
    // dist0 - расстояние между пальцами, до их перемещения
    float dist0;
    static final int DELETE = 0;
    private ImageView imageFull;
    /**
     * Width and height of bitmap, taken after any downsampling in onCreate; drawMatrix multiplies
     * them by the pinch ratio.
     */
    int bmpWidth,bmpHeight;
    /**
     * Cumulative rotation in degrees, raised by 90 per tap and never wrapped, so 360 looks the
     * same as 0.
     */
    int angle=0;
    private Uri imageUri;
    private Uri imageFullUri;
    private String documentName = null;
    /**
     * Row id from the "id" extra, -1 when the extra is missing; every database call in the delete
     * dialog uses it.
     */
    private int idBoy;

    private ShareActionProvider shareActionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_screen_image);

        Toolbar toolbar = findViewById(R.id.toolbar_fullscreen);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        String imageFullUriString = null;
        String imageUriString = null;

        if (intent != null) {
            idBoy = intent.getIntExtra("id", -1);
            imageUriString = intent.getStringExtra("imageUri");
            imageFullUriString = intent.getStringExtra("imageFullUri");
            documentName = intent.getStringExtra("itemName");
        }

        // Uri.parse throws on a null string, so both the "imageUri" and "imageFullUri" extras must
        // be present.
        imageUri = Uri.parse(imageUriString);
        Log.i(getLocalClassName(),"   onCreate. imageUri = " + imageUri);

        imageFullUri = Uri.parse(imageFullUriString);
        Log.i(getLocalClassName(),"   onCreate. imageFullUri = " + imageFullUri);

        // When the full-size URI does not resolve, imageUri stands in for it, so the loading,
        // resizing and sharing below all use that URI.
        if (!Utility.checkUriExists(this,imageFullUri)){
            imageFullUri = imageUri;
        }

        imageFull = findViewById(R.id.full_image);

        Utility.placeImageURIFromUriOrAltUri(this,imageFull,imageFullUri,imageUri);

        String uriScheme = imageFullUri.getScheme();
        Log.i(getLocalClassName(), String.format("onCreate. imageFullUri.getScheme() = %s",uriScheme));

        // The loaded drawable is turned into a bitmap so its byte size can be checked; for a
        // BitmapDrawable this is the same bitmap the view already shows.
        bitmap = drawableToBitmap(imageFull.getDrawable());

        if (bitmap != null) {
            int maxSize = 4194304;
            int size = bitmap.getByteCount();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Log.i(getLocalClassName(), String.format("onCreate. bitmap = %s, maxSize = %d, size = %d",bitmap,maxSize, size));

            // Sample size for the next decode, starting at 2 and raised after each try. Example: a
            // 2000x1500 ARGB_8888 bitmap takes 12,000,000 bytes, which is above maxSize, so it is
            // decoded again with inSampleSize 2 to about 1000x750, or 3,000,000 bytes, and the
            // loop ends.
            int i = 2;

            while (size > maxSize) {
                if (size > maxSize) {
                    Log.i(getLocalClassName(), String.format("onCreate. Before Resize. i = %d, size = %d, width = %d, height = %d", i, size, width,height));
                    Bitmap reducedBitmap = UriToBitmapWithOpportunityResize(imageFullUri, i);
                    i++;
                    if (reducedBitmap != null) {
                        size = reducedBitmap.getByteCount();
                        width = reducedBitmap.getWidth();
                        height = reducedBitmap.getHeight();
                        Log.i(getLocalClassName(), String.format("onCreate. After Resize. size = %d, width = %d, height = %d", size, width,height));
                        bitmap = reducedBitmap;
                    } else {
                        // The URI gives no smaller bitmap, so the one already shown is kept.
                        break;
                    }
                }
            }
        } else {
            // With no bitmap from the full URI, the image is placed again from imageUri alone and
            // converted; this branch does no size reduction.
            Log.i(getLocalClassName(), String.format("onCreate. bitmap = %s",bitmap));
            Utility.placeImageURIFromUriOrAltUri(this,imageFull,imageUri,imageUri);
            bitmap = drawableToBitmap(imageFull.getDrawable());
        }

        bmpWidth = bitmap.getWidth();
        bmpHeight = bitmap.getHeight();

        // Both distances start equal, so the ratio in drawMatrix is 1 until a pinch sets real
        // values.
        distCurrent = dist0 = 1.0f;

        // Showing the final bitmap replaces the drawable placed earlier, so the user sees the
        // downsampled bitmap when one was made.
        imageFull.setImageBitmap(bitmap);
        imageFull.setOnTouchListener(MyOnTouchListener);
        touchState = IDLE;

        setTitle(documentName);

    }

    View.OnTouchListener MyOnTouchListener=new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) // Определяем какое событие
            {
                case MotionEvent.ACTION_DOWN:
                    // Первое нажатие
                    touchState=TOUCH;
                    break;
                case MotionEvent.ACTION_UP:
                    // Отпускание последнего нажатия
                    touchState=IDLE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Перемещение
                    if (touchState == PINCH)
                    {
                        // Если есть два нажатия, вычисляем расстояние между ними
                        float dX=(event.getX(0)-event.getX(1));
                        float dY=(event.getY(0)-event.getY(1));
                        // Straight-line distance between the first two pointers; for example, dX
                        // 180 and dY 240 give 300.
                        distCurrent=(float) Math.sqrt(dX * dX + dY * dY);
                        // Вычисляем коэффициент масштабирования
                        drawMatrix();
                    }
                    break;
                // dist0 is stored when the second finger lands, so later moves measure the zoom
                // relative to that spacing.
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Появление второго нажатия
                    touchState=PINCH;
                    float dx=(event.getX(0)-event.getX(1));
                    float dy=(event.getY(0)-event.getY(1));
                    // Запоминаем начальное расстояние между нажатиями
                    dist0=(float) Math.sqrt(dx * dx + dy * dy);
                    break;
                // Dropping to TOUCH stops rescaling on further moves until another finger comes
                // down; the last shown size stays on screen.
                case MotionEvent.ACTION_POINTER_UP:
                    // Отпускание любого, но не последнего нажатия
                    touchState=TOUCH;
                    break;
            }
            // Returning true consumes the gesture, so the view keeps receiving the MOVE and
            // pointer events that follow ACTION_DOWN.
            return true;
        }
    };


    // Изменяем размеры изображения
    private void drawMatrix()
    {
        // Ratio of the current finger spacing to the starting spacing, floored at 0.1. Example:
        // fingers start 200 px apart and move to 300, giving 1.5, so a 1000x750 bitmap is redrawn
        // at 1500x1125; pinching down to 10 px gives 0.05, which is raised to 0.1, or 100x75.
        float koeff=distCurrent/dist0;
        if(koeff<0.1)
            koeff=0.1f;

        int scaledHeight=(int) (bmpHeight*koeff);
        int scaledWidth=(int) (bmpWidth*koeff);
        try {
            // A new bitmap is made from the unscaled base each time; if memory runs out, the error
            // is caught and the last scaled image stays on screen.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);

            int size = scaledBitmap.getByteCount();
            int width = scaledBitmap.getWidth();
            int height = scaledBitmap.getHeight();

            Log.i(getLocalClassName(), String.format("drawMatrix. After resize. size = %d, width = %d, height = %d", size, width,height));

            imageFull.setImageBitmap(scaledBitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String localClassName = getLocalClassName();

        Log.i(localClassName,"Start onCreateOptionsMenu");

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem shareItem = menu.findItem(R.id.action_share_image);
        Log.i(localClassName,"   onCreateOptionsMenu. menuItem = " + shareItem);

        // The provider from the inflated menu must be assigned before setShareIntent runs, because
        // that method calls it directly.
        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

        setShareIntent();
        Log.i(localClassName,"   onCreateOptionsMenu. shareActionProvider = " + shareActionProvider);
        Log.i(localClassName,"Finish onCreateOptionsMenu");

        return super.onCreateOptionsMenu(menu);
    }

    private void setShareIntent() {
        String localClassName = getLocalClassName();

        Log.i(localClassName,"Start setShareIntent");

        Intent intent = new Intent();

        // SEND_MULTIPLE is sent with a one-element list holding imageFullUri. The read-permission
        // flag lets the receiving app open a content URI it could not read on its own, and
        // EXTRA_TEXT carries the item name.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        ArrayList<Uri> files = new ArrayList<Uri>();

        files.add(imageFullUri);

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

        intent.putExtra(Intent.EXTRA_TEXT, documentName);

        shareActionProvider.setShareIntent(intent);

        Log.i(getLocalClassName(),"Finish setShareIntent");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Определяем для какой кнопки мы отрабатываем нажатие
        int id = item.getItemId();

        if (id == R.id.action_rotate_image) {
            // setRotation turns the view, not the bitmap, so the rotation survives zooming while
            // sharing still sends the unrotated image.
            angle = angle + 90;
            imageFull.setRotation(angle);
            return true;
        }

        if (id == R.id.action_delete_image) {

            showDeletePhotoAlertDialog();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showDeletePhotoAlertDialog() {
        Log.i("","Start showDeleteBoyAlertDialog");

        final AlertDialog dialog;
        AlertDialog.Builder alertDialogBuilder;

        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated with a null parent because the dialog window hosts it; the
        // buttons are looked up in this layout, not in the activity.
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_delete_photo,null);

        alertDialogBuilder=new AlertDialog.Builder(FullScreenImageActivity.this,R.style.DialogTheme);
        alertDialogBuilder.setView(dialogLayout);

        dialog = alertDialogBuilder.create();
        // The title feature is dropped before show, so the custom layout fills the dialog without
        // a title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Button buttonCancel = dialogLayout.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button buttonDelete = dialogLayout.findViewById(R.id.button_delete);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether imageUri is the main image must be read before its row is deleted;
                // afterwards the first remaining non-main image, if any, is made the main one.
                boolean isMainImage = imageUri.equals(DatabaseAssistant.receiveMainImageById(FullScreenImageActivity.this, idBoy));
                DatabaseAssistant.deleteImageByIdBoyAndImageUri(FullScreenImageActivity.this, idBoy, imageUri.toString());

                if (isMainImage) {
                    Uri newMainImageUri = DatabaseAssistant.receiveFirstImageNonMainById(FullScreenImageActivity.this, idBoy);
                    if (newMainImageUri != null) {
                        DatabaseAssistant.updateMainImageById(FullScreenImageActivity.this, idBoy, newMainImageUri);
                    }
                }

                // The file itself is removed only when no record under another id uses the URI and
                // the scheme is file. Content and resource URIs are left alone, and an IOException
                // while resolving the canonical path skips the deletion.
                boolean usedImageInAnotherBoy = DatabaseAssistant.isUsedImageInAnotherBoy(FullScreenImageActivity.this, idBoy, imageUri);
                if (!usedImageInAnotherBoy && ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())) {
                    try {
                        File fileImage = new File(Objects.requireNonNull(imageUri.getPath())).getCanonicalFile();
                        if (fileImage.exists()) {
                            fileImage.delete();
                        }
                    } catch (IOException ignored) {
                    }
                }

                String messageToast = FullScreenImageActivity.this.getString(R.string.image_have_been_deleted);

                Toast toast = Toast.makeText(FullScreenImageActivity.this, messageToast, Toast.LENGTH_LONG);
                toast.show();

                // When the last image is gone, the default photo resource is inserted under both
                // URIs with 1, so the item keeps at least this one row.
                long count = DatabaseAssistant.receiveCountImagesByIdBoy(FullScreenImageActivity.this, idBoy);
                if (count == 0) {
                    Uri resourceImageUri = Utility.receiveResourceUri(FullScreenImageActivity.this,R.drawable.default_photo);
                    DatabaseAssistant.insertIntoPhotosById(FullScreenImageActivity.this, idBoy, resourceImageUri, resourceImageUri, 1);
                }

                dialog.dismiss();
                // The dialog is dismissed first, then the activity closes, since it would
                // otherwise show an image that has been removed.
                FullScreenImageActivity.this.finish();
            }
        });

        dialog.show();

        Log.i("","Finish showDeleteBoyAlertDialog");
    }

    /**
     * Decodes imageFullUri with the given inSampleSize. It returns null when the URI cannot be
     * opened, when decoding fails, or when decoding runs out of memory; onCreate treats null as
     * the end of its shrinking loop.
     */
    private Bitmap UriToBitmapWithOpportunityResize(Uri imageFullUri,int inSampleSize) {
        Log.i(getLocalClassName(), "Start UriToBitmapWithOpportunityResize");

        AssetFileDescriptor fileDescriptor = null;
        Bitmap bitmap = null;
        Log.i(getLocalClassName(), String.format("     UriToBitmapWithOpportunityResize. inSampleSize = %d",inSampleSize));

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = inSampleSize;

        try {
            fileDescriptor = getContentResolver().openAssetFileDescriptor(imageFullUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileDescriptor != null) {
                // try-with-resources closes the descriptor after decoding, whether decoding
                // succeeds or throws.
                try (AssetFileDescriptor openedDescriptor = fileDescriptor) {
                    bitmap = BitmapFactory.decodeFileDescriptor(openedDescriptor.getFileDescriptor(), null, options);
                } catch (IOException | OutOfMemoryError e) {
                    Log.i(getLocalClassName(), "UriToBitmapWithOpportunityResize. IOException | OutOfMemoryError : ");
                    e.printStackTrace();
                }
            }
        }

        Log.i(getLocalClassName(), "Finish UriToBitmapWithOpportunityResize");


        return bitmap;
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn onto a new ARGB_8888
     * bitmap of its intrinsic size, with bounds set to cover the whole canvas.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes bitmap as a JPEG at the given quality, from 0 to 100, to a fixed file name in the
     * app's external pictures directory, replacing any earlier file, and stores that file's URI as
     * the ImageView's tag.
     */
    private void compressBitmap(Bitmap bitmap, int quality) {
        Log.i(getLocalClassName(),"Start compressBitmap");

        File cacheDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(cacheDir, "any_boy" + ".jpg");

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                    fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageFull.setTag(Uri.fromFile(file));
        Log.i(getLocalClassName(), String.format("   compressBitmap. imageFull.getTag() = %s",imageFull.getTag()));

        file.delete();

        Log.i(getLocalClassName(),"Finish compressBitmap");

    }
}
