// Stand-in for the Huawei scan kit (com.huawei.hms), written from the app's callers.
package com.huawei.hms.ml.scan;

/** Decoding options; a still photo and a camera frame are decoded alike here. */
public class HmsScanAnalyzerOptions {
    public static class Creator {
        public Creator setPhotoMode(boolean photoMode) {
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
