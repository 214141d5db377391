// Stand-in for the Flutter engine's method call, under the name the app's build gave it.
package x1;

import java.util.Map;

public final class a_2 {
    // The method name.
    public final Object f;

    // The arguments.
    public final Object g;

    public a_2(String method, Object arguments) {
        f = method;
        g = arguments;
    }

    // The value under key when the arguments are a map; null when there are none.
    public Object a(String key) {
        return g == null ? null : ((Map<?, ?>) g).get(key);
    }
}
