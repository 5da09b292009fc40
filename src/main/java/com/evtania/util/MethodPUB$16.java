/*
 * Volley error listener that ignores failures: nothing is shown and nothing is retried.
 */
package com.evtania.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MethodPUB$16 implements Response.ErrorListener {


    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
