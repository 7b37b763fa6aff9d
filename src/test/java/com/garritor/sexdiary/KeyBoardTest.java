/*
 * Checks the KeyBoard helpers on a plain Activity holding one EditText: setEditTextFocus hides or
 * shows and focuses the field, and show, hide and toggle drive the soft keyboard, whose state is
 * read back through ShadowInputMethodManager.
 */
package com.garritor.sexdiary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyBoardTest {

    @Test
    public void keyboardFollowsTheFocusedField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));

        // false makes the field invisible; true brings it back with focus.
        KeyBoard.setEditTextFocus(editText, false);
        assertEquals(View.INVISIBLE, editText.getVisibility());
        KeyBoard.setEditTextFocus(editText, true);
        assertTrue(editText.hasFocus());
        // Robolectric is told the field has focus so keyboard calls that look up the current focus
        // find it.
        shadowOf(activity).setCurrentFocus(editText);

        KeyBoard.show(activity);
        assertTrue(keyboard.isSoftInputVisible());
        KeyBoard.hide(activity);
        assertFalse(keyboard.isSoftInputVisible());
        KeyBoard.toggle(activity);
        assertTrue(keyboard.isSoftInputVisible());
        KeyBoard.toggle(activity);
        assertFalse(keyboard.isSoftInputVisible());
    }
}
