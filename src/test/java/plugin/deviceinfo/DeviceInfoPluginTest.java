/*
 * Runs DeviceInfoPlugin under Robolectric against simulated Android services. Each call goes
 * through the stub messenger the way the Flutter engine would send it, and each test checks the
 * reply or the activity the call started. The attach method hooks up the plugin before every test.
 * Tests then change the simulated package manager, Build fields or activity checking and call
 * again. A reply's value holds a success, and its notImplemented flag is set when no handler took
 * the call. Started activities are popped one at a time from the application's shadow, so each
 * check reads the intent of the call just made.
 */
package plugin.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.LinearLayout;

import app.attrs.AttrIds;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoPluginTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own messenger,
     * binding and plugin and starts with no handler registered.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final FlutterPluginBinding binding = new FlutterPluginBinding(app, messenger);
    private final DeviceInfoPlugin plugin = new DeviceInfoPlugin();

    @Before
    public void attach() {
        // Attaching must register the plugin's handler on the messenger; without it every send
        // below answers not implemented.
        plugin.onAttachedToEngine(binding);
    }

    private MethodChannel.Result send(String method, Object arg) throws Exception {
        // The channel name must equal the one the plugin registers, or the messenger finds no
        // handler and every call comes back not implemented.
        return messenger.send("device_info_plugin", new MethodCall(method, arg));
    }

    private Object call(String method, Object arg) throws Exception {
        // Gives null both for a null success value and for a call that was not implemented, so
        // tests that care about the difference use send.
        return send(method, arg).value;
    }

    private PackageInfo ownPackage() {
        // Robolectric hands back the PackageInfo it keeps for the app itself, so fields set on it
        // show up in the plugin's later lookups without reinstalling.
        return packages.getInternalMutablePackageInfo(app.getPackageName());
    }

    @Test
    public void unknownOrNullMethodAndCallsAfterDetachAreNotImplemented() throws Exception {
        assertTrue(send("nope", null).notImplemented);
        // A null method name must also fall through to not implemented rather than throw.
        assertTrue(send(null, null).notImplemented);
        assertEquals("org.robolectric.default", call("getPackageName", null));
        plugin.onDetachedFromEngine(binding);
        // After detaching, the handler is gone from the messenger, so even a known method is no
        // longer answered.
        assertTrue(send("getPackageName", null).notImplemented);
    }

    @Test
    public void versionBootTimeAndDownloads() throws Exception {
        ownPackage().versionName = "1.2.3";
        assertEquals("1.2.3", call("getAppVersion", null));
        long boot = (Long) call("getDeviceBootstrapTime", null);
        SystemClock.sleep(5000);
        // Robolectric's SystemClock.sleep advances the simulated clock without waiting, and the
        // check expects the reply to grow by exactly those 5000 ms.
        assertEquals(boot + 5000, call("getDeviceBootstrapTime", null));
        String downloads = (String) call("getDownloadsDirectory", null);
        assertTrue(downloads, downloads.startsWith("/") && downloads.endsWith("/Download"));
    }

    @Test
    public void appChannelIsCidMetaDataOrZero() throws Exception {
        // The expected value is a boxed Integer, so the reply must be an Integer 0 when no cid
        // metadata exists; a Long 0 would not be equal.
        assertEquals(0, call("getAppChannel", null));
        ApplicationInfo info = ownPackage().applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putInt("cid", 42);
        assertEquals(42, call("getAppChannel", null));
    }

    @Test
    public void installedPackage() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // Robolectric needs applicationInfo with a matching packageName to register the package.
        packages.installPackage(other);
        assertEquals(true, call("iia", "com.example.other"));
        assertEquals(false, call("iia", "com.example.missing"));
        // A null package name must give false instead of an exception.
        assertEquals(false, call("iia", null));
    }

    @Test
    public void signaturesAreConcatenatedMd5s() throws Exception {
        // MD5 of "abc" and of "a", from RFC 1321
        ownPackage().signatures = new Signature[] {new Signature("616263"), new Signature("61")};
        // Signature reads its string as hex. The expected reply joins the two lowercase digests in
        // array order with no separator.
        assertEquals("900150983cd24fb0d6963f7d28e17f72" + "0cc175b9c0f1b6a831c399e269772661", call("gas", null));
    }

    @Test
    public void platformInfoAndBit() throws Exception {
        ShadowBuild.setBrand("brand1");
        ShadowBuild.setManufacturer("maker1");
        ShadowBuild.setSupported64BitAbis(new String[] {"arm64-v8a"});
        ShadowBuild.setSupported32BitAbis(new String[] {"armeabi-v7a", "armeabi"});
        Map<?, ?> info = (Map<?, ?>) call("getPlatformInfo", null);
        assertEquals("brand1", info.get("brand"));
        assertEquals("maker1", info.get("manufacturer"));
        // Every field comes back as a string, sdkInt included.
        assertEquals("35", info.get("sdkInt"));
        // Worked cases for bit: 64- and 32-bit ABIs both present give "3", only 64-bit gives "2",
        // and only 32-bit gives "1".
        assertEquals("3", info.get("bit"));
        ShadowBuild.setSupported32BitAbis(new String[0]);
        assertEquals("2", ((Map<?, ?>) call("getPlatformInfo", null)).get("bit"));
        ShadowBuild.setSupported64BitAbis(new String[0]);
        ShadowBuild.setSupported32BitAbis(new String[] {"armeabi-v7a"});
        assertEquals("1", ((Map<?, ?>) call("getPlatformInfo", null)).get("bit"));
    }

    @Test
    public void permissionSettingsForNamedPackageOrThisApp() throws Exception {
        assertEquals(true, call("openAppPermissionSettings", "com.example.other"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.example.other", intent.getDataString());
        // An empty package name falls back to the app's own package.
        assertEquals(true, call("openAppPermissionSettings", ""));
        assertEquals("package:org.robolectric.default", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void appMarketOpensStorePageOrReportsFailure() throws Exception {
        Map<String, String> arg = new HashMap<>();
        arg.put("pkg", "com.example.other");
        arg.put("appStorePkg", "com.example.store");
        assertEquals(true, call("openAppMarket", arg));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.other", intent.getDataString());
        assertEquals("com.example.store", intent.getPackage());
        // From here startActivity throws when no activity resolves the intent, and nothing
        // resolves the store intent, so the plugin must catch that and answer false.
        shadowOf(app).checkActivities(true);
        assertEquals(false, call("openAppMarket", arg));
    }

    @Test
    public void openActionPrefersStoreOnListedMakers() throws Exception {
        String url = "https://example.com/app.apk";
        ShadowBuild.setManufacturer("Xiaomi");
        // With this manufacturer the plugin opens the store page for its own package, not the url,
        // and still answers an empty string.
        assertEquals("", call("openAction", url));
        assertEquals("market://details?id=org.robolectric.default",
                shadowOf(app).getNextStartedActivity().getDataString());

        // The store can't be started: the url opens instead.
        shadowOf(app).checkActivities(true);
        // Only a VIEW intent on the url now resolves, so the store attempt fails and the plugin
        // must fall back to opening the url.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), new ResolveInfo());
        assertEquals("", call("openAction", url));
        assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());

        ShadowBuild.setManufacturer("Google");
        assertEquals("", call("openAction", url));
        assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
        // A blank url starts nothing yet still answers an empty string.
        assertEquals("", call("openAction", " "));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void attrIdsReadFrameworkAttributes() throws Exception {
        XmlResourceParser parser = app.getResources().getLayout(android.R.layout.two_line_list_item);
        // Skips ahead to the root element, because obtainStyledAttributes reads the attributes of
        // the tag the parser is on.
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        TypedArray attributes = app.obtainStyledAttributes(parser, AttrIds.attrIds);
        // Index 0 is the first id in AttrIds.attrIds, so that id must resolve the root's
        // orientation, which this layout sets to vertical; -1 would mean the attribute was not
        // found.
        assertEquals(LinearLayout.VERTICAL, attributes.getInt(0, -1));
    }
}
