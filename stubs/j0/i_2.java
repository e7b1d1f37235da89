// Stand-in for the ad network's banner view: an empty view that shows no ad.
package j0;

import android.content.Context;
import android.view.View;

public class i_2 extends View {
    public i_2(Context context) {
        super(context);
    }
}
