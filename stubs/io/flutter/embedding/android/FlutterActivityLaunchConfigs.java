// Stand-in for the Flutter embedding (io.flutter), written from the app's callers.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode { opaque, transparent }
}
