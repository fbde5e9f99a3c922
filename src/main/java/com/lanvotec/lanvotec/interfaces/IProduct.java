/*
 * Retrofit POST that sends a ProductSendModel body to the PRODUCT_SERVICE path and returns a Call
 * producing ProductResponseModel.
 */
package com.lanvotec.lanvotec.interfaces;

import com.lanvotec.lanvotec.responseModel.ProductResponseModel;
import com.lanvotec.lanvotec.sendModel.ProductSendModel;
import com.lanvotec.lanvotec.util.ServiceLinks;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IProduct {
    @POST(ServiceLinks.PRODUCT_SERVICE)
    Call<ProductResponseModel> getProduct(@Body ProductSendModel sendModel);
}
