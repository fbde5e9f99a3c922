/*
 * Wraps the ProductList array of a reply; the list defaults to null when the key is missing.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName
import com.lanvotec.lanvotec.model.ProductList

data class ProductResponseModel(
    @SerializedName("ProductList") val productList: List<ProductList>? = null
)
