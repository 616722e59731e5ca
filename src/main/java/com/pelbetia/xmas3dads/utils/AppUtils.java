/*
 * Static helpers shared across the package: store navigation, sharing, device naming, unit
 * conversion, tablet detection and start-up work. initialize starts an AdIdFetchTask, which later
 * overwrites the static advertisingId, and a Volley version check whose VersionResponseListener
 * writes an "isupdate" flag into the same preferences file held in prefs. advertisingId starts
 * with a fallback built from hashes of the app name and device name, so readers get a value before
 * any lookup ends. The store-opening methods each prefer the Play Store app and fall back to an
 * https store URL when no matching activity is found.
 */
package com.pelbetia.xmas3dads.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;
import java.util.Locale;

public class AppUtils {
    /**
     * Null until checkForUpdate runs; VersionResponseListener reassigns it to the same preferences
     * file.
     */
    static SharedPreferences prefs;
    /**
     * Built when the class loads, giving the shape "0-<hash>~<hash>". Either hash may be negative,
     * as in "0--123~456".
     */
    static String advertisingId = "0-" + "X-Mass 3D".hashCode() + "~" + getDeviceName().hashCode();

    /**
     * Scales by densityDpi / 160 and truncates: 70 dp at 480 dpi gives 210 px, and 1 dp at 213 dpi
     * gives 1.33, cast to 1.
     */
    static int dpToPx(float dp, Context context) {
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return (int) px;
    }

    static String getAdvertisingId() {
        return advertisingId;

    }

    public static void openAppInMarket(Context context, String app_id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_id + "&referrer=utm_source%3D" + getAppName()));
        PackageManager packageManager=context.getPackageManager();
        List<ResolveInfo> infos=packageManager.queryIntentActivities(intent,0);
        boolean flag=false;
        for (ResolveInfo info: infos){
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")){
                ActivityInfo activity=info.activityInfo;
                ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(name);
                context.startActivity(intent);
                flag=true;
                break;
            }
        }
        // When no Play Store activity matched, the web store URL is opened instead; if nothing
        // handles that either, startActivity throws ActivityNotFoundException.
        if (!flag){
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_id + "&referrer=utm_source%3D" + getAppName())));

        }

    }

    /**
     * Both calls return at once and finish asynchronously, so nothing here waits for the ad ID or
     * the version reply.
     */
    public static void initialize(Context context) {
        fetchAdIdAsync(context);
        checkForUpdate(context);
        logMessage("Initialize application");
    }


    /**
     * Only starts the task; the install report is queued later from InstallAppTask.onPostExecute.
     */
    public static void installApp(Context context, String appId) {
        new InstallAppTask(context, appId).execute();
    }

    /**
     * Empty body, so messages passed here are discarded.
     */
    public static void logMessage(String message) {
    }


    public static String getAdMobAppId() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    }

    /**
     * Uppercases the first letter at the start or after whitespace, keeping every other character.
     * A leading non-letter keeps the flag set, so "3d view" becomes "3D View". Null or empty input
     * is returned unchanged.
     */
    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        final char[] buffer = str.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (final char ch : buffer) {
            if (capitalizeNext && Character.isLetter(ch)) {
                phrase += Character.toUpperCase(ch);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(ch)) {
                capitalizeNext = true;
            }
            phrase += ch;
        }

        return phrase;
    }

    /**
     * True only in landscape with a large or xlarge screen layout, so a large device held in
     * portrait is not treated as a tablet.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
    }


    public static String getAppName() {
        return "X-Mass 3D";
    }

    /**
     * Same Play Store-first lookup as openAppInMarket, but for this app's own package and without
     * a referrer.
     */
    public static void openOwnAppInMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + context.getPackageName()));
        PackageManager packageManager=context.getPackageManager();
        List<ResolveInfo> infos=packageManager.queryIntentActivities(intent,0);
        boolean flag=false;
        for (ResolveInfo info: infos){
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")){
                ActivityInfo activity=info.activityInfo;
                ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(name);
                context.startActivity(intent);
                flag=true;
                break;
            }
        }
        if (!flag){
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));

        }
    }


    /**
     * When the model already starts with the manufacturer (case-sensitive), only the model is
     * used, so the name is not doubled. Otherwise the capitalized manufacturer is prefixed:
     * manufacturer "maker" with model "X1" gives "Maker X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Opens the developer's store page using the same Play Store-first pattern with a web
     * fallback.
     */
    public static void openDeveloperPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=ExampleDev"));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent,0);
        boolean flag = false;
        for (ResolveInfo info: infos) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activity = info.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(name);
                context.startActivity(intent);
                flag=true;
                break;
            }
        }
        if (!flag){
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev")));

        }
    }

    /**
     * Sends a store link to this app as plain text through the system chooser, with a share
     * referrer naming the app.
     */
    public static void shareApp(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String appLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3Dshare_" + AppUtils.getAppName() + "&utm_campaign%3Dshare";
        sendIntent.putExtra(Intent.EXTRA_TEXT, appLink);
        context.startActivity(Intent.createChooser(sendIntent, "Share"));

    }

    /**
     * Returns advertisingId immediately, i.e. the value held before the started task completes.
     */
    private static String fetchAdIdAsync(Context context) {
        new AdIdFetchTask(context).execute();
        return advertisingId;
    }

    /**
     * Returns the cached value when it is non-null; otherwise it starts a fetch and returns the
     * still-null field.
     */
    static String getAdvertisingIdOrFetch(Context context) {
        if (AppUtils.advertisingId != null) {
            return AppUtils.advertisingId;
        } else
            return fetchAdIdAsync(context);
    }

    /**
     * Reads the stored update flag, then queues a GET to the version endpoint carrying this
     * package's name hash, the fixed version 4001, the language and the device name. The return
     * value is the flag as stored before the request, since the listener fills updateFlag[0] after
     * this method has returned.
     */
    private static boolean checkForUpdate(Context context) {
        prefs = context.getSharedPreferences("lanterns3d",
                Context.MODE_PRIVATE);
        // One-element array so VersionResponseListener can write into it after the request
        // finishes.
        final boolean[] updateFlag = {prefs.getBoolean("isupdate", false)};
        String httpValue;
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            httpValue = "http://";
        } else {
            httpValue = "https://";
        }
        // Spaces in the device name become %20 before it is appended.
        String urlString = httpValue + "api.example/apps/appversion.php?appid=" + context.getPackageName().hashCode() + "&" + "AppVersion=4001" + "&hl=" + Locale.getDefault().getLanguage() + "&did=" + AppUtils.getDeviceName().replaceAll(" ", "%20");
        logMessage("getVersion:" + urlString);
        JsonObjectRequest jsArrObjRequest = new JsonObjectRequest(Request.Method.GET, urlString, null, new VersionResponseListener(updateFlag, context), new VersionErrorListener());
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // 50-second timeout and one retry; the backoff multiplier of 1.0 keeps the same timeout
        // for the retry.
        jsArrObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(jsArrObjRequest);
        return updateFlag[0];
    }

}
