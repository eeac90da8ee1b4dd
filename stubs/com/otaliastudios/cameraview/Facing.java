// Stand-in for CameraView 1.x (com.otaliastudios.cameraview), written from the app's callers.
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
