/*
 * Gson-mapped price paired with its currency symbol.
 */
package com.lanvotec.lanvotec.model

import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null when absent.
 */
data class ProductList (
    @SerializedName("CurrencySymbol")
    val currencySymbol: String? = null,
    @SerializedName("Price")
    val price: Double? = null,

    ){

}
