package com.garritor.sexdiary;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Static helpers that show or hide the soft keyboard for whichever view in the activity currently
 * has focus.
 */
public class KeyBoard {

    public static void show(Activity activity) {
        View view = activity.getCurrentFocus();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (activity == null) {
            return;
        } else if (view == null) {
            return;
        } else if (activity.getCurrentFocus().getWindowToken() == null) {
            return;
        }
        // SHOW_IMPLICIT asks for the keyboard only as an implicit request, so the system may still
        // decline to show it.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        Log.i("KeyBoard", "Finish show");

    }

    public static void hide(Activity activity) {
        View view = activity.getCurrentFocus();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (activity == null) {
            return;
        } else if (view == null) {
            return;
        } else if (activity.getCurrentFocus().getWindowToken() == null) {
            return;
        }

        // The flags value 0 hides the keyboard whether it was opened implicitly or explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        Log.i("KeyBoard", "Finish hide");
    }

    public static void toggle(Activity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        Log.i("KeyBoard", "imm.isActive = " + imm.isActive());

        // isActive() tells only that a view is connected to the input method, not whether the
        // keyboard shows, so the input method itself decides the direction: a shown keyboard is
        // hidden, otherwise it is shown, with the same flags as show and hide.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public static void setEditTextFocus(EditText editText, boolean isFocused) {
        // INVISIBLE, not GONE, so the field keeps its space in the layout while unfocused.
        editText.setVisibility(isFocused ? View.VISIBLE : View.INVISIBLE);
        editText.setCursorVisible(isFocused);
        editText.setFocusable(isFocused);
        editText.setFocusableInTouchMode(isFocused);

        if (isFocused) {
            editText.requestFocus();
        }
    }

}
