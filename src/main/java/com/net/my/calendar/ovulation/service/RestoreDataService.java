/*
 * Asynchronous restore call on BaseAsyncHttpService. execute signals onStart, enqueues GET
 * api/user and reports the result through success or fail.
 */
package com.net.my.calendar.ovulation.service;

import android.app.Activity;

import com.net.my.calendar.ovulation.core.BaseAsyncHttpService;
import com.net.my.calendar.ovulation.model.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads the user's backup; the handler gets the User as the response body.
 */
public class RestoreDataService extends BaseAsyncHttpService {

    public RestoreDataService(Activity activity, ResponseHandler handler) {
        super(activity, handler, false);
    }

    public void execute() {
        // The handler is optional; without one the request still runs, unannounced.
        if (mResponseHandler != null) {
            mResponseHandler.onStart(this);
        }
        mService.getUser().enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // A success status with no body counts as failure, so success is reached only with
                // a User.
                if (response.isSuccessful() && response.body() != null) {
                    success(response);
                } else {
                    fail();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Network errors and unreadable responses end in fail, with the cause dropped.
                fail();
            }
        });
    }
}
