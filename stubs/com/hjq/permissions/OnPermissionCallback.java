/* Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: only the members the app calls. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
