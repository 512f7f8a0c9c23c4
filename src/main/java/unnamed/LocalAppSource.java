/*
 * Asks PackageManager for every activity that answers a main launcher intent and turns each match
 * into one AppInfo with its label, package, activity class and icon.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/**
 * The apps of this phone that can be launched (local://mobile.apps), as PackageManager lists them.
 */
public class LocalAppSource extends AppSource<AppInfo> {

    public LocalAppSource(boolean reload) {
    }

    @Override
    public ArrayList<AppInfo> loadData(Object params) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        // Flags 0 adds no filtering; an app with two launcher activities gives two entries with
        // the same packageName and different classNames.
        for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
            AppInfo app = new AppInfo();
            app.appName = ri.loadLabel(pm).toString();
            app.packageName = ri.activityInfo.packageName;
            app.className = ri.activityInfo.name;
            app.icon = ri.loadIcon(pm);
            apps.add(app);
        }
        return apps;
    }
}
