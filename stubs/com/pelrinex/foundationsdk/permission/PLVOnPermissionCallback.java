// Stand-in for the Polyv live SDK (its com.pelrinex packages), written from the app's callers.
package com.pelrinex.foundationsdk.permission;

import java.util.ArrayList;

public interface PLVOnPermissionCallback {
    void onAllGranted();

    void onPartialGranted(ArrayList<String> grantedPermissions, ArrayList<String> deniedPermissions,
                          ArrayList<String> deniedForeverPermissions);
}
