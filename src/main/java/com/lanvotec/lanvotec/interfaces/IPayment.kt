/*
 * Retrofit service interface with two POST endpoints: one sends payment result details and the
 * other places an order.
 */
package com.lanvotec.lanvotec.interfaces

import com.lanvotec.lanvotec.responseModel.OrderResponseModel
import com.lanvotec.lanvotec.responseModel.PaymentResponseModel
import com.lanvotec.lanvotec.sendModel.OrderSendModel
import com.lanvotec.lanvotec.sendModel.PaymentSendModel
import com.lanvotec.lanvotec.util.ServiceLinks
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IPayment {
    /**
     * Each method returns its own Call, and that Call must be executed or enqueued separately.
     */
    @POST(ServiceLinks.PAYMENT_RESULT)
    fun sendPaymentInfo(@Body paymentSendModel: PaymentSendModel) : Call<PaymentResponseModel>

    @POST(ServiceLinks.PAYMENT_ORDER)
    fun order(@Body orderSendModel: OrderSendModel) : Call<OrderResponseModel>
}
