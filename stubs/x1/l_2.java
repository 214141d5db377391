// Stand-in for the Flutter engine's method-call handler, under the name the app's build gave it.
package x1;

import android.content.pm.PackageManager;

import w1.i_2;

public interface l_2 {
    void e(a_2 call, i_2 result) throws PackageManager.NameNotFoundException;
}
