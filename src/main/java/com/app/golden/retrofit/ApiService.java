/*
 * Retrofit interface declaring the server's endpoints, each answering with a Gson JsonObject.
 * Three request styles appear: plain GETs with optional query parameters, form-encoded POSTs whose
 * @Field values become the body, and multipart POSTs whose RequestBody parts the caller builds.
 * Paths have no leading slash, so they append to the base URL's path, which Retrofit requires to
 * end in '/'.
 */
package com.app.golden.retrofit;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    @FormUrlEncoded
    @POST("api/pushNotificationClickCount")
    Call<JsonObject> pushNotificationClickCount(@Field("device_id") String deviceId, @Field("notification_id") String notificationId);

    @GET("api/bannerList")
    Call<JsonObject> getBannerList();

    @GET("api/settings")
    Call<JsonObject> getSettings();

    @GET("api/appVersion")
    Call<JsonObject> getAppVersion();

    @GET("api/gameByCategoryList")
    Call<JsonObject> getGameByCategoryList();

    @GET("api/whatsappNumbersList")
    Call<JsonObject> getWhatsappNumbersList();

    @GET("api/celebritiesList")
    Call<JsonObject> getCelebritiesList();

    @GET("api/valueablePartnersList")
    Call<JsonObject> getValueablePartnersList();

    @GET("api/acceptPaymentModesList")
    Call<JsonObject> getacceptPaymentModesList();

    @GET("api/contentPages")
    Call<JsonObject> getContentPages();

    @FormUrlEncoded
    @POST("api/addWhatsappClick")
    Call<JsonObject> addWhatsappClick(@Field("max_count") String maxCount, @Field("number") String number);

    @FormUrlEncoded
    @POST("api/loginRegisterClickCount")
    Call<JsonObject> loginRegisterClickCount(@Field("device_id") String deviceId, @Field("click_type") String clickType);

    @FormUrlEncoded
    @POST("api/createUserToken")
    Call<JsonObject> createUserToken(@Field("user_id") String userId, @Field("device_id") String deviceId, @Field("type") String type);

    @GET("api/exchangesList")
    Call<JsonObject> getExchangesList();

    @GET("api/paymentDetail")
    Call<JsonObject> getPaymentDetail(@Query("token") String token);

    @GET("api/paymentModeList")
    Call<JsonObject> getPaymentModeList();

    @GET("api/paymentMethod")
    Call<JsonObject> getPaymentMethod();

    /**
     * payment_method_id is the first selection, repeated in the two lookups below.
     */
    @GET("api/paymentType")
    Call<JsonObject> getPaymentType(@Query("payment_method_id") String paymentMethodId);

    @GET("api/depositChannel")
    Call<JsonObject> getDepositChannel(@Query("payment_method_id") String paymentMethodId, @Query("payment_type_id") String paymentTypeId);

    /**
     * A GET rather than a POST: all three ids travel as query parameters.
     */
    @GET("api/settingDeposit")
    Call<JsonObject> settingDeposit(@Query("payment_method_id") String paymentMethodId, @Query("payment_type_id") String paymentTypeId, @Query("deposit_channel_id") String depositChannelId);

    @Multipart
    @POST("api/submitDepositNew")
    Call<JsonObject> submitDepositNew(@Part("exchange_id") RequestBody exchangeId, @Part("amount") RequestBody amount, @Part("mobile") RequestBody mobile);

    @Multipart
    @POST("api/submitDeposit")
    Call<JsonObject> submitDeposit(@Part("amount") RequestBody amount, @Part("phone") RequestBody phone, @Part("type") RequestBody type,
                                   @Part("mop_code") RequestBody mopCode, @Part("upi_id") RequestBody upiId, @Part("month") RequestBody month,
                                   @Part("year") RequestBody year, @Part("card_number") RequestBody cardNumber, @Part("cvv") RequestBody cvv);

    /**
     * Ten named parts for the withdrawal and bank details, all RequestBody values with no
     * MultipartBody.Part.
     */
    @Multipart
    @POST("api/submitWithdraw")
    Call<JsonObject> submitWithdraw(@Part("exchange_id") RequestBody exchangeId, @Part("username") RequestBody username,
                                    @Part("mobile_number") RequestBody mobileNumber, @Part("email") RequestBody email,
                                    @Part("amount") RequestBody amount, @Part("account") RequestBody account,
                                    @Part("account_holder_name") RequestBody accountHolderName, @Part("ifsc") RequestBody ifsc,
                                    @Part("bank_name") RequestBody bankName, @Part("account_type") RequestBody accountType);

    @Multipart
    @POST("api/addManualDeposit")
    Call<JsonObject> addManualDeposit(@Part("setting_deposit_id") RequestBody settingDepositId, @Part("exchange_id") RequestBody exchangeId,
                                      @Part("username") RequestBody username, @Part("mobile") RequestBody mobile,
                                      @Part("payment_method_id") RequestBody paymentMethodId, @Part("payment_type_id") RequestBody paymentTypeId,
                                      @Part("deposit_channel_id") RequestBody depositChannelId, @Part("reference_number") RequestBody referenceNumber,
                                      @Part("receipt") RequestBody receipt, @Part("amount") RequestBody amount, @Part MultipartBody.Part image);
}
