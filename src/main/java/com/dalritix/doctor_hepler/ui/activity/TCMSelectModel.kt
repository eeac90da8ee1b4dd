/*
 * Holds a nullable list of TCM info items together with a tip string that starts out empty.
 */
package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.medical.model.TCMInfoModel

class TCMSelectModel {
    var tcmList: MutableList<TCMInfoModel>? = null
    var tip: String? = ""
}
