// Part of the stand-in for the colour picker library: one colour swatch, drawn in its shape, with
// a ring while it is selected.
package b0;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class c_2 extends View {
    public enum c_3 { CIRCLE, SQUARE }

    private final int color;
    private final c_3 shape;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public c_2(Context context, int color, c_3 shape) {
        super(context);
        this.color = color;
        this.shape = shape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), inset = w / 8;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        if (shape == c_3.CIRCLE)
            canvas.drawCircle(w / 2, h / 2, w / 2 - inset, paint);
        else
            canvas.drawRect(inset, inset, w - inset, h - inset, paint);
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(inset / 2);
            paint.setColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
            canvas.drawCircle(w / 2, h / 2, w / 4, paint);
        }
    }
}
