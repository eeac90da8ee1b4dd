// Stand-in for the Polyv live SDK (its com.pelrinex packages), written from the app's callers.
package com.pelrinex.livescenes.config;

public enum PLVLiveChannelType { PPT, ALONE }
