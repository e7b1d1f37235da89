/*
 * Each constant copies one view id from the app's generated R class under the same name. The tests
 * look these views up in Flag3D, FlagDraw, FlagInfo and FlagListPref.
 */
package res;

import com.pelrolix.brazil_free.R;

/** View ids of the app's layouts, named as the activities use them. */
public final class IdRes {
    /**
     * Flag3DTest expects gameFrame's first child to be the GLSurfaceView and buttonBar to be the
     * last child of rootLayout.
     */
    public static final int rootLayout = R.id.rootLayout;
    public static final int gameFrame = R.id.gameFrame;
    public static final int buttonBar = R.id.buttonBar;
    public static final int soundButton = R.id.soundButton;
    public static final int musicButton = R.id.musicButton;
    public static final int cameraButton = R.id.cameraButton;
    /**
     * The fd_ ids are FlagDraw's tool buttons, which show whether they can act through their color
     * filter.
     */
    public static final int fd_eraser = R.id.fd_eraser;
    public static final int fd_size = R.id.fd_size;
    public static final int fd_color = R.id.fd_color;
    public static final int fd_emboss = R.id.fd_emboss;
    public static final int fd_undo = R.id.fd_undo;
    public static final int fd_redo = R.id.fd_redo;
    public static final int fd_clear = R.id.fd_clear;
    public static final int fd_save = R.id.fd_save;
    /**
     * The drawing pad is the first child of this LinearLayout.
     */
    public static final int mainpad = R.id.mainpad;
    /**
     * In FlagInfo these rows are spinners, and infoCode, infoTimezone and infoVehicle are hidden
     * when their data is marked absent.
     */
    public static final int infoArea = R.id.infoArea;
    public static final int infoPopulation = R.id.infoPopulation;
    public static final int infoCode = R.id.infoCode;
    public static final int infoTimezone = R.id.infoTimezone;
    public static final int infoVehicle = R.id.infoVehicle;
    public static final int urlText = R.id.urlText;
    public static final int toptitle = R.id.toptitle;
    public static final int adLayout = R.id.adLayout;
}
