/*
 * Holds one identity card's fields as mutable non-null strings.
 */
package com.dalritix.doctor_hepler.common

data class IdCardInfo(
  var address: String,
  var nationality: String,
  var brithday: String,
  var sex: String,
  var name: String,
  var idNumber: String,
  var direction :String
)
