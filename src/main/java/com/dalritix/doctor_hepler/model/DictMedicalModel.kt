/*
 * Holds a single flag as a string that defaults to "0".
 */
package com.dalritix.doctor_hepler.model

data class DictMedicalModel(
    var MEDICAL_FACE_BUS_FLAG: String = "0"
)
