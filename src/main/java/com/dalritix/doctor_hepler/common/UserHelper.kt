/*
 * Sends ID-card images for recognition and masks account numbers for display. The front and back
 * helpers only choose the side tag, then call verifyIdCard. verifyIdCard shows a progress dialog
 * for the request and passes a non-null IDCard to the callback.
 */
package com.dalritix.doctor_hepler.common

import android.app.Activity
import android.text.TextUtils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.IDCard
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import java.io.File

object UserHelper {

  //身份证正反面的标识
  var VERIFY_ID_CARD_FRONT_TAG = "1"
  var VERIFY_ID_CARD_BACK_TAG = "2"

  @JvmStatic
  fun verifyIdCardFront(c: Activity, f: File, callbackZ: CallbackZ?) {
    verifyIdCard(VERIFY_ID_CARD_FRONT_TAG, c, f, callbackZ)
  }


  @JvmStatic
  fun verifyIdCardBack(c: Activity, f: File, callbackZ: CallbackZ?) {
    verifyIdCard(VERIFY_ID_CARD_BACK_TAG, c, f, callbackZ)
  }


  @JvmStatic
  fun verifyIdCard(frontTag: String, c: Activity, f: File, callbackZ: CallbackZ?) {
    val dialog = Utils.createProgress(c)
    ApiService.verifyIdCardNew(frontTag, f,
      object : ProgressDialogCallBack<IDCard?>(dialog) {

        override fun onSuccess(model: IDCard?) {
          // A null callbackZ also leads to the failure toast, even when recognition returned a
          // model.
          if (null != model && null != callbackZ) {
            callbackZ.call(model)
          } else {
            Utils.showToast("身份证验证失败，请重新上传")
          }
        }

        override fun onError(e: ApiException) {
          super.onError(e)
          Utils.toast(e.message)
        }
      })
  }


  @JvmStatic
  fun showNewNumber(account: String?): String? {
    var result = account
    try {
      if (!TextUtils.isEmpty(account)) {
        result = java.lang.StringBuilder()
          .append(account?.substring(0, 3))
          .append("****")
          .append(account?.substring(7, 11)).toString()
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return result
  }

}
