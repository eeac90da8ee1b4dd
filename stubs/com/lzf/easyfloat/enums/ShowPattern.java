// Stand-in for EasyFloat 2.x (com.lzf.easyfloat), written from the app's callers.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    /** A system overlay that stays over every app. */
    ALL_TIME
}
