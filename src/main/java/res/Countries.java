package res;

/**
 * Ids of the countries in the list of other flags, in the order of the array country_names. Each
 * id names its icon in assets/morelist/country and its app, com.pelrolix.&lt;id&gt;_free.
 */
public final class Countries {
    /**
     * Item 1 here becomes the store id com.pelrolix.argentina_free.
     */
    public static final String[] ids = { "brazil", "argentina", "chile", "colombia" };
}
