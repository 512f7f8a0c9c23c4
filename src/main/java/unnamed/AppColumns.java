package unnamed;

/**
 * Columns of the apps table that the launcher reads.
 */
public class AppColumns {
    /**
     * The order gives cursor column indexes 0 to 3.
     */
    public static final String[] PROJECTION = {"_id", "app_name", "package_name", "item_order"};
}
