// Part of the stand-in for the colour picker library (not served by any registry): the listener
// told of each colour that the user taps.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
