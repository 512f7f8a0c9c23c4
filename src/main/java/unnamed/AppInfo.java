/*
 * Holds one launchable app's names and icon.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String appName;
    public String packageName;
    public String className;
    public Drawable icon;
}
