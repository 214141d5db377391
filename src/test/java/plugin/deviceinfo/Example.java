/*
 * Runs one plugin method named by system properties and prints what happened, so a call can be
 * tried by hand. It may first give the app's own package the signature from -Dsignature. Then it
 * attaches a fresh plugin and sends the call on the plugin's channel. It prints the reply or "not
 * implemented", then the first activity the call started as an intent URI, and detaches.
 */
package plugin.deviceinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the Flutter engine's part for one call.
 * mvn -q test -Dtest=Example -Dmethod=NAME [-Darg=VALUE | -Darg=key=value,key=value] [-Dsignature=HEX]
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String signature = System.getProperty("signature");
        if (signature != null) {
            // Replaces every signature on the app's package with this single one, so a signature
            // reply reflects only the given hex.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature(signature)};
        }
        BinaryMessenger messenger = new BinaryMessenger();
        FlutterPluginBinding binding = new FlutterPluginBinding(app, messenger);
        DeviceInfoPlugin plugin = new DeviceInfoPlugin();
        plugin.onAttachedToEngine(binding);
        MethodChannel.Result reply = messenger.send("device_info_plugin",
                new MethodCall(System.getProperty("method"), argument(System.getProperty("arg"))));
        System.out.println(reply.notImplemented ? "not implemented" : "reply: " + reply.value);
        // Only the first started activity is printed; any further ones are left unread.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started.toUri(0));
        }
        plugin.onDetachedFromEngine(binding);
    }

    // key=value pairs joined by commas go as a map, any other argument as a string.
    static Object argument(String arg) {
        if (arg == null || !arg.matches("\\w+=[^,]*(,\\w+=[^,]*)*")) {
            return arg;
        }
        Map<String, String> map = new HashMap<>();
        for (String pair : arg.split(",")) {
            // The limit of 2 keeps any later "=" inside the value, so "a=b=c" maps a to "b=c".
            String[] keyValue = pair.split("=", 2);
            map.put(keyValue[0], keyValue[1]);
        }
        return map;
    }
}
