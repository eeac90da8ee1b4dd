/*
 * Pairs a response code with an IdCardInfo body that may be null.
 */
package com.dalritix.doctor_hepler.common

data class IdCardInfoResult(
  var responseCode: String,
  var responseBody: IdCardInfo?
)
