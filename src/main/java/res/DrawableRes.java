/*
 * Each constant copies one drawable id from the app's generated R class under the same name, and
 * the tests compare button icons against these ids.
 */
package res;

import com.pelrolix.brazil_free.R;

/** Icons that the activities swap at run time. */
public final class DrawableRes {
    public static final int soundOn = R.drawable.sound_on;
    public static final int soundOff = R.drawable.sound_off;
    public static final int musicOn = R.drawable.music_on;
    public static final int musicOff = R.drawable.music_off;
    /**
     * Toggles swap within a pair: one click on the eraser button shows ic_pen2 and a second brings
     * back ic_eraser, and the emboss button does the same with ic_noemboss and ic_emboss.
     */
    public static final int ic_pen2 = R.drawable.ic_pen2;
    public static final int ic_eraser = R.drawable.ic_eraser;
    public static final int ic_noemboss = R.drawable.ic_noemboss;
    public static final int ic_emboss = R.drawable.ic_emboss;
}
