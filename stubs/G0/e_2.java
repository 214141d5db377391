// Stand-in for the Flutter engine's plugin binding, under the name the app's build gave it.
package G0;

public final class e_2 {
    // The application context.
    public final Object a_3;

    // The binary messenger.
    public final Object b;

    public e_2(Object applicationContext, Object messenger) {
        a_3 = applicationContext;
        b = messenger;
    }
}
