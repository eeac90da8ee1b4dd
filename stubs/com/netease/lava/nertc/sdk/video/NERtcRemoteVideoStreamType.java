// Stand-in for the NERtc RTC SDK (com.netease.lava), written from the app's callers.
package com.netease.lava.nertc.sdk.video;

public enum NERtcRemoteVideoStreamType { kNERtcRemoteVideoStreamTypeHigh, kNERtcRemoteVideoStreamTypeLow }
