// Stand-in for the colour picker library's dialog builder (not served by any registry): a row of
// colour swatches, the initial colour first and the rest spread round the colour wheel; a tap
// selects one, OK hands the selection on.
package c0;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;

import b0.c_2;
import b0.d_2;

public class b_2 {
    private final Context context;
    private String title;
    private int initialColor;
    private c_2.c_3 shape = c_2.c_3.CIRCLE;
    private int count = 8;
    private d_2 selectListener;
    private String okText, cancelText;
    private a_2 okListener;
    private DialogInterface.OnClickListener cancelListener;
    private int selected;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 n(Context context) { return new b_2(context); }
    public b_2 l(String title) { this.title = title; return this; }
    public b_2 g(int color) { initialColor = color; return this; }
    public b_2 m(c_2.c_3 shape) { this.shape = shape; return this; }
    public b_2 c(int count) { this.count = count; return this; }
    public b_2 j(d_2 listener) { selectListener = listener; return this; }
    public b_2 k(String text, a_2 listener) { okText = text; okListener = listener; return this; }
    public b_2 i(String text, DialogInterface.OnClickListener listener) { cancelText = text; cancelListener = listener; return this; }

    public AlertDialog b() {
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
            c_2 swatch = new c_2(context, color, shape);
            swatch.setSelected(color == initialColor);
            swatch.setOnClickListener(v -> {
                for (int n = 0; n < row.getChildCount(); n++)
                    row.getChildAt(n).setSelected(row.getChildAt(n) == v);
                selected = color;
                if (selectListener != null)
                    selectListener.a(color);
            });
            row.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setPositiveButton(okText, (dialog, which) -> okListener.a(dialog, selected, colors))
                .setNegativeButton(cancelText, cancelListener)
                .create();
    }
}
