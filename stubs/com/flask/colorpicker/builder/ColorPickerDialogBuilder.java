// Stand-in for the colour picker library's dialog builder (not served by any registry): a row of
// colour swatches, the initial colour first and the rest spread round the colour wheel; a tap
// selects one, OK hands the selection on.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final Context context;
    private String title;
    private int initialColor;
    private ColorPickerView.WHEEL_TYPE shape = ColorPickerView.WHEEL_TYPE.CIRCLE;
    private int count = 8;
    private OnColorSelectedListener selectListener;
    private String okText, cancelText;
    private ColorPickerClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;
    private int selected;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) { return new ColorPickerDialogBuilder(context); }
    public ColorPickerDialogBuilder setTitle(String title) { this.title = title; return this; }
    public ColorPickerDialogBuilder initialColor(int color) { initialColor = color; return this; }
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE shape) { this.shape = shape; return this; }
    /**
     * In the library, density sets how finely the colour wheel is divided; here it is the number
     * of swatches in the row, eight by default.
     */
    public ColorPickerDialogBuilder density(int count) { this.count = count; return this; }
    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) { selectListener = listener; return this; }
    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) { okText = text; okListener = listener; return this; }
    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) { cancelText = text; cancelListener = listener; return this; }

    public AlertDialog build() {
        // colors reaches the OK listener as allColors, so it holds every swatch, whereas the
        // library passes the colours of its selection slots.
        Integer[] colors = new Integer[count];
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        if (hsv[1] < 0.5f) hsv[1] = 1;
        if (hsv[2] < 0.5f) hsv[2] = 1;
        colors[0] = initialColor;
        for (int n = 1; n < count; n++) {
            hsv[0] = (hsv[0] + 360f / count) % 360;
            colors[n] = Color.HSVToColor(hsv);
        }
        selected = initialColor;
        LinearLayout row = new LinearLayout(context);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        for (Integer color : colors) {
            ColorPickerView swatch = new ColorPickerView(context, color, shape);
            swatch.setSelected(color == initialColor);
            swatch.setOnClickListener(v -> {
                for (int n = 0; n < row.getChildCount(); n++)
                    row.getChildAt(n).setSelected(row.getChildAt(n) == v);
                selected = color;
                if (selectListener != null)
                    selectListener.onColorSelected(color);
            });
            row.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setPositiveButton(okText, (dialog, which) -> okListener.onClick(dialog, selected, colors))
                .setNegativeButton(cancelText, cancelListener)
                .create();
    }
}
