package com.moon.account.net.wxlogin;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The WeChat API. Type "2" asks for the SDK ticket that the QR login is signed with.
 */
public interface WxLoginApi {
    @GET("ticket/getticket")
    Call<TicketBean> getWxCodeTicket(@Query("access_token") String accessToken, @Query("type") String type);
}
