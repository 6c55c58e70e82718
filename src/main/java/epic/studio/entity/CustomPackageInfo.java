/*
 * Immutable holder pairing an Android PackageInfo with a display label and a size already
 * formatted as text; the constructor sets all three fields once and the getters only read them.
 */
package epic.studio.entity;

import android.content.pm.PackageInfo;

public class CustomPackageInfo {
    private final PackageInfo packageInfo;
    private final String label;
    private final String size;

    public CustomPackageInfo(PackageInfo packageInfo, String label, String size) {
        this.packageInfo = packageInfo;
        this.label = label;
        this.size = size;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getLabel() {
        return label;
    }

    public String getSize() {
        return size;
    }
}
