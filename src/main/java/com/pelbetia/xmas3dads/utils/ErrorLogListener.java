/*
 * Volley error handler for InstallAppTask's install report; a failed request only has its stack
 * trace printed, beyond Volley's own single retry.
 */
package com.pelbetia.xmas3dads.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorLogListener implements Response.ErrorListener {
    final InstallAppTask task;

        ErrorLogListener(InstallAppTask task) {
            this.task = task;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
        }
    }
