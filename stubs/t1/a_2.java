// Stand-in for the Flutter engine's plugin interface, under the name the app's build gave it.
package t1;

import G0.e_2;

public interface a_2 {
    // Attach: the engine hands in the binding.
    void f(e_2 binding);

    // Detach.
    void j(e_2 binding);
}
