package com.dalritix.doctor_hepler.common;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class Exif {

    /**
     * The clockwise rotation, in degrees, that the JPEG's EXIF orientation asks for; 0 when the
     * data is missing or has no orientation.
     */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null) return 0;
        try {
            return new ExifInterface(new ByteArrayInputStream(jpeg)).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }
}
