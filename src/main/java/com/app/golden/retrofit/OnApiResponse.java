/*
 * Callback that receives an API call's response text or error text.
 */
package com.app.golden.retrofit;

public interface OnApiResponse {
    void onSuccess(String response);

    void onFailed(String error);
}
