// Stand-in for the Kotlin standard library's isBlank, under the name the app's build gave it.
package Z1;

import kotlin.text.StringsKt;

public final class j_2 {
    public static boolean a0(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
