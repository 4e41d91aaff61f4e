/*
 * Configures EditText input: a length cap, an optional password mask and a fixed character set
 * with a chosen keyboard type, plus a toggle that makes the field reachable or not by focus and
 * touch.
 */
package com.fenmelix.meipo.util;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class InputUtil {

    public static void setNumericInputFilter(EditText editText, final int digits, final char[] acceptedChars, final int inputType, boolean isNeedPasswordMask) {
        // Limit the maximum input length.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(digits);
        // setFilters replaces any filters already on the field, so earlier caps are dropped.
        editText.setFilters(filterArray);

        if(isNeedPasswordMask) {
            // Mask the entered characters
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Restrict the accepted characters and input type
        editText.setKeyListener(new NumberKeyListener() {
            @NonNull
            @Override
            protected char[] getAcceptedChars() {
                return acceptedChars;
            }

            @Override
            public int getInputType() {
                return inputType;
            }
        });
    }

    public static void setEditTextEnabled(EditText editText, boolean enable){
        // Only the focus and click flags change; setEnabled is not called, so the field keeps its
        // enabled look while editing is blocked.
        if(!enable) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setClickable(false);
        } else {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setClickable(true);
        }
    }
}
