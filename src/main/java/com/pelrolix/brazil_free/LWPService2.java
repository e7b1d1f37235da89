package com.pelrolix.brazil_free;

/**
 * The live wallpaper service is not part of this app; only its flag that tells it to reload the
 * settings is kept here.
 */
public class LWPService2 {
    /**
     * A preference change sets this to true, as Flag3DTest expects.
     */
    public static boolean preferencesChanged;
}
