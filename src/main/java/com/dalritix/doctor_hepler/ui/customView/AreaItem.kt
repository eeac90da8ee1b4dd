/*
 * Holds one area record whose fields, tree ones included, are all strings.
 */
package com.dalritix.doctor_hepler.ui.customView

data class AreaItem (
        val area_code:String,
        val parent_code:String,
        val parent_codes:String,
        val tree_sort:String,
        val tree_sorts:String,
        val tree_leaf:String,
        val tree_level:String,
        val tree_names:String,
        val area_name:String,
        val area_type:String,
        val status:String,
        val create_by:String,
        val create_date:String,
        val update_date:String,
        val remarks:String
)
{
    /**
     * Returns only the name, so anything that shows an item through toString shows the area name.
     */
    override fun toString(): String {
        return area_name
    }
}
