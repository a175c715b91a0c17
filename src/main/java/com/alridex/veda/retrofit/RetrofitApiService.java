/*
 * Declares the school server's form-encoded POST calls. Each takes the public-key header and its
 * full URL, which ApiClient's interceptor may point at another host. Retrofit leaves out any field
 * whose value is null. Answers typed Object come back as Gson maps and lists, while JsonObject
 * keeps Gson's tree.
 */
package com.alridex.veda.retrofit;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RetrofitApiService {

    /**
     * The grade is sent as "class", which Java cannot use as a name. payment_data goes out as the
     * JSONObject's toString, which is its JSON text.
     */
    @FormUrlEncoded
    @POST
    Call<Object> postMelderelPaymentSuccess(@Header("public-key") String publicKey, @Url String url,
                                            @Field("app_id") String appId, @Field("app_user_id") String appUserId,
                                            @Field("gateway") String gateway, @Field("class") String grade,
                                            @Field("section") String section, @Field("payment_data") JSONObject paymentData,
                                            @Field("can_take_payment") String canTakePayment, @Field("name") String name,
                                            @Field("student_id") String studentId, @Field("roll") String rollNo,
                                            @Field("remarks") String remarks, @Field("due_amount") String dueAmount);

    @FormUrlEncoded
    @POST
    Call<Object> initiateEPayment(@Header("public-key") String publicKey, @Url String url,
                                  @Field("app_id") String appId, @Field("app_user_id") String appUserId,
                                  @Field("class") String grade, @Field("section") String section,
                                  @Field("amount") String amount, @Field("gateway") String gateway);

    /**
     * OnlineClassActivity reads this answer and expects "status", "data" and "message".
     */
    @FormUrlEncoded
    @POST
    Call<JsonObject> getOnlineClasses(@Header("public-key") String publicKey, @Url String url,
                                      @Field("app_id") String appId, @Field("app_user_id") String appUserId,
                                      @Field("class") String grade, @Field("section") String section);

    /**
     * OnlineClassRequest reads this answer and expects "status" and "message".
     */
    @FormUrlEncoded
    @POST
    Call<Object> onlineClassAttendance(@Header("public-key") String publicKey, @Url String url,
                                       @Field("app_id") String appId, @Field("app_user_id") String appUserId,
                                       @Field("student_id") String studentId, @Field("meeting_id") String meetingId);
}
