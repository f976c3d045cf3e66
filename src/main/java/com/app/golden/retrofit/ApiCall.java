/*
 * Each public method takes a new Call from ApiManager.getService(), passes its own arguments
 * through unchanged, and hands the Call to the private enqueue helper, where every reply becomes a
 * string outcome. Methods return at once, and separate calls may finish in any order. A Retrofit
 * Call can run only once, so each method builds a fresh one.
 */
package com.app.golden.retrofit;

import android.content.Context;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One method per server call. Each enqueues the call and hands the body's text to onSuccess, or
 * the failure to onFailed, on the main thread.
 */
public class ApiCall {

    private Context context;

    public ApiCall(Context context) {
        this.context = context;
    }

    /**
     * A non-null body goes to onSuccess as JSON text, even when that JSON reports an error. A
     * reply with no parsed body, such as an HTTP 404, goes to onFailed as code plus message, for
     * example "404 Not Found". A network or JSON conversion failure goes to onFailed as the
     * throwable's message.
     */
    private void enqueue(Call<JsonObject> call, final OnApiResponse onApiResponse) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    // toString re-serialises the parsed JsonObject, so callers receive compact
                    // JSON, not the exact text the server sent.
                    onApiResponse.onSuccess(response.body().toString());
                } else {
                    // Retrofit also gives a null body for HTTP 204 or 205, so a successful empty
                    // reply lands here too.
                    onApiResponse.onFailed(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" instead of passing null
                // on.
                onApiResponse.onFailed(String.valueOf(t.getMessage()));
            }
        });
    }

    public void pushNotificationClickCount(OnApiResponse onApiResponse, String deviceId, String notificationId) {
        enqueue(ApiManager.getService().pushNotificationClickCount(deviceId, notificationId), onApiResponse);
    }

    public void getBannerList(OnApiResponse onApiResponse) {
        enqueue(ApiManager.getService().getBannerList(), onApiResponse);
    }

    public void getSettings(OnApiResponse onApiResponse) {
        enqueue(ApiManager.getService().getSettings(), onApiResponse);
    }

    public void getAppVersion(OnApiResponse onApiResponse) {
        enqueue(ApiManager.getService().getAppVersion(), onApiResponse);
    }

    public void getGameByCategoryList(OnApiResponse onApiResponse) {
        enqueue(ApiManager.getService().getGameByCategoryList(), onApiResponse);
    }

    public void getWhatsappNumbersList(OnApiResponse onApiResponse) {
        enqueue(ApiManager.getService().getWhatsappNumbersList(), onApiResponse);
    }

    public void getCelebritiesList(OnApiResponse onApiResponse) {
        enqueue(ApiManager.getService().getCelebritiesList(), onApiResponse);
    }

    public void getValueablePartnersList(OnApiResponse onApiResponse) {
        enqueue(ApiManager.getService().getValueablePartnersList(), onApiResponse);
    }

    public void getacceptPaymentModesList(OnApiResponse onApiResponse) {
        enqueue(ApiManager.getService().getacceptPaymentModesList(), onApiResponse);
    }

    public void getContentPages(OnApiResponse onApiResponse) {
        enqueue(ApiManager.getService().getContentPages(), onApiResponse);
    }

    public void addWhatsappClick(OnApiResponse onApiResponse, String max_count, String number) {
        enqueue(ApiManager.getService().addWhatsappClick(max_count, number), onApiResponse);
    }

    public void loginRegisterClickCount(OnApiResponse onApiResponse, String deviceId, String clickType) {
        enqueue(ApiManager.getService().loginRegisterClickCount(deviceId, clickType), onApiResponse);
    }

    public void createUserToken(OnApiResponse onApiResponse, String userId, String deviceId, String type) {
        enqueue(ApiManager.getService().createUserToken(userId, deviceId, type), onApiResponse);
    }

    public void getExchangesList(OnApiResponse onApiResponse) {
        enqueue(ApiManager.getService().getExchangesList(), onApiResponse);
    }

    /**
     * The token travels as a query parameter of a GET, so it is part of the request URL.
     */
    public void getPaymentDetail(OnApiResponse onApiResponse, String token) {
        enqueue(ApiManager.getService().getPaymentDetail(token), onApiResponse);
    }

    public void getPaymentModeList(OnApiResponse onApiResponse) {
        enqueue(ApiManager.getService().getPaymentModeList(), onApiResponse);
    }

    public void getPaymentMethod(OnApiResponse onApiResponse) {
        enqueue(ApiManager.getService().getPaymentMethod(), onApiResponse);
    }

    /**
     * Sends paymentMethodId as payment_method_id. The next two methods take this same id plus the
     * later selections.
     */
    public void getPaymentType(OnApiResponse onApiResponse, String paymentMethodId) {
        enqueue(ApiManager.getService().getPaymentType(paymentMethodId), onApiResponse);
    }

    public void getDepositChannel(OnApiResponse onApiResponse, String paymentMethodId, String paymentTypeId) {
        enqueue(ApiManager.getService().getDepositChannel(paymentMethodId, paymentTypeId), onApiResponse);
    }

    /**
     * The method, type and channel ids all go as query parameters of one GET.
     */
    public void settingDeposit(OnApiResponse onApiResponse, String paymentMethodId, String paymentTypeId, String depositChannelId) {
        enqueue(ApiManager.getService().settingDeposit(paymentMethodId, paymentTypeId, depositChannelId), onApiResponse);
    }
}
