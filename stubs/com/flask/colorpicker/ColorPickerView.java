// Part of the stand-in for the colour picker library: one colour swatch, drawn in its shape, with
// a ring while it is selected.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The library's view draws a whole colour wheel; this stub draws one swatch of a fixed colour and
 * shape.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE { CIRCLE, SQUARE }

    private final int color;
    private final WHEEL_TYPE shape;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context, int color, WHEEL_TYPE shape) {
        super(context);
        this.color = color;
        this.shape = shape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), inset = w / 8;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        if (shape == WHEEL_TYPE.CIRCLE)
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
