/*
 * Each constant copies, under the same name, one layout id from the generated R class of the app's
 * package, so the res package can name it.
 */
package res;

import com.pelrolix.brazil_free.R;

/** Layouts of the app. */
public final class LayoutRes {
    public static final int main = R.layout.main;
    public static final int flagdraw = R.layout.flagdraw;
    public static final int info = R.layout.info;
    public static final int spinner_item = R.layout.spinner_item;
    public static final int flaglist = R.layout.flaglist;
}
