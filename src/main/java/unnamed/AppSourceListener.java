/*
 * AppSourceManager.load calls exactly one of these per load.
 */
package unnamed;

public interface AppSourceListener {
    void onDataLoaded(AppSource<?> source);

    void onDataError(AppSource<?> source);
}
