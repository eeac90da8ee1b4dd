/*
 * Tab entry with an icon, a key, a name and a sort order, all optional.
 */
package com.dalritix.doctor_hepler.model

data class DiscoverTabModel(
    var moduleIcon: String? = null,
    var moduleKey: String? = null,
    var moduleName: String? = null,
    var sort: Int? = null
)
