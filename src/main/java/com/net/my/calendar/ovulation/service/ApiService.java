package com.net.my.calendar.ovulation.service;

import com.net.my.calendar.ovulation.model.User;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Server endpoints. Every call carries the user's e-mail in the KING_EMAIL header, which picks
 * the user on the server.
 */
public interface ApiService {

    @GET("api/user")
    Call<User> getUser();

    @POST("api/user")
    Call<ResponseBody> postUser(@Body User user);

    /**
     * Mails title and body to the user's e-mail address.
     */
    @FormUrlEncoded
    @POST("api/send_mail")
    Call<ResponseBody> sendMail(@Field("title") String title, @Field("body") String body);
}
