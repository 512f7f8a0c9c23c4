package unnamed;

import java.util.HashMap;

/**
 * Stand-in for the sync service, whose server can't be had here: each syncable only counts the
 * changes that wait to be sent.
 */
public class SyncManager {
    private static SyncManager instance;

    public HashMap<String, Syncable> syncables = new HashMap<String, Syncable>();

    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public Syncable getSyncable(String name) {
        if (!syncables.containsKey(name)) {
            syncables.put(name, new Syncable());
        }
        return syncables.get(name);
    }

    public static class Syncable {
        public int pendingChanges = 0;

        public void notifyChanged() {
            pendingChanges++;
        }
    }
}
