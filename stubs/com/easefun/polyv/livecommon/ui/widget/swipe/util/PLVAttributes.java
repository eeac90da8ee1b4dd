// Stand-in for the Polyv live SDK (com.easefun.polyv), written from the app's callers.
package com.easefun.polyv.livecommon.ui.widget.swipe.util;

public class PLVAttributes {
    /** Single: opening a row closes the others. Multiple: rows open independently. */
    public enum Mode { Single, Multiple }
}
