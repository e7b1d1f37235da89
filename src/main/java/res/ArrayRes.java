package res;

import com.pelrolix.brazil_free.R;

/** String arrays of the app. */
public final class ArrayRes {
    /**
     * In the same order as Countries.ids; entries are paired by index.
     */
    public static final int country_names = R.array.country_names;
}
