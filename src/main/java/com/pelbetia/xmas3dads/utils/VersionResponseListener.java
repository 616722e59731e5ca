/*
 * Handles the version-check reply from AppUtils.checkForUpdate by reading the first entry of the
 * "appinfo" array and comparing its "appversion" with the fixed installed version. When the server
 * is newer, it sets the shared flag array and persists "isupdate" as true in the same preferences
 * file checkForUpdate reads. A missing key or wrong type ends the handler through the
 * JSONException catch.
 */
package com.pelbetia.xmas3dads.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionResponseListener implements  Response.Listener<JSONObject> {
    final boolean[] updateFlag;
    final Context context;

    VersionResponseListener(boolean[] updateFlag, Context context) {
        this.updateFlag = updateFlag;
        this.context = context;

    }

    @Override
    public void onResponse(JSONObject response) {
        try {

            JSONObject versionInfo = response.getJSONArray("appinfo").getJSONObject(0);
            int serverVersion = versionInfo.getInt("appversion");
            // The value is discarded, but the call still throws when "whatsnew" is missing, so
            // such a reply never sets the flag.
            versionInfo.getString("whatsnew");
            // Same number that checkForUpdate sends as AppVersion.
            int installedVersion = 4001;
            // A server value of 4002 sets the flag; 4001 or lower only logs.
            if (serverVersion > installedVersion) {
                updateFlag[0] = true;
                AppUtils.prefs = context.getSharedPreferences(
                        "lanterns3d", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = AppUtils.prefs.edit();
                editor.putBoolean("isupdate", true);
                // apply writes asynchronously; no shown code ever sets this key back to false.
                editor.apply();
            } else {
                AppUtils.logMessage("Actual version installed");
            }

            System.out.println("App version:" + serverVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
