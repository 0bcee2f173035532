package about;

import android.content.Context;
import android.content.pm.PackageManager;

public final class VersionHelper {

    /**
     * The version name of the manifest, or an empty text if the package can't be read.
     */
    public static String getVersionName(final Context context) {
        try {
            // Flags of 0 ask for no optional parts of the package info; versionName needs none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
