// Stand-in for CameraView 1.x (com.otaliastudios.cameraview), written from the app's callers.
// The camera is a device: this view shows no preview and delivers the picture bytes it is given.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private Facing facing = Facing.BACK;
    private boolean started;
    private byte[] picture;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The JPEG that the next capturePicture delivers, standing for the camera's sensor. */
    public void setPicture(byte[] jpeg) {
        picture = jpeg;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        started = false;
        listeners.clear();
    }

    public boolean isStarted() {
        return started;
    }

    public Facing getFacing() {
        return facing;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /** Delivers the given picture to every listener on the main thread, if the camera runs. */
    public void capturePicture() {
        if (!started || picture == null) return;
        final byte[] jpeg = picture;
        post(() -> {
            for (CameraListener l : new ArrayList<>(listeners)) l.onPictureTaken(jpeg);
        });
    }
}
