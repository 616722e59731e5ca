/*
 * Volley error handler for the version check that only prints the stack trace, so a failed check
 * leaves the stored update flag unchanged.
 */
package com.pelbetia.xmas3dads.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class VersionErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
