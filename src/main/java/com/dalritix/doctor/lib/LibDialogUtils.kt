/*
 * Builds bottom sheet dialogs that explain permissions to the user. Both public functions inflate
 * a layout, show it through showBottomSheetNOScroll, which opens the sheet fully expanded and
 * keeps it there, then wire close and ok buttons. alertBottomPermissions lists PermissionInfo rows
 * through PermissionsAdapter and returns control through the call or close Runnable.
 * alertPermissionsPage shows a fixed message naming the missing permission and can send the user
 * to the settings page through Permissions.jumpPermissionPage.
 */
package com.dalritix.doctor.lib

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.lib.R

class LibDialogUtils {
    companion object {
        /**
         * The view must be non-null because the assertion throws otherwise. The dialog is shown
         * before its behavior is read and set to expanded.
         */
        private fun showBottomSheetNOScroll(context: Context, view: View?): BottomSheetDialog {
            val dialog = BottomSheetDialog(context, R.style.MyBottomSheetDialoglib)
            dialog.setContentView(view!!)
            dialog.show()
            val behavior: BottomSheetBehavior<*> = (dialog)!!.behavior
            //展开
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            //拖动时保持展开，禁止下拉隐藏
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
            return dialog
        }

        @JvmStatic
        fun alertBottomPermissions(activity: Context, permissions: MutableList<PermissionInfo>, call: Runnable?, close: Runnable?) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_permissions_grop, null)
            val dialog: BottomSheetDialog = showBottomSheetNOScroll(activity, view)
            // Rows come straight from the caller's list, so an empty list shows no rows, but both
            // buttons still work.
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.let {
                val adapter = PermissionsAdapter()
                it.adapter = adapter
                adapter.setNewData(permissions)
            }
            // Each button dismisses the sheet before running its Runnable, so the callback runs
            // after the sheet is gone. A null Runnable only closes the sheet.
            view?.findViewById<QMUIRoundButton>(R.id.closeButton)?.setOnClickListener {
                dialog.dismiss()
                close?.run()
            }
            view?.findViewById<QMUIRoundButton>(R.id.okButton)?.setOnClickListener {
                dialog.dismiss()
                call?.run()
            }
        }


        @JvmStatic
        fun alertPermissionsPage(activity: Context, string: String) {

            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_permissions, null)
            // The caller's string fills the %s slot as the name of the permission that was not
            // granted.
            val content = String.format("您好，检测到您%s未授予，功能使用受限，请前往设置页面授权。", string)
            view.findViewById<TextView>(R.id.content).setText(content)
            val dialog: BottomSheetDialog = showBottomSheetNOScroll(activity, view)
            view?.findViewById<TextView>(R.id.okButton)?.setOnClickListener {
                Permissions.jumpPermissionPage(activity);
                dialog.dismiss()
            }
            view?.findViewById<TextView>(R.id.closeButton)?.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

}
