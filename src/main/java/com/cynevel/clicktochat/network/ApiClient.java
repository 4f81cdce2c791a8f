package com.cynevel.clicktochat.network;

import android.os.Handler;
import android.os.Looper;

import com.cynevel.clicktochat.apis.interfaces.APIService;
import com.cynevel.clicktochat.apis.interfaces.TAPIService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services for the jokes and translation APIs. The system property clicktochat.api.url,
 * when set, replaces both base URLs (runs and tests point it at the stub server).
 */
public class ApiClient {

    public static final String API_URL_PROPERTY = "clicktochat.api.url";

    private static Retrofit retrofit(String defaultBaseUrl) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(API_URL_PROPERTY, defaultBaseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                // Replies reach MainActivity's callbacks on the main thread, which touch its views.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
    }

    public static APIService getApiService() {
        return retrofit("https://api.chucknorris.io/").create(APIService.class);
    }

    public static TAPIService getTranslateService() {
        return retrofit("https://translation.googleapis.com/").create(TAPIService.class);
    }
}
