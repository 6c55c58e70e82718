/*
 * Stand-in for com.flask.colorpicker.builder.ColorPickerClickListener, written from its callers in
 * this project: receives the picked colour when the dialog's positive button is pressed.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
