/*
 * Gson-mapped country record whose properties are bound to capitalised JSON keys through
 * SerializedName rather than their Kotlin names.
 */
package com.lanvotec.lanvotec.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON leaves that property null, and
 * callers must check before use.
 */
data class CountriesModel (
    @SerializedName("CountryID")
    val countryId: Int? = null,

    @SerializedName("Name")
    val name: String? = null,

    @SerializedName("NameTR")
    val nameTr: String? = null,

    @SerializedName("Iso2")
    val Iso2: String? = null,


    @SerializedName("PhoneCode")
    val phonecode: String? = null,

    @SerializedName("Flag")
    val flag: String? = null,

    @SerializedName("MinLength")
    val minLength: Int? = null,

    @SerializedName("MaxLength")
    val maxLength: Int? = null,
    ) {
}
