package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * A named source of items; its data stays null until AppSourceManager has loaded it.
 */
public abstract class AppSource<T> {
    public String id;
    public String url;
    public Context context;
    /**
     * null before the first successful load; a failed load leaves the earlier data.
     */
    public ArrayList<T> data;

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ArrayList<T> getData() {
        return data;
    }

    /**
     * Reads the items from where url points; params are the caller's, handed on by load.
     */
    public abstract ArrayList<T> loadData(Object params) throws Exception;
}
