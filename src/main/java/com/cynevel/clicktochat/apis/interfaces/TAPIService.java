/*
 * Retrofit declaration of the translation call: the key, the text and the target language are sent
 * as query parameters, and the reply is parsed into TMain.
 */
package com.cynevel.clicktochat.apis.interfaces;

import com.cynevel.clicktochat.models.TranslationModel.TMain;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TAPIService {

    @GET("language/translate/v2")
    Call<TMain> fetchResponse(@Query("key") String key, @Query("q") String text, @Query("target") String target);
}
