/*
 * Fetches the advertising ID on a background thread and stores it in the shared
 * AppUtils.advertisingId field. If the lookup fails, the field keeps whatever value it already
 * held, and the result passed to onPostExecute is ignored.
 */
package com.pelbetia.xmas3dads.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class AdIdFetchTask extends AsyncTask<Void, Void, String> {
    final Context context;

    AdIdFetchTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // adInfo may be null here; the resulting exception is caught
        try {
            AppUtils.advertisingId = adInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the shared field rather than adInfo's ID, so a failed lookup still yields the
        // earlier fallback value.
        return AppUtils.getAdvertisingId();
    }

    @Override
    protected void onPostExecute(String adId) {

    }
}
