/*
 * Exposes device and app facts to Flutter over the "device_info_plugin" method channel, and opens
 * settings, store or URL screens when asked. onAttachedToEngine creates the channel, registers
 * this object as its handler and keeps the application context. Every later call arrives in
 * onMethodCall, which switches on the method name and answers through the Result. Each branch that
 * needs the context checks it first and answers with an empty or false value when it is null, so
 * calls that arrive before attachment do not crash.
 */
package plugin.deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import kotlin.text.StringsKt;

public final class DeviceInfoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Set in onAttachedToEngine; onDetachedFromEngine dereferences it, so detach must follow
     * attach.
     */
    public MethodChannel channel;

    /**
     * Holds the application context, not an Activity, which is why every intent launched below
     * adds FLAG_ACTIVITY_NEW_TASK.
     */
    public Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "device_info_plugin");
        channel.setMethodCallHandler(this);

        context = flutterPluginBinding.getApplicationContext();
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) throws PackageManager.NameNotFoundException {
        String method = call.method;
        // A null method name is answered as not implemented, because a switch on a null String
        // would throw.
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "getPackageName": {
                final String packageName = context != null ? context.getPackageName() : null;
                // A null context or package name becomes an empty string, so Dart always receives
                // a String.
                result.success(packageName != null ? packageName : "");
            }
            break;
            case "getAppVersion": {
                String appVersion = "";
                if (context != null) {
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        appVersion = packageInfo.versionName;
                    } catch (Exception e) {
                        // A failed lookup is logged, and the empty default version is returned.
                        Log.w("plugin", e.getMessage(), e);
                    }
                }
                result.success(appVersion);
            }
            break;
            case "getAppChannel": {
                int appChannel = 0;
                if (context != null) {
                    try {
                        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        // Reads the integer "cid" meta-data entry. A missing meta-data bundle
                        // throws inside the try and leaves 0, and a missing key also yields 0 from
                        // getInt.
                        appChannel = appInfo.metaData.getInt("cid");
                    } catch (Exception e) {
                        Log.w("plugin", e.getMessage(), e);
                    }
                }
                result.success(appChannel);
            }
            break;
            case "getDeviceBootstrapTime": {
                // Milliseconds since boot, including time spent in deep sleep, sent as a long.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                result.success(elapsedRealtime);
            }
            break;
            case "getDownloadsDirectory": {
                java.io.File downFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                result.success(downFile.getAbsolutePath());
            }
            break;
            case "iia": {
                // Whether the package named by the argument is installed
                if (context == null) {
                    result.success(false);
                    return;
                }

                String pkg = (String) call.arguments;
                // A null argument is replaced by an empty string before the lookup.
                if (pkg == null) pkg = "";
                boolean isInstalled;
                try {
                    // getApplicationInfo throws NameNotFoundException for an unknown package, so
                    // reaching the next line means the package is installed; any exception answers
                    // false.
                    context.getPackageManager().getApplicationInfo(pkg, 0);
                    isInstalled = true;
                } catch (Exception e) {
                    isInstalled = false;
                }
                result.success(isInstalled);
            }
            break;
            case "gas": {
                // Hex MD5 of each signing certificate of this app, concatenated
                StringBuilder builder = new StringBuilder();
                if (context != null) {
                    // A failure of this lookup is not caught in this branch and propagates out of
                    // onMethodCall.
                    PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                    Signature[] signatures = pkgInfo.signatures;
                    for (Signature signature : signatures) {
                        byte[] byteArray = signature.toByteArray();
                        String cert = "";
                        try {
                            // A fresh MD5 digest is made for each certificate; if MD5 is
                            // unavailable, that certificate contributes an empty string.
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            md.update(byteArray);
                            byte[] digest = md.digest();
                            StringBuffer buf = new StringBuffer("");
                            for (int j = 0; j < digest.length; j++) {
                                // Java bytes are signed, so adding 256 maps them to 0..255; for
                                // example, byte -1 becomes 255.
                                int h = digest[j];
                                if (h < 0) {
                                    h += 256;
                                }
                                // Pads values below 16 so each byte gives exactly two hex
                                // characters: 10 gives "0a" and 255 gives "ff", so a 16-byte
                                // digest gives 32 characters.
                                if (h < 16) {
                                    buf.append("0");
                                }
                                buf.append(Integer.toHexString(h));
                            }
                            cert = buf.toString();
                        } catch (NoSuchAlgorithmException e) {
                            Log.w("plugin", e.getMessage(), e);
                        }
                        // Certificates are appended with no separator, so two signers yield 64
                        // characters.
                        builder.append(cert);
                    }
                }
                result.success(builder.toString());
            }
            break;
            case "getPlatformInfo": {
                // All values are strings; sdkInt and the build time are converted with
                // String.valueOf.
                HashMap<String, String> info = new HashMap<>();
                info.put("release", Build.VERSION.RELEASE);
                info.put("brand", Build.BRAND);
                info.put("model", Build.MODEL);
                info.put("product", Build.PRODUCT);
                info.put("manufacturer", Build.MANUFACTURER);
                info.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
                info.put("time", String.valueOf(Build.TIME));
                info.put("device", Build.DEVICE);
                int bit = 0;
                boolean is64 = false;
                // Matches any 64-bit ABI name containing "v8a", such as arm64-v8a.
                for (String s : Build.SUPPORTED_64_BIT_ABIS) {
                    if (s.contains("v8a")) {
                        is64 = true;
                        break;
                    }
                }
                boolean is32 = false;
                // Matches any 32-bit ABI name containing "v7a", such as armeabi-v7a.
                for (String s : Build.SUPPORTED_32_BIT_ABIS) {
                    if (s.contains("v7a")) {
                        is32 = true;
                        break;
                    }
                }
                // 3: arm64 and armv7, 2: arm64 only, 1: otherwise
                if (is64 && is32) {
                    bit = 3;
                } else if (is64) {
                    bit = 2;
                } else {
                    bit = 1;
                }
                // A device listing both arm64-v8a and armeabi-v7a reports "3", while one with only
                // x86 ABIs reports "1".
                info.put("bit", String.valueOf(bit));
                result.success(info);
            }
            break;
            case "openAppPermissionSettings": {
                if (context == null) {
                    result.success(false);
                    return;
                }

                try {
                    String pkg = (String) call.arguments;
                    // A null or empty argument opens this app's own details screen.
                    if (TextUtils.isEmpty(pkg)) pkg = context.getPackageName();
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", pkg, null);
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    result.success(true);
                } catch (Exception e) {
                    result.success(false);
                }
            }
            break;
            case "openAppMarket": {
                if (context == null) {
                    result.success(false);
                    return;
                }

                // Unlike openAppPermissionSettings, which takes a bare string, this branch takes a
                // map with the keys pkg and appStorePkg.
                String pkg = call.argument("pkg");
                if (TextUtils.isEmpty(pkg)) pkg = context.getPackageName();

                String appStorePkg = call.argument("appStorePkg");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + pkg));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (!TextUtils.isEmpty(appStorePkg)) {
                    // Restricting the intent to one store package makes startActivity throw if
                    // that package cannot handle it, and the branch then answers false.
                    intent.setPackage(appStorePkg);
                }

                try {
                    context.startActivity(intent);
                    result.success(true);
                } catch (Exception e) {
                    result.success(false);
                }
            }
            break;
            case "openAction": {
                if (context == null) {
                    result.success("");
                    return;
                }

                // Any argument object is turned into its string form, and null becomes empty.
                final String url = call.arguments == null ? "" : call.arguments.toString();
                Log.i("plugin", "url: " + url);

                // On devices whose lowercased manufacturer contains one of five fixed names, the
                // app's own store page is tried first, and the URL is opened only if that fails.
                // On other devices the URL is opened directly.
                String platform = Build.MANUFACTURER.toLowerCase();
                boolean isOpenMarket = platform.contains("xiaomi")
                        || platform.contains("huawei")
                        || platform.contains("honor")
                        || platform.contains("oppo")
                        || platform.contains("vivo");
                if (isOpenMarket) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // A blank URL means there is no fallback, and nothing further is launched.
                        if (!StringsKt.isBlank(url)) {
                            Uri uri = Uri.parse(url);
                            Intent installIntent = new Intent(Intent.ACTION_VIEW, uri);
                            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(installIntent);
                        }
                    }
                } else {
                    if (!StringsKt.isBlank(url)) {
                        Uri uri = Uri.parse(url);
                        Intent installIntent = new Intent(Intent.ACTION_VIEW, uri);
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(installIntent);
                    }
                }
                // The reply is an empty string whichever path ran, not a success flag.
                result.success("");
            }
            break;
            default:
                // On the Dart side this surfaces as a MissingPluginException.
                result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clearing the handler stops further calls from reaching this instance; the channel and
        // context fields stay set.
        channel.setMethodCallHandler(null);
    }
}
