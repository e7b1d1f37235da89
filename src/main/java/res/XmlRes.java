package res;

import com.pelrolix.brazil_free.R;

/** Preference screens; the settings file's defaults come from one XML under both names. */
public final class XmlRes {
    public static final int preferences = R.xml.preferences;
    /**
     * The same XML as preferences: both names load one set of defaults.
     */
    public static final int alwp_prefs = R.xml.preferences;
    public static final int morelist = R.xml.morelist;
}
