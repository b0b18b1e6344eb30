package com.moon.account.net;

import com.moon.account.Result;
import com.moon.account.net.wxlogin.TokenBean;
import com.moon.account.net.wxlogin.WxInfoBackBean;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The account server. appName names the game the account belongs to.
 */
public interface AccountApi {
    /** A new guest account: data holds its uid and token. */
    @FormUrlEncoded
    @POST("user/guestLogin")
    Call<Result<RegisterBackBean>> guestLogin(@Field("appName") String appName);

    /** Sends a verification code by SMS; code 4201 when the phone already has an account. */
    @GET("user/getCode")
    Call<Result<String>> getCodeCheckIsRegister(@Query("phone") String phone, @Query("type") String type,
                                                @Query("appName") String appName);

    /** Binds the phone of a RegisterBean (JSON) to its uid when its code matches. */
    @POST("user/register")
    Call<Result<RegisterBackBean>> register(@Body RequestBody body);

    /** Deletes the account. */
    @FormUrlEncoded
    @POST("user/logOff")
    Call<Result<String>> Log_Off(@Field("uid") long uid);

    /** An access token for the WeChat API. */
    @GET("wx/token")
    Call<Result<TokenBean>> getWxToken(@Query("appName") String appName);

    /** Binds the WeChat user behind a QR login code to the uid. */
    @FormUrlEncoded
    @POST("wx/bind")
    Call<Result<WxInfoBackBean>> bindWxUser(@Field("appName") String appName, @Field("code") String code,
                                            @Field("uid") long uid);
}
