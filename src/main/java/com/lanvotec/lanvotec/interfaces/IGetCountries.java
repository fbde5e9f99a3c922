/*
 * Retrofit POST to the GET_COUNTRIES path with no request body, returning a
 * CountriesResponseModel.
 */
package com.lanvotec.lanvotec.interfaces;

import com.lanvotec.lanvotec.responseModel.CountriesResponseModel;
import com.lanvotec.lanvotec.util.ServiceLinks;

import retrofit2.Call;
import retrofit2.http.POST;

public interface IGetCountries {
    @POST(ServiceLinks.GET_COUNTRIES)
    Call<CountriesResponseModel> getCountries();
}
