/*
 * Asynchronous mail request on BaseAsyncHttpService. execute signals onStart, posts title and body
 * as form fields to api/send_mail and reports through success or fail.
 */
package com.net.my.calendar.ovulation.service;

import android.app.Activity;

import com.net.my.calendar.ovulation.core.BaseAsyncHttpService;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server to mail title and body to the user's e-mail address.
 */
public class SendEmailService extends BaseAsyncHttpService {

    public SendEmailService(Activity activity, ResponseHandler handler) {
        super(activity, handler, false);
    }

    public void execute(String title, String body) {
        // onStart fires only when a handler was given.
        if (mResponseHandler != null) {
            mResponseHandler.onStart(this);
        }
        mService.sendMail(title, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any success status counts, whatever the body holds; other statuses go to fail.
                if (response.isSuccessful()) {
                    success(response);
                } else {
                    fail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport errors also end in fail, and the Throwable is not passed on.
                fail();
            }
        });
    }
}
