// Stand-in for the Flutter engine's method-call reply, under the name the app's build gave it.
// It keeps the reply for the engine's side to read.
package w1;

public class i_2 {
    public Object value;

    public boolean notImplemented;

    // Success.
    public void c(Object value) {
        this.value = value;
    }

    // Not implemented.
    public void b() {
        notImplemented = true;
    }
}
