package com.solmetec.apps.ctlaugh.utils;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class SearchInputHelper {

    /**
     * One line of plain text with the keyboard's search action.
     */
    public static void setupInput(EditText input) {
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
