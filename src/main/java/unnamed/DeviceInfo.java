package unnamed;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {
    private static DeviceInfo instance;

    public Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new DeviceInfo(context);
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    public String getManufacturer() {
        // Lower-cased so callers can compare with lower-case names.
        return Build.MANUFACTURER.toLowerCase();
    }

    /**
     * A dimension of the system's own resources, in pixels; 0 where the system has none of that
     * name.
     */
    public int getSystemDimension(String name) {
        // getIdentifier gives 0 where the system has no such name, e.g. "status_bar_height".
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
