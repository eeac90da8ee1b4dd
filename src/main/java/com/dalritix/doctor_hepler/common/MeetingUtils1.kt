/*
 * Links native screens to a running Flutter meeting screen, asking it for a meeting's status
 * before opening the meeting route and logging it out on request.
 */
package com.dalritix.doctor_hepler.common

import android.content.Context
import android.util.Log
import com.dalritix.doctor_hepler.base.AppManager
import com.dalritix.doctor_hepler.flutter.MeetingFlutterActivity

object MeetingUtils1 {

    const val TAG = "MeetingUtils1"

    @JvmStatic
    fun getMeetingInfo(context :Context, mtId:String){
        val activity = AppManager.getAppManager().findActivity(MeetingFlutterActivity::class.java)
        Log.d(TAG, "getMeetingInfo:activity ${activity == null}")
        activity?.flutterApi?.findMeetingStatus(mtId) {
            Log.d(TAG, "getMeetingInfo: ${it.getOrNull()}")
            // A null status counts as 0. Only 0 and 1 open the route; other values do nothing.
            when ((it.getOrNull() ?: 0L).toInt()) {
                0, 1 -> {
                    IntentHelper.startFlutterActivity(context, "/meeting/neteaseMeeting?mdtId=$mtId")
                }
            }
        } ?: run {
            // Runs when the chain yields null, such as when no meeting screen is found, so the
            // route opens unchecked.
            IntentHelper.startFlutterActivity(context, "/meeting/neteaseMeeting?mdtId=$mtId")
        }
    }

    @JvmStatic
    fun loginOut() {
        val activity = AppManager.getAppManager().findActivity(MeetingFlutterActivity::class.java)
        if (activity != null) {
            if (!activity.isDestroyed) {
                activity.meetingLogout();
            }
        }

    }
}
