/*
 * Each constant copies one string id from the app's generated R class.
 */
package res;

import com.pelrolix.brazil_free.R;

/** Strings of the app. */
public final class StringRes {
    /**
     * The constants keep the resource names exactly as they are, so each one resolves to the
     * string of that name in whichever language the resources pick.
     */
    public static final int shareMessage = R.string.shareMessage;
    public static final int share = R.string.share;
    public static final int imageTitle = R.string.imageTitle;
    public static final int cancel = R.string.cancel;
    public static final int fd_stroke = R.string.fd_stroke;
    public static final int info_area = R.string.info_area;
    public static final int pct_land = R.string.pct_land;
    public static final int info_population = R.string.info_population;
    public static final int info_country_code = R.string.info_country_code;
    public static final int info_timezone = R.string.info_timezone;
    public static final int info_vehicle = R.string.info_vehicle;
    public static final int other_apps_title = R.string.other_apps_title;
    public static final int detail = R.string.detail;
}
