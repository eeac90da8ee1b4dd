/*
 * Pairs a share entry's title and icon with a CallbackZ, the only reassignable field.
 */
package com.dalritix.doctor_hepler.medical.model

import com.dalritix.doctor_hepler.common.CallbackZ

data class ShareItemModel(val title:String,
                          val icon:Int,
                          var callbackZ:CallbackZ)
