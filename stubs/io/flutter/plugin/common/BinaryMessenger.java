// Stand-in for the Flutter engine's binary messenger.
package io.flutter.plugin.common;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter's BinaryMessenger is an interface sending byte buffers; this class runs the handler
 * synchronously and returns its reply.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    // Delivers the call to the channel's handler; a channel with none answers "not implemented".
    public MethodChannel.Result send(String channel, MethodCall call) throws PackageManager.NameNotFoundException {
        MethodChannel.Result result = new MethodChannel.Result();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
        return result;
    }
}
