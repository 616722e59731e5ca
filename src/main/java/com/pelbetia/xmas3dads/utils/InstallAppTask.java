/*
 * Reports an app install to the server. doInBackground refreshes the shared advertising ID, then
 * onPostExecute builds a GET URL on the main thread and queues it on a static Volley queue.
 * Reports naming this app's own package are skipped. Replies go to TitleLogListener, which prints
 * the returned title, and failures go to ErrorLogListener.
 */
package com.pelbetia.xmas3dads.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

final class InstallAppTask extends AsyncTask<Void, Void, String> {
    // One request queue serves every report, so its dispatcher threads are started once.
    private static RequestQueue requestQueue;
    final Context context;
    final String appId;

    InstallAppTask(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    protected String doInBackground(Void... params) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // check if adInfo is null
        if (adInfo != null) {
            try {
                AppUtils.advertisingId = adInfo.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns the shared field, so onPostExecute receives either the new ID or the value held
        // before this task ran.
        return AppUtils.getAdvertisingId();
    }

    @Override
    protected void onPostExecute(String adId) {
        String httpValue;
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            httpValue = "http://";
        } else {
            httpValue = "https://";
        }
        String aidValue;
        // A null ID is sent as aid=0; otherwise the value is read again through
        // getAdvertisingIdOrFetch, which returns the cached field while it is non-null.
        if (adId != null) {
            aidValue = "&aid=" + AppUtils.getAdvertisingIdOrFetch(context);
        } else {
            aidValue = "&aid=0";
        }

        // Nothing is sent when appId equals this app's own package name.
        if (!context.getPackageName().equals(appId)) {
            // The language is fixed to "en" while the country comes from the default locale;
            // spaces in the device name become %20.
            String url = httpValue + "api.example/apps/installapp.php?code=" + context.getPackageName().hashCode() + "&appid=" + appId + "&hl=" + "en"
                    + "&loc=" + Locale.getDefault().getCountry()
                    + aidValue
                    + "&did=" + AppUtils.getDeviceName().replaceAll(" ", "%20");
            AppUtils.logMessage("installapp:" + url);
            JsonObjectRequest jsArrObjRequest = new JsonObjectRequest(Request.Method.GET, url,
                    null, new TitleLogListener(this), new ErrorLogListener(this));
            // Created from the context of the first task that sends a report; later tasks reuse
            // it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            // 50-second timeout and one retry at the same timeout.
            jsArrObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requestQueue.add(jsArrObjRequest);
        }
    }
}
