// Stand-in for EasyFloat 2.x (com.lzf.easyfloat), written from the app's callers.
package com.lzf.easyfloat.permission.rom;

public final class MiuiUtils {
    private MiuiUtils() {
    }

    /** The MIUI version name such as "V9" (system property ro.miui.ui.version.name), or "" off MIUI. */
    public static String getMiuiVersion() {
        try {
            Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, "ro.miui.ui.version.name");
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
