/*
 * Extends ContentModel and turns contentType, tabName and bigCoverImgFlag into a list item type.
 */
package com.dalritix.doctor_hepler.model

class DiscoverContentModel : ContentModel() {
    var tabName: String? = null
    override fun getItemType(): Int {
        // A null or unrecognised type gives 1, "Footer" gives 5, and "activity" gives 2.
        return when (contentType) {
            null -> 1
            "Footer" -> 5
            "video", "live" -> {

                // Video or live items give 4 when the tab is "精选" or bigCoverImgFlag is true, and
                // 6 otherwise.
                if (tabName == "精选" || bigCoverImgFlag == true) 4
                else 6

            }
            "activity" -> 2
            else -> 1
        }
    }

}
