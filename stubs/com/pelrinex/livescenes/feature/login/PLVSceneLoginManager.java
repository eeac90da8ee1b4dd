// Stand-in for the Polyv live SDK (its com.pelrinex packages), written from the app's callers.
package com.pelrinex.livescenes.feature.login;

import com.pelrinex.livescenes.feature.login.model.PLVLoginVO;

/** A sign-in to the live service, which can't be had here: every login is refused. */
public class PLVSceneLoginManager implements IPLVSceneLoginManager {
    public static final String UNAVAILABLE = "直播服务不可用";

    @Override
    public void loginStreamerNew(String channelId, String password, OnStringCodeLoginListener<PLVLoginVO> listener) {
        listener.onLoginFailed(UNAVAILABLE, "service unavailable", new IllegalStateException(UNAVAILABLE));
    }
}
