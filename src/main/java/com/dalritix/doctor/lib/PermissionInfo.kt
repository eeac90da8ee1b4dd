/*
 * Holds one permission row's text; PermissionsAdapter displays only the title.
 */
package com.dalritix.doctor.lib

data class PermissionInfo(
        var permission: String? = null,
        var title: String? = null,
        var description: String? = null)
