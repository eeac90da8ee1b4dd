// Stand-in for EasyFloat 2.x (com.lzf.easyfloat), written from the app's callers.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    /** Free dragging; on release the window snaps to the nearer side. */
    RESULT_SIDE
}
