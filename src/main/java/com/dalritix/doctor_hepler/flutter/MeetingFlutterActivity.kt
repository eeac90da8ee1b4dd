/*
 * A Flutter host screen for meetings that registers the native API handler and keeps a Dart-facing
 * interface for calls such as meetingLogout. setMeetingStatus stores a status set from outside the
 * class. When that status is 4, leaving the app or pressing back switches to picture-in-picture at
 * a 9:16 portrait ratio on Android O and later.
 */
package com.dalritix.doctor_hepler.flutter

import android.app.PictureInPictureParams
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Rational
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import unnamed.FlutterInterface
import unnamed.NativeInterface

class MeetingFlutterActivity : FlutterFragmentActivity() {



    companion object {
        const val TAG = "MeetingFlutterActivity"
    }

    var flutterApi: FlutterInterface? = null
    /**
     * Only the value 4 enables picture-in-picture; any other value, including the initial 0,
     * leaves pip() doing nothing.
     */
    private var meetingStatus = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy: ")
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        NativeInterface.setUp(flutterEngine.dartExecutor,
            PigeonApiImplementation(this))
        flutterApi = FlutterInterface(flutterEngine.dartExecutor)
    }


    fun setMeetingStatus(status: Int) {
        meetingStatus = status
    }

    /**
     * Does nothing until configureFlutterEngine has set flutterApi.
     */
    fun meetingLogout() {
        val api = flutterApi ?: return
        api.meetingLogout() {
            Log.d(TAG, "meetingLogout: ")
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        pip()
    }

    override fun onBackPressed() {
        // Picture-in-picture is attempted only after the default back handling has run.
        super.onBackPressed()
        pip()
    }

    private fun pip() {
        if (meetingStatus != 4) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPictureInPictureMode(PictureInPictureParams.Builder()
                .setAspectRatio(Rational(9, 16))
                .build())
        }
    }



}
