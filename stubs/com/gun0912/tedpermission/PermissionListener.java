/* Stand-in for TedPermission (not served by any registry reachable here): it checks the asked permissions and reports the result; it asks the user nothing. */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
