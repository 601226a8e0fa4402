/*
 * Synchronous client for the user endpoints, configured once per instance. The constructor reads
 * the saved e-mail from the default shared preferences and adds it to each request through an
 * OkHttp interceptor. The base URL comes from the ovulation.host system property or
 * AppConstants.HOST_MAIN, and Gson parses dates with the server date format. getUser and postUser
 * call execute, so they block the caller and turn any failure into an exception.
 */
package com.net.my.calendar.ovulation.service;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.model.User;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import org.json.JSONException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Blocking server client for the sync adapter's background thread.
 */
public class InteractServerService {

    private ApiService mService;

    public InteractServerService(Context context) {
        // Read once here, so an e-mail saved after construction reaches the server only through a
        // new instance.
        final String email = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(AppConstants.EMAIL_KEY, null);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // No email saved yet: the header is left out and the server refuses.
                        return chain.proceed(email == null ? chain.request() : chain.request().newBuilder()
                                .header("KING_EMAIL", email).build());
                    }
                })
                .build();
        // System.getProperty falls back to HOST_MAIN when ovulation.host is unset.
        mService = new Retrofit.Builder()
                .baseUrl(System.getProperty("ovulation.host", AppConstants.HOST_MAIN))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setDateFormat(AppConstants.SERVER_DATE_FORMAT).create()))
                .build()
                .create(ApiService.class);
    }

    /**
     * The user's data on the server. A refused call throws IOException, an unreadable body
     * JSONException.
     */
    public User getUser() throws IOException, JSONException {
        Response<User> response;
        try {
            // Gson's JsonParseException is unchecked; it is rethrown as the checked JSONException
            // the method declares.
            response = mService.getUser().execute();
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        // A success status with an empty body also fails, so callers never get null. The message
        // carries the status code, e.g. "HTTP 401".
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("HTTP " + response.code());
        }
        return response.body();
    }

    public void postUser(User user) throws IOException {
        // Only the status is checked; the response body is not read.
        Response<?> response = mService.postUser(user).execute();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
    }
}
