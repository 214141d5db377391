// Stand-in for the Flutter engine's method channel, under the name the app's build gave it.
package A0;

import x1.g;
import x1.l_2;

public class h_2 {
    private final g messenger;

    private final String name;

    public h_2(g messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    // Sets this channel's handler on the messenger; null clears it.
    public void R(l_2 handler) {
        messenger.setHandler(name, handler);
    }
}
