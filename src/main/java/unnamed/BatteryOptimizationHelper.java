/*
 * Helps the user exempt the app from Android battery optimization. It picks three bundled
 * screenshot URIs and a matching text path through the settings menus, both chosen from the
 * lowercased manufacturer and model and the SDK level. It can also open a settings screen, check
 * whether the exemption is granted, and show the system prompt that asks for it. Every method is
 * static and keeps no state, reading the Build fields again on each call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.widget.Toast;

import java.util.ArrayList;

import vr.audio.voicerecorder.R;

public abstract class BatteryOptimizationHelper {
    /**
     * Returns three asset URIs in step order 1, 2, 3; a device whose manufacturer plus model
     * contains "pixel" anywhere gets the Pixel_v13 set.
     */
    public static ArrayList getAssetImages() {
        // Manufacturer and model are joined with a space and lowercased so the substring test
        // ignores case, e.g. "Google" and "Pixel 7" become "google pixel 7".
        String device = (Build.MANUFACTURER + " " + Build.MODEL).toLowerCase();
        return  device.contains("pixel") ? getPixelImages() :
                device.contains("") ? getRedmiImages() :
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? getPixelImages() :
                Build.VERSION.SDK_INT > Build.VERSION_CODES.O ? getSamsungV11Images() :
                getSamsungV8Images();
    }

    public static ArrayList getPixelImages() {
        ArrayList list = new ArrayList();
        list.add("file:///android_asset/Pixel".concat("_v13/1" + ".jpg"));
        list.add("file:///android_asset/Pixel".concat("_v13/2" + ".jpg"));
        list.add("file:///android_asset/Pixel".concat("_v13/3" + ".jpg"));
        return list;
    }

    public static ArrayList getRedmiImages() {
        ArrayList list = new ArrayList();
        list.add("file:///android_asset/Redmi".concat("_v12/1" + ".jpg"));
        list.add("file:///android_asset/Redmi".concat("_v12/2" + ".jpg"));
        list.add("file:///android_asset/Redmi".concat("_v12/3" + ".jpg"));
        return list;
    }

    public static ArrayList getSamsungV11Images() {
        ArrayList list = new ArrayList();
        list.add("file:///android_asset/Samsung_v11/1.jpg");
        list.add("file:///android_asset/Samsung".concat("_v11/2" + ".jpg"));
        list.add("file:///android_asset/Samsung".concat("_v11/3" + ".jpg"));
        return list;
    }

    public static ArrayList getSamsungV8Images() {
        ArrayList list = new ArrayList();
        list.add("file:///android_asset/Samsung".concat("_v8/1" + ".jpg"));
        list.add("file:///android_asset/Samsung".concat("_v8/2" + ".jpg"));
        list.add("file:///android_asset/Samsung".concat("_v8/3" + ".jpg"));
        return list;
    }

    /**
     * Runs the same device test, in the same order, as getAssetImages, so the text path always
     * pairs with the screenshot set for the same device family.
     */
    public static String getSettingsPath(Context context) {
        String device = (Build.MANUFACTURER + " " + Build.MODEL).toLowerCase();
        return device.contains("pixel") ? getPixelSettingsPath(context) :
                device.contains("") ? getRedmiSettingsPath(context) :
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? getPixelSettingsPath(context) :
                                Build.VERSION.SDK_INT > Build.VERSION_CODES.O ? getSamsungV11SettingsPath(context) :
                                        getSamsungV8SettingsPath(context);
    }

    /**
     * Each step is a localized string resource, joined with " -> " in tap order, so the path
     * follows the device language.
     */
    public static String getPixelSettingsPath(Context context) {
        return context.getString(R.string.action_settings)
                + " -> " + context.getString(R.string.apps)
                + " -> " + context.getString(R.string.app_name)
                + " -> " + context.getString(R.string.battery)
                + " -> " + context.getString(R.string.unrestricted);
    }

    /**
     * Builds the Redmi path from six localized steps, ending at the no_restrictions choice.
     */
    public static String getRedmiSettingsPath(Context context) {
        String settings = context.getString(R.string.action_settings);
        String battery = context.getString(R.string.battery);
        String batteryDetail = context.getString(R.string.battery);
        String batterySaver = context.getString(R.string.app_battery_saver);
        String appName = context.getString(R.string.app_name);
        String noRestrictions = context.getString(R.string.no_restrictions);
        return settings
                + " -> " + battery
                + " -> " + batteryDetail
                + " -> " + batterySaver
                + " -> " + appName
                + " -> " + noRestrictions;
    }

    /**
     * app_name appears twice: once as the app's own page and again as the last step, the entry
     * picked from the all list.
     */
    public static String getSamsungV11SettingsPath(Context context) {
        String settings = context.getString(R.string.action_settings);
        String apps = context.getString(R.string.apps);
        String appName = context.getString(R.string.app_name);
        String battery = context.getString(R.string.battery);
        return settings
                + " -> " + apps
                + " -> " + appName
                + " -> " + battery
                + " -> " + context.getString(R.string.optimize_battery_usage)
                + " -> " + context.getString(R.string.apps_not_optimized)
                + " -> " + context.getString(R.string.all)
                + " -> " + context.getString(R.string.app_name);
    }

    /**
     * This path goes through device maintenance and the unmonitored apps list, and finishes with
     * the done step.
     */
    public static String getSamsungV8SettingsPath(Context context) {
        String settings = context.getString(R.string.action_settings);
        String deviceMaintenance = context.getString(R.string.device_maintenance);
        String battery = context.getString(R.string.battery);
        String unmonitoredApps = context.getString(R.string.unmonitored_apps);
        String addApps = context.getString(R.string.add_apps);
        String appName = context.getString(R.string.app_name);
        return settings
                + " -> " + deviceMaintenance
                + " -> " + battery
                + " -> " + unmonitoredApps
                + " -> " + addApps
                + " -> " + appName
                + " -> " + context.getString(R.string.done);
    }

    /**
     * Opens the closest settings screen available; any failure to start an activity ends in an
     * "oops" toast rather than a thrown exception.
     */
    public static void openBatterySettings(Activity activity) {
        String device = (Build.MANUFACTURER + " " + Build.MODEL).toLowerCase();
        // Samsung devices at SDK 26 (O) or below skip the app details page and go straight to the
        // main settings screen.
        if (device.contains("samsung") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            try {
                activity.startActivity(new Intent("android.settings.SETTINGS"));
            } catch(Exception exception) {
                Toast.makeText(activity, activity.getString(R.string.oops), Toast.LENGTH_LONG).show();
            }

            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package URI is a fixed literal, so the details page opened is always that
            // package's page, whatever app calls this.
            intent.setData(Uri.parse("package:vr.audio.voicerecorder"));
            activity.startActivity(intent);
        } catch(Exception exception) {
            // If the app details screen cannot be started, the main settings screen is tried next.
            try {
                activity.startActivity(new Intent("android.settings.SETTINGS"));
            } catch(Exception exception2) {
                Toast.makeText(activity, activity.getString(R.string.oops), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Below SDK 23 (M) PowerManager has no isIgnoringBatteryOptimizations, so the app is reported
     * as already exempt.
     */
    public static boolean isBatteryOptimizationIgnored(Context context) {
        boolean ignoring;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            ignoring = pm.isIgnoringBatteryOptimizations("vr.audio.voicerecorder");
        }
        else {
            ignoring = true;
        }
        return ignoring;
    }

    /**
     * Returns true once the exemption prompt has been attempted, even if starting it failed and a
     * toast was shown. Returns false below M or when the app is already exempt, meaning no prompt
     * was shown.
     */
    public static boolean requestIgnoreBatteryOptimization(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            if (!isBatteryOptimizationIgnored(activity)) {
                intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:vr.audio.voicerecorder"));
                try {
                    activity.startActivity(intent);
                } catch (Exception exception) {
                    Toast.makeText(activity, activity.getString(R.string.oops), Toast.LENGTH_LONG).show();
                }

                return true;
            }
        }

        return false;
    }
}
