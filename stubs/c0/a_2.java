// Part of the stand-in for the colour picker library: the listener of the OK button.
package c0;

import android.content.DialogInterface;

public interface a_2 {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
