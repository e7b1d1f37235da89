package com.pelrolix.brazil_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's settings, loaded from the preferences file "alwp_flag3d.450", and the files and sizes
 * that the screens share.
 */
public class Settings {
    /** The drawing over the flag, in the app's files: FlagDraw writes it, the game lays it over the flag. */
    public static final String drawingFile = "flag_drawing.png";
    /**
     * Reloaded by loadPreferences; false matches the default in the preferences XML.
     */
    public static boolean useDeviceLanguage = false;
    /** Path of the song that BGService plays; null until the preferences are loaded. */
    private static String songPath;

    public static void log(String text) {
        Log.d("Flag3D", text);
    }

    /**
     * Loads the setting named by key from prefs, or every setting when key is null. The defaults
     * are those of the preferences XML.
     */
    public static void loadPreferences(SharedPreferences prefs, Context context, String key) {
        // A null key reloads every setting; any other key reloads only its own, and the other
        // fields keep their values.
        if (key == null || key.equals("useDeviceLanguage"))
            useDeviceLanguage = prefs.getBoolean("useDeviceLanguage", false);
        if (key == null || key.equals("songPath"))
            songPath = prefs.getString("songPath", "");
    }

    /**
     * Returns "" when no song has been set.
     */
    public static String getSongPath(Context context) {
        // A service may start before any activity has loaded the preferences.
        if (songPath == null)
            loadPreferences(context.getSharedPreferences("alwp_flag3d.450", Context.MODE_PRIVATE), context, null);
        return songPath;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** The flag image in the app's files, copied there from the asset flag.png the first time. */
    public static File getFlagFile() {
        Context context = App.getAppContext();
        File file = new File(context.getFilesDir(), "flag.png");
        // Copied once only; a failed copy deletes the partial file, so the next call tries again.
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open("flag.png");
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
            } catch (Exception e) {
                log("flag copy failed: " + e);
                // The returned file then does not exist, and FlagGame.create checks exists()
                // before reading it.
                file.delete();
            }
        }
        return file;
    }

    /**
     * The argument order is height then width, the reverse of createScaledBitmap's.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
