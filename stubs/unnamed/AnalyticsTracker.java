package unnamed;

import java.util.ArrayList;

/**
 * Stand-in for the analytics service, which can't be had here: events are kept in memory, one
 * "event key=value" line each, and sent nowhere.
 */
public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    public ArrayList<String> events = new ArrayList<String>();

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void logEvent(String event, String key, String value) {
        events.add(event + " " + key + "=" + value);
    }
}
