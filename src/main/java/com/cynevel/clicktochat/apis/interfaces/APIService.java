/*
 * Retrofit declaration of a single GET call to jokes/random, whose JSON reply Gson parses into
 * JokesModel.
 */
package com.cynevel.clicktochat.apis.interfaces;

import com.cynevel.clicktochat.models.JokesModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIService {

    @GET("jokes/random")
    Call<JokesModel> fetchJokes();
}
