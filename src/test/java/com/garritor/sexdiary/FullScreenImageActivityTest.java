/*
 * Checks the full-size photo screen that a partner's screen opens: loading and shrinking images,
 * rotating, sharing the full file, and deleting photos while a main photo is kept. setUp creates a
 * partner and builds a live OneBoyActivity for him. add puts a generated PNG through that screen;
 * open clicks the card with the matching thumbnail and builds the photo screen from the intent it
 * started; delete drives the delete dialog and resumes the partner's screen. Photo list and cards
 * come from helpers on OneBoyActivityTest. NATIVE graphics mode gives bitmaps their real sizes, so
 * shown widths can be compared.
 */
package com.garritor.sexdiary;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScreenImageActivityTest {
    private Context context;
    /**
     * The partner whose screen boy shows; the last test moves both to another partner together.
     */
    private int id;
    /**
     * Kept as a controller so helpers can pause and resume the partner's screen around each opened
     * photo.
     */
    private ActivityController<OneBoyActivity> boy;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        id = TestSupport.createBoy(context, "Alex");
        boy = Robolectric.buildActivity(OneBoyActivity.class, new Intent(context, OneBoyActivity.class).putExtra("id", id)).setup();
    }

    // Taps the partner's photo with this thumbnail and opens the photo screen it starts
    private FullScreenImageActivity open(Uri thumbnail) {
        // The card is found by its thumbnail URI because positions shift as photos are added and
        // deleted; if none matches, no card is clicked.
        ArrayList<RecordIdUriCaption> list = ((CaptionedImagesArrayAdapter) OneBoyActivityTest.photos(boy.get()).getAdapter()).getIdUriCaptionList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getImageUri().equals(thumbnail)) {
                OneBoyActivityTest.card(OneBoyActivityTest.photos(boy.get()), i).performClick();
            }
        }
        // Paused as it would be behind the photo screen, so a later resume lets it show its
        // current photos.
        boy.pause();
        Intent intent = shadowOf(boy.get()).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), intent.getComponent().getClassName());
        FullScreenImageActivity activity = Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
        // Runs work the activity posted to the main thread before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // Delete, then Cancel or Delete in alert_dialog_delete_photo; the partner's screen comes back
    private FullScreenImageActivity delete(Uri thumbnail, int button) {
        FullScreenImageActivity activity = open(thumbnail);
        shadowOf(activity).clickMenuItem(R.id.action_delete_image);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The caller passes button_cancel or button_delete; either must close the dialog.
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        // Resuming lets the partner's screen show the list after the deletion, which the count
        // checks read.
        boy.resume();
        return activity;
    }

    private Uri add(String name) throws Exception {
        // The generated image is 400 by 300 pixels; its name later picks out the record, as the
        // full file's path ends with it.
        OneBoyActivityTest.addPhoto(boy, OneBoyActivityTest.png(context, name, 400, 300));
        ArrayList<RecordIdUriCaption> list = DatabaseAssistant.receiveArrayListForCaptionedImagesArrayAdapterForAllPhotosByIdBoy(context, id);
        for (RecordIdUriCaption record : list) {
            if (record.getImageFullUri().getPath().endsWith(name)) {
                return record.getImageUri();
            }
        }
        // Reached when no stored record's full path ends with the name.
        return null;
    }

    private static int shownWidth(FullScreenImageActivity activity) {
        // Assumes the view holds a BitmapDrawable and reads the width of the bitmap actually
        // shown.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.full_image)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void tappedPhotoIsShownRotatedAndShared() throws Exception {
        Uri photo = add("a.png");
        FullScreenImageActivity activity = open(photo);
        assertEquals("Alex", activity.getTitle().toString());
        // The full 400-pixel-wide image is shown, not the thumbnail.
        assertEquals(400, shownWidth(activity));

        ImageView image = activity.findViewById(R.id.full_image);
        shadowOf(activity).clickMenuItem(R.id.action_rotate_image);
        // Each rotate adds 90 degrees to the view's rotation.
        assertEquals(90f, image.getRotation(), 0f);
        shadowOf(activity).clickMenuItem(R.id.action_rotate_image);
        assertEquals(180f, image.getRotation(), 0f);

        Toolbar toolbar = activity.findViewById(R.id.toolbar_fullscreen);
        ShareActionProvider provider = (ShareActionProvider) MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(R.id.action_share_image));
        assertNotNull(provider);
        // The intent the provider hands on lives in its package-private ActivityChooserModel
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        // get looks up the model for the provider's default history file; getIntent returns the
        // intent the activity set on it.
        Method get = model.getMethod("get", Context.class, String.class);
        Method getIntent = model.getMethod("getIntent");
        get.setAccessible(true);
        getIntent.setAccessible(true);
        Intent share = (Intent) getIntent.invoke(get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("image/*", share.getType());
        // The full image sits in the cache directory under its own name; the share sends that
        // file's URI and the partner's name as text.
        File full = new File(context.getCacheDir(), "a.png");
        assertEquals(Uri.fromFile(full), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
        assertEquals("Alex", share.getStringExtra(Intent.EXTRA_TEXT));

        // The toolbar's up arrow leads back to the partner's screen
        assertEquals(OneBoyActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());

        // The full image can no longer be read: the thumbnail is shown
        assertTrue(full.delete());
        boy.resume();
        // The thumbnail is half as wide as the full image: 200 against 400.
        assertEquals(200, shownWidth(open(photo)));
    }

    // A large photo from another app's provider that cannot be opened again to shrink it is shown
    // whole, and every stream opened on it to check it or show it is closed
    @Test
    public void largePhotoThatCannotBeReopenedIsShownWhole() throws Exception {
        // The 1100 by 1000 file is reachable only through a content URI whose supplier counts
        // opens and closes.
        File file = new File(OneBoyActivityTest.png(context, "big.png", 1100, 1000).getPath());
        Uri photo = Uri.parse("content://images/big");
        // Index 0 counts streams opened, index 1 streams closed.
        int[] openAndClosed = new int[2];
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(photo, () -> {
            openAndClosed[0]++;
            try {
                return new FileInputStream(file) {
                    @Override
                    public void close() throws IOException {
                        openAndClosed[1]++;
                        super.close();
                    }
                };
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        DatabaseAssistant.insertIntoPhotosById(context, id, photo, photo, 0);
        // Rebuilt so the partner's list includes the photo inserted straight into the database.
        boy = Robolectric.buildActivity(OneBoyActivity.class, new Intent(context, OneBoyActivity.class).putExtra("id", id)).setup();

        assertEquals(1100, shownWidth(open(photo)));
        // Equal counts mean no stream was left open, however many were opened.
        assertEquals(openAndClosed[0], openAndClosed[1]);
    }

    @Test
    public void deletingMainNonMainAndLastPhotoKeepsOneMainAndBringsDefaultBack() throws Exception {
        Uri first = add("a.png");
        Uri second = add("b.png");
        Uri third = add("c.png");

        // Cancel keeps all three photos.
        delete(second, R.id.button_cancel);
        assertEquals(3, DatabaseAssistant.receiveCountImagesByIdBoy(context, id));

        // Deleting the non-main second photo finishes the photo screen, shows a toast and removes
        // its thumbnail file, while the first stays main.
        FullScreenImageActivity activity = delete(second, R.id.button_delete);
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.image_have_been_deleted), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(second.getPath()).exists());
        assertEquals(first, DatabaseAssistant.receiveMainImageById(context, id));
        assertEquals(2, OneBoyActivityTest.photos(boy.get()).getAdapter().getItemCount());

        // Deleting the main photo makes the remaining third one main.
        delete(first, R.id.button_delete);
        assertFalse(new File(first.getPath()).exists());
        assertEquals(third, DatabaseAssistant.receiveMainImageById(context, id));
        assertEquals(1, OneBoyActivityTest.photos(boy.get()).getAdapter().getItemCount());

        // Deleting the last photo brings back the default photo as main; it fills the list's
        // single card and no non-main image is left.
        delete(third, R.id.button_delete);
        assertFalse(new File(third.getPath()).exists());
        assertTrue(DatabaseAssistant.existsDefaultPhotoById(context, id));
        assertEquals(Utility.receiveResourceUri(context, R.drawable.default_photo), DatabaseAssistant.receiveMainImageById(context, id));
        assertEquals(1, OneBoyActivityTest.photos(boy.get()).getAdapter().getItemCount());
        assertNull(DatabaseAssistant.receiveFirstImageNonMainById(context, id));
    }

    @Test
    public void thumbnailFileStaysWhileAnotherPartnerUsesIt() throws Exception {
        Uri photo = add("a.png");
        int ben = TestSupport.createBoy(context, "Ben");
        // The second partner gets records with the first partner's thumbnail and full URIs.
        DatabaseAssistant.insertIntoPhotosById(context, ben, photo, photo, 0);

        // The file survives deletion for the first partner because the second still has a record
        // using it, now his first non-main image.
        delete(photo, R.id.button_delete);
        assertTrue(new File(photo.getPath()).exists());
        assertEquals(photo, DatabaseAssistant.receiveFirstImageNonMainById(context, ben));

        // boy and id move together because add reads id while open and delete act on boy.
        boy = Robolectric.buildActivity(OneBoyActivity.class, new Intent(context, OneBoyActivity.class).putExtra("id", ben)).setup();
        id = ben;
        delete(photo, R.id.button_delete);
        // Removing the last record that uses the file deletes it.
        assertFalse(new File(photo.getPath()).exists());
    }
}
