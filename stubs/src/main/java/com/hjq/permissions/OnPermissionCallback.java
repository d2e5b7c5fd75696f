// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions), which no registry serves.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** permissions: those granted; all: every requested permission was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions: those denied; never: at least one was denied with "don't ask again". */
    void onDenied(List<String> permissions, boolean never);
}
