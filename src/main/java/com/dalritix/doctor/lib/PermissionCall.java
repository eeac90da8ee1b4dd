/*
 * Callback that receives a list of PermissionInfo results in a single call.
 */
package com.dalritix.doctor.lib;

import java.util.List;

public interface PermissionCall {
    void call(List<PermissionInfo> permissions);
}
