// Stand-in for the ad network's controller, which is not rebuilt here: it shows no ad and sends
// no request; the banner it attaches is an empty view.
package ads;

import android.app.Activity;
import android.widget.FrameLayout;

import j0.i_2;

public class AdController {
    private static AdController instance;
    private i_2 banner;

    /** The controller that the activities share. */
    public static AdController getInstance(Activity activity) {
        if (instance == null)
            instance = create(activity);
        return instance;
    }

    public static AdController create(Activity activity) {
        return new AdController();
    }

    public i_2 attachBanner(FrameLayout layout, Activity activity) {
        banner = new i_2(activity);
        layout.addView(banner);
        return banner;
    }

    public void onExit() {
    }

    public void release() {
        if (banner != null && banner.getParent() instanceof FrameLayout)
            ((FrameLayout) banner.getParent()).removeView(banner);
        banner = null;
    }
}
