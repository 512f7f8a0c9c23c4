package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The browser's database: the home page's quick access items and the launcher's apps. A row with
 * status -1 is removed from view; the add item (x:add-qa) keeps item_order -1 so it comes last.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context, "browser.db", null, 1);
    }

    public static void init(Context context) {
        instance = new DatabaseHelper(context);
    }

    public static DatabaseHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE quick_access (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT,"
                + " item_order INTEGER DEFAULT 0, item_type INTEGER DEFAULT 0, status INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT,"
                + " package_name TEXT UNIQUE ON CONFLICT IGNORE, item_order INTEGER DEFAULT 0, status INTEGER DEFAULT 0)");
        // onCreate runs only when the database file is first made, so the add item is inserted
        // once.
        ContentValues add = new ContentValues();
        add.put("title", "+");
        add.put("url", "x:add-qa");
        add.put("item_order", -1);
        add.put("item_type", 3);
        db.insert("quick_access", null, add);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
