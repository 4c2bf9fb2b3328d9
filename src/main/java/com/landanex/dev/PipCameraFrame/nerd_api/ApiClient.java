/*
 * Builds a new Retrofit instance on every call, with Gson converting response bodies into the
 * response classes. handler::post hands each callback Runnable to the main looper, so enqueue
 * callbacks may update views directly.
 */
package com.landanex.dev.PipCameraFrame.nerd_api;

import android.os.Handler;
import android.os.Looper;

import com.landanex.dev.PipCameraFrame.utility.nerd_Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client on nerd_Constants.BASE_URL. Callbacks are posted to the main thread, where the
 * screens handle them.
 */
public class ApiClient {

    public static Retrofit getClient() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(nerd_Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(handler::post)
                .build();
    }
}
