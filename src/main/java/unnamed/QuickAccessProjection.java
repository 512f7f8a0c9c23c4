/*
 * Columns _id, title, url and item_order for a query projection, in that order.
 */
package unnamed;

public class QuickAccessProjection {
    public static final String[] PROJECTION = {"_id", "title", "url", "item_order"};
}
