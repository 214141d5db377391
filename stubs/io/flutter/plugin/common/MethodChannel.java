// Stand-in for the Flutter engine's method channel.
package io.flutter.plugin.common;

import android.content.pm.PackageManager;

public class MethodChannel {
    private final BinaryMessenger messenger;

    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    // Sets this channel's handler on the messenger; null clears it.
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result) throws PackageManager.NameNotFoundException;
    }

    // The reply to a call. It keeps the reply for the engine's side to read.
    public static class Result {
        public Object value;

        public boolean notImplemented;

        public void success(Object value) {
            this.value = value;
        }

        public void notImplemented() {
            notImplemented = true;
        }
    }
}
