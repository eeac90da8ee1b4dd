// Stand-in for the Polyv live SDK (its com.pelrinex packages), written from the app's callers.
package com.pelrinex.livescenes.feature.login;

import com.pelrinex.livescenes.feature.login.model.PLVLoginVO;

public interface IPLVSceneLoginManager {
    void loginStreamerNew(String channelId, String password, OnStringCodeLoginListener<PLVLoginVO> listener);

    abstract class OnStringCodeLoginListener<T> {
        public abstract void onLoginSuccess(T loginVO);

        public abstract void onLoginFailed(String msg, Throwable throwable);

        public abstract void onLoginFailed(String msg, String code, Throwable throwable);
    }
}
