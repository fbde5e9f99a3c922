/*
 * Gson fills countryList from the reply's "CountryList" array; it stays null when the key is
 * absent.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName
import com.lanvotec.lanvotec.model.CountriesModel

data class CountriesResponseModel(

        @SerializedName("CountryList")
        val countryList: List<CountriesModel>? = null
)
