/*
 * Forwards room kit authentication events to the Flutter side. Each NEAuthEvent is turned into a
 * string status and sent, together with the current login state, through the event sink held by
 * AuthServicePlatform.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.service.NEAuthEvent
import com.netease.yunxin.kit.roomkit.api.service.NEAuthListener

class AuthEventListener(
    private val platform: AuthServicePlatform
) : NEAuthListener {

    override fun onAuthEvent(evt: NEAuthEvent) {
        // If the platform has no sink set, the event is dropped. isLoggedIn is read when the event
        // arrives, and the empty trailing lambda ignores the reply.
        platform.authStatusEventSink?.onAuthStatusChanged(
            Pigeon.AuthStatusEvent.Builder()
                .setStatus(
                    when (evt) {
                        // The when has no else branch, so it must list every NEAuthEvent constant
                        // to compile.
                        NEAuthEvent.KICK_OUT -> "KickOut"
                        NEAuthEvent.TOKEN_EXPIRED -> "TokenExpired"
                        NEAuthEvent.INCORRECT_TOKEN -> "IncorrectToken"
                        NEAuthEvent.FORBIDDEN -> "Forbidden"
                        NEAuthEvent.ACCOUNT_TOKEN_ERROR -> "AccountTokenError"
                        NEAuthEvent.LOGGED_IN -> "LoggedIn"
                        NEAuthEvent.LOGGED_OUT -> "LoggedOut"
                    }
                )
                .setIsLoggedIn(platform.authService.isLoggedIn)
                .build()
        ) { }
    }

}
