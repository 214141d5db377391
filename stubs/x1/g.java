// Stand-in for the Flutter engine's binary messenger, under the name the app's build gave it.
package x1;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import w1.i_2;

public class g {
    private final Map<String, l_2> handlers = new HashMap<>();

    public void setHandler(String channel, l_2 handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    // Delivers the call to the channel's handler; a channel with none answers "not implemented".
    public i_2 send(String channel, a_2 call) throws PackageManager.NameNotFoundException {
        i_2 result = new i_2();
        l_2 handler = handlers.get(channel);
        if (handler == null) {
            result.b();
        } else {
            handler.e(call, result);
        }
        return result;
    }
}
