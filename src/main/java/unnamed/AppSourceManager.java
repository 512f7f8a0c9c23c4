package unnamed;

import java.util.HashMap;

/**
 * Keeps the app's sources by id and loads them.
 */
public class AppSourceManager {
    private static AppSourceManager instance;

    public HashMap<String, AppSource<?>> sources = new HashMap<String, AppSource<?>>();

    public static AppSourceManager getInstance() {
        // Created on first use.
        if (instance == null) {
            instance = new AppSourceManager();
        }
        return instance;
    }

    public AppSource<?> getSource(String id) {
        return sources.get(id);
    }

    public void addSource(AppSource<?> source) {
        // The id must be set first; a source with the same id replaces the earlier one.
        sources.put(source.id, source);
    }

    /**
     * Loads the source's data, again when reload is set or it has none yet, and tells the
     * listener whether that worked.
     */
    public <T> void load(AppSource<T> source, boolean reload, AppSourceListener listener, Object params) {
        // loadData runs on the calling thread, so the caller waits for it.
        if (reload || source.data == null) {
            try {
                source.data = source.loadData(params);
            } catch (Exception e) {
                // data keeps its earlier value; with none yet, the next load tries again.
                listener.onDataError(source);
                return;
            }
        }
        listener.onDataLoaded(source);
    }
}
