// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.common.ui.recyclerview.decoration;

/** The kit's grid spacing is the app's own (ui.widget.SpacingDecoration): same arguments, same gaps. */
public class SpacingDecoration extends com.dalritix.doctor_hepler.ui.widget.SpacingDecoration {
    public SpacingDecoration(int hSpacing, int vSpacing, boolean includeEdge) {
        super(hSpacing, vSpacing, includeEdge);
    }
}
