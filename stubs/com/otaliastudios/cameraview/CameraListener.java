// Stand-in for CameraView 1.x (com.otaliastudios.cameraview), written from the app's callers.
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    /** Called on the main thread with the JPEG bytes of a captured picture. */
    public void onPictureTaken(byte[] jpeg) {
    }
}
