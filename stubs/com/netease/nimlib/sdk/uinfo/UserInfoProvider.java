// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.uinfo;

/** Where the SDK would ask the app for names and avatars; the stand-in shows no system notifications, so it asks nothing. */
public interface UserInfoProvider {
}
