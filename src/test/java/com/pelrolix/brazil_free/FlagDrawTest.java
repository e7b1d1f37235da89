/*
 * Robolectric test of the drawing screen FlagDraw, run with native graphics so that bitmap pixels
 * are real. Helpers read private fields by reflection, collect views of a type, click buttons and
 * then drain the main looper, and send a down, move and up touch sequence. A single test walks the
 * whole screen: strokes, undo and redo, clear, the eraser and emboss toggles, the size and color
 * dialogs, and saving by the save button and by back.
 */
package com.pelrolix.brazil_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.flask.colorpicker.ColorPickerView;
import res.DrawableRes;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlagDrawTest {
    private FlagDraw activity;

    /**
     * getDeclaredField looks only at the owner's own class, so an inherited field is not found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Depth-first walk that adds the root too when it matches, and returns the same list it
     * filled.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++)
                find(((ViewGroup) view).getChildAt(n), type, found);
        return found;
    }

    private ImageView button(int id) {
        return activity.findViewById(id);
    }

    private int icon(int id) {
        return shadowOf(button(id).getDrawable()).getCreatedFromResId();
    }

    /**
     * Idling the main looper runs whatever the click posted before the test checks the result.
     */
    private void click(int id) {
        button(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest dialog must be an AlertDialog; its OK button is pressed and posted work drained.
     */
    private Dialog clickOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Each stroke moves 40 px right and 30 px down, so one from (10, 10) runs to (50, 40) and
     * crosses (30, 25).
     */
    private void stroke(View pad, float x, float y) {
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, x + 40, y + 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, x + 40, y + 30, 0));
    }

    @Test
    public void drawUndoRedoClearToolsAndSaveAtTheFlagsSize() throws Exception {
        activity = Robolectric.buildActivity(FlagDraw.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The pad is mainpad's first child.
        View pad = ((LinearLayout) activity.findViewById(IdRes.mainpad)).getChildAt(0);
        stroke(pad, 10, 10);
        stroke(pad, 60, 60);
        // A null color filter marks a button that can act: after two strokes undo has none and
        // redo has one.
        assertNull(button(IdRes.fd_undo).getColorFilter());
        assertNotNull(button(IdRes.fd_redo).getColorFilter());
        click(IdRes.fd_undo);
        assertNull(button(IdRes.fd_redo).getColorFilter());
        click(IdRes.fd_redo);
        assertNotNull(button(IdRes.fd_redo).getColorFilter());
        click(IdRes.fd_clear);
        assertNotNull(button(IdRes.fd_undo).getColorFilter());
        // The reference is taken before the next clear and read after it, so clear must wipe this
        // same bitmap and not replace it.
        Bitmap layer = (Bitmap) field(pad, "bitmap");
        for (int n = 0; n < 24; n++)
            stroke(pad, 10, 10);
        // The strokes from (10, 10) pass through (30, 25), so that pixel must hold paint.
        assertNotEquals(0, layer.getPixel(30, 25));
        click(IdRes.fd_clear);
        stroke(pad, 200, 200);
        // The stroke at (200, 200) ends at (240, 230), far from (30, 25), so that pixel must be
        // empty again.
        assertEquals(0, layer.getPixel(30, 25));

        // Two clicks on each toggle must bring its icon back to where it started.
        click(IdRes.fd_eraser);
        assertEquals(DrawableRes.ic_pen2, icon(IdRes.fd_eraser));
        click(IdRes.fd_eraser);
        assertEquals(DrawableRes.ic_eraser, icon(IdRes.fd_eraser));
        click(IdRes.fd_emboss);
        assertEquals(DrawableRes.ic_noemboss, icon(IdRes.fd_emboss));
        click(IdRes.fd_emboss);
        assertEquals(DrawableRes.ic_emboss, icon(IdRes.fd_emboss));

        Paint paint = (Paint) field(activity, "paint");
        click(IdRes.fd_size);
        // Moving the size dialog's first SeekBar to 42 and pressing OK must give a stroke width of
        // exactly 42.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SeekBar.class, new ArrayList<>()).get(0).setProgress(42);
        clickOk();
        assertEquals(42f, paint.getStrokeWidth(), 0f);
        click(IdRes.fd_color);
        List<ColorPickerView> swatches = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ColorPickerView.class, new ArrayList<>());
        // The color dialog holds 8 swatches; choosing the third must deselect the first, and OK
        // copies its private color into the paint.
        assertEquals(8, swatches.size());
        swatches.get(2).performClick();
        assertFalse(swatches.get(0).isSelected());
        clickOk();
        assertEquals(field(swatches.get(2), "color"), paint.getColor());

        Bitmap flag = BitmapFactory.decodeFile(Settings.getFlagFile().getPath());
        File drawing = activity.getFileStreamPath(Settings.drawingFile);
        // A pass for the save button and a pass for back, marked by id 0; each must write a
        // drawing the size of the flag image, to within 1 px, and finish the activity.
        for (int id : new int[] { IdRes.fd_save, 0 }) {
            drawing.delete();
            if (id == 0)
                activity.onBackPressed();
            else
                click(id);
            Bitmap saved = BitmapFactory.decodeFile(drawing.getPath());
            assertEquals(flag.getWidth(), saved.getWidth(), 1);
            assertEquals(flag.getHeight(), saved.getHeight(), 1);
            assertTrue(activity.isFinishing());
        }
    }
}
