package unnamed;

import android.content.Context;

import com.x.webshuttle.R;

/**
 * The search engines are named in the array search_engine_names; the setting "search_engine" is
 * the index of the current one, and "search_hint" 0 turns the engine hint off.
 */
public class SearchEngineManager {
    private static SearchEngineManager instance;

    public String[] names;

    public SearchEngineManager(Context context) {
        names = context.getResources().getStringArray(R.array.search_engine_names);
    }

    /**
     * Must run before getInstance, which returns null until then. Each call replaces the instance.
     */
    public static void init(Context context) {
        instance = new SearchEngineManager(context);
    }

    public static SearchEngineManager getInstance() {
        return instance;
    }

    public boolean isHintEnabled() {
        // Unset counts as 1, so the hint is on by default.
        return AppSettings.getInstance().getInt("search_hint", 1) != 0;
    }

    public SearchSuggestion getCurrentEngine() {
        // Unset selects the first name. A stored index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return new SearchSuggestion(names[AppSettings.getInstance().getInt("search_engine", 0)]);
    }
}
