/*
 * Pairs a phone number and id with a selection flag, false by default.
 */
package com.dalritix.doctor_hepler.model

data class PhoneSelectModel(var phone:String,var id:String ,var isSelect:Boolean=false)
