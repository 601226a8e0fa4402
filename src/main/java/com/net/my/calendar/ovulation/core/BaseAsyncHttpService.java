/*
 * Builds a Retrofit ApiService for a caller and routes each call's outcome to a ResponseHandler.
 * The constructor reads the saved email once, captures it in an OkHttp interceptor that adds it as
 * a header to every request, and points Retrofit at the host with a Gson converter that uses the
 * server date format. Subclasses make calls through mService and end them by calling success or
 * fail. In daemon mode only onSuccess reaches the handler, with no onFinish or onFail, so no
 * progress or error UI responds.
 */
package com.net.my.calendar.ovulation.core;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.net.my.calendar.ovulation.service.ApiService;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseAsyncHttpService {

    protected ApiService mService;
    protected Activity mActivity;
    protected ResponseHandler mResponseHandler;
    /**
     * True for background use: the handler then gets onSuccess only.
     */
    protected boolean mIsDaemon;

    public BaseAsyncHttpService(Activity activity, ResponseHandler responseHandler, boolean isDaemon) {
        this.mActivity = activity;
        this.mResponseHandler = responseHandler;
        this.mIsDaemon = isDaemon;

        // Read once here, so an email saved after construction is not sent by this instance; a new
        // service must be built to pick it up.
        final String email = PreferenceManager.getDefaultSharedPreferences(mActivity).getString(AppConstants.EMAIL_KEY, null);

        OkHttpClient semiFinalClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Log.d(getClass().getSimpleName(), "email: " + email);
                        Request originalRequest = chain.request();

                        // With no email saved yet the header is left out, and the server refuses
                        // the request.
                        Request.Builder requestBuilder = originalRequest.newBuilder();
                        if (email != null) {
                            requestBuilder.header("KING_EMAIL", email);
                        }

                        return chain.proceed(requestBuilder.build());
                    }
                })
                .build();
        Gson gson = new GsonBuilder()
                .setDateFormat(AppConstants.SERVER_DATE_FORMAT)
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("ovulation.host", AppConstants.HOST_MAIN))
                .client(semiFinalClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        mService = retrofit.create(ApiService.class);
    }

    /**
     * onSuccess runs before onFinish, so the handler can use the data while the progress dialog is
     * still showing.
     */
    protected void success(retrofit2.Response response) {
        if (mResponseHandler != null) {
            mResponseHandler.onSuccess(this, response);
        }
        if (mResponseHandler != null && !mIsDaemon) {
            mResponseHandler.onFinish(this);
        }
    }

    /**
     * For a daemon service a failure is silent: the handler gets neither onFail nor onFinish.
     */
    protected void fail() {
        if (mResponseHandler != null && !mIsDaemon) {
            mResponseHandler.onFail(this);
        }
        if (mResponseHandler != null && !mIsDaemon) {
            mResponseHandler.onFinish(this);
        }
    }

    public interface ResponseHandler {

        void onStart(BaseAsyncHttpService service);

        void onSuccess(BaseAsyncHttpService service, retrofit2.Response response);

        void onFinish(BaseAsyncHttpService service);

        void onFail(BaseAsyncHttpService service);
    }
}
