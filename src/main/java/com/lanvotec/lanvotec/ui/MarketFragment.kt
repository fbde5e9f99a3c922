/*
 * Shows one product's current price, a derived "old" price and a discount badge, and starts an
 * order that leads to the payment screen. onCreate fetches the product, formats the three strings,
 * writes them to the views and saves them on the cached user. initFragment first fills the views
 * from those saved strings, then wires the buttons. The buy button enqueues an order call whose
 * callback is this fragment, and a successful order opens PaymentActivity. A feedback dialog sends
 * the typed text plus the user's contact fields through sendFeedbackToService.
 */
package com.lanvotec.lanvotec.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.interfaces.IFeedback
import com.lanvotec.lanvotec.interfaces.IPayment
import com.lanvotec.lanvotec.interfaces.IProduct
import com.lanvotec.lanvotec.responseModel.FeedBackResponseModel
import com.lanvotec.lanvotec.responseModel.OrderResponseModel
import com.lanvotec.lanvotec.responseModel.ProductResponseModel
import com.lanvotec.lanvotec.retrofit.ApiClient
import com.lanvotec.lanvotec.sendModel.FeedBackSendModel
import com.lanvotec.lanvotec.sendModel.OrderSendModel
import com.lanvotec.lanvotec.sendModel.PaymentSendModel
import com.lanvotec.lanvotec.sendModel.ProductSendModel
import com.lanvotec.lanvotec.util.FinalString
import com.lanvotec.lanvotec.util.UserModel
import com.lanvotec.lanvotec.util.UserPreferences

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MarketFragment : BaseFragment(), Callback<OrderResponseModel> {

    companion object {
        @JvmStatic
        fun newInstance()=MarketFragment()
    }

   /**
    * Read from preferences once, on first access; onResponse in onCreate mutates this same
    * instance and saves it back, so later reads of it see the new price strings.
    */
   val user: UserModel by lazy {
       UserPreferences.getInstance().readUser()
   }



    override fun getLayoutResId(): Int {
        return R.layout.fragment_market
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val productSendModel =
            ProductSendModel(55,1256,0,user.token)
        // When getClient returns null, call stays null and no request is enqueued, so neither
        // callback below runs.
        val apiInterface: IProduct? = ApiClient.getClient(baseActivity)?.create(IProduct::class.java)
        showDialog()

        val call = apiInterface?.getProduct(productSendModel)
        call?.enqueue(object : Callback<ProductResponseModel>{
            override fun onFailure(
                call: Call<ProductResponseModel>,
                t: Throwable
            ) {
                showToastMessage(resources.getString(R.string.error))
                dismissDialog()

            }

            override fun onResponse(
                call: Call<ProductResponseModel>,
                response: Response<ProductResponseModel>
            ) {
                dismissDialog()
                // Retrofit gives a null body for non-2xx responses as well as for an empty one, so
                // HTTP errors land here too.
                if (response.body()==null){
                    showToastMessage(resources.getString(R.string.error))
                }else if (response.body()?.productList.isNullOrEmpty()){
                    showToastMessage(resources.getString(R.string.error))
                }else {

                    // Only the first product is read; the checks above catch a null or empty list.
                    var code: String? = response.body()?.productList?.get(0)?.currencySymbol

                    // Only these two codes are swapped for symbols; any other code is shown
                    // unchanged.
                    when {
                        code=="USD" -> {
                            code = "$"
                        }
                        code=="TRY" -> {
                            code = "₺"
                        }
                    }


                    // The !! throws if the first product has no price.
                    val price = response.body()?.productList?.get(0)?.price!!


                    // The displayed "old" price treats the current price as 30% off
                    val exPrice = price.div(0.7)

                    // Truncated toward zero, not rounded: a price of 70 gives exPrice 100.0 and
                    // shows "100", while 69.99 gives 99.985... and shows "99".
                    val oldPriceInt = exPrice.toInt()

                    // Computes 100 × (1 − price/exPrice), which is about 30 because exPrice is
                    // price/0.7; for price 70 it is 30.000000000000004 and toInt truncates it to
                    // 30.
                    val indirimAdedi =
                        (100.0.times((1.0.minus(price.div(exPrice))))).toInt()

                    // view may be null if the response arrives after the view is destroyed; the
                    // safe calls then skip the update, but the values are still saved below.
                    view?.findViewById<AppCompatTextView>(R.id.txtOldPrice)?.text =
                        "$oldPriceInt $code"

                    view?.findViewById<AppCompatTextView>(R.id.txtPrice)?.text =
                        "%.2f".format(price) + " $code"

                    view?.findViewById<AppCompatTextView>(R.id.degre)?.text =
                        "-$indirimAdedi%"

                    // These values are cached so initFragment can show the last known prices
                    // before this request returns, or after the tab was left without a view.
                    user.saleCount = "-$indirimAdedi%"
                    user.price= "%.2f".format(price) + " $code"
                    user.oldPrice= "$oldPriceInt $code"
                    UserPreferences.getInstance().saveUser(user)

                }


            }

        })



    }

    /**
     * requireView throws when there is no view. The first three lines show whatever the last
     * successful product response saved, so the price is visible before the request in onCreate
     * finishes.
     */
    override fun initFragment(view: View) {

        requireView().findViewById<AppCompatTextView>(R.id.txtOldPrice).text = user.oldPrice

        requireView().findViewById<AppCompatTextView>(R.id.txtPrice).text= user.price

        requireView().findViewById<AppCompatTextView>(R.id.degre).text= user.saleCount


        sendFirebaseEvent(
            FinalString.menu_market, true, FinalString.menu_market
        )

        requireView().findViewById<AppCompatTextView>(R.id.txtPrice).setShadowLayer(1.6f, 5.0f,
            5.0f, Color.WHITE)

        requireView().findViewById<AppCompatTextView>(R.id.txtAskQuestions).setOnClickListener {
            callWhatsapp()
        }

        // Each tap starts a new order request; nothing here blocks a second tap other than the
        // progress dialog from showDialog.
        requireView().findViewById<AppCompatButton>(R.id.btnBuy).setOnClickListener {
            sendFirebaseEvent(FinalString.market_buy_button_clicked, true, FinalString.market_buy_button_clicked)
                showDialog()


                // The token is read fresh from preferences here rather than from the lazily cached
                // user.
                val orderSendModel =
                    OrderSendModel(UserPreferences.getInstance().readUser().token, 1256, 55)

                val apiInterface: IPayment? =
                    ApiClient.getClient(baseActivity)?.create(IPayment::class.java)
                val call = apiInterface?.order(orderSendModel)
                // Passing this routes the result to the fragment's own onResponse and onFailure
                // below.
                call?.enqueue(this)
            }


        requireView().findViewById<ImageView>(R.id.imgWhatsappMarket).setOnClickListener {
            callWhatsapp()
        }


    }

    /**
     * The send button accepts any non-empty text; an empty field only shows a toast and leaves the
     * dialog open.
     */
    private fun openFeedBackDialog(){

        val dialog= Dialog(baseActivity)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.feedback_layout_item)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)

        dialog.findViewById<AppCompatButton>(R.id.btnFeedback).setOnClickListener {
            if (TextUtils.isEmpty(dialog.findViewById<AppCompatEditText>(R.id.edtFeedbackItem).text.toString())){
                showToastMessage(resources.getString(R.string.please_enter_msg))
            }else{
                sendFeedbackToService(dialog.findViewById<AppCompatEditText>(R.id.edtFeedbackItem).text.toString())
                dialog.dismiss()
            }
        }

        dialog.findViewById<ImageView>(R.id.imgExitFeedback).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun sendFeedbackToService(msg:String){
        sendFirebaseEvent(FinalString.market_iletisime_gec, true, FinalString.market_iletisime_gec)
        val client = ApiClient.getClient(baseActivity)
        // The progress dialog is shown only when a client exists, so a missing client never leaves
        // it open without a request that would dismiss it.
        if (client != null) {
            showDialog()
        }
        val apiInterface: IFeedback?= client?.create(IFeedback::class.java)
        // The message joins the typed text and the user's name, surname, e-mail and phone,
        // separated by "</br>" tags, into one string.
        val feedBackSendModel= FeedBackSendModel(
            token = user.token,
            message =msg+"  </br> </br>Ad: "
                    +user.name+" </br>"
                    +resources.getString(R.string.name)+": "
                    +user.surName+" </br>"
                    +resources.getString(R.string.e_posta)+": "
                    +user.emailAddress+" </br>"
                    +resources.getString(R.string.phone_number)+": "
                    +user.phoneNumber+" "
        )


        val call= apiInterface?.sendFeedBack(feedBackSendModel)

        call?.enqueue(object : Callback<FeedBackResponseModel>{
            override fun onFailure(
                call: Call<FeedBackResponseModel>,
                t: Throwable
            ) {
                showToastMessage(resources.getString(R.string.error))
                dismissDialog()
            }

            override fun onResponse(
                call: Call<FeedBackResponseModel>,
                response: Response<FeedBackResponseModel>
            ) {
                dismissDialog()
                // With a null body no toast is shown; otherwise the !! below throws if
                // resultStatus is null.
                if (response.body()!=null){
                    if (!response.body()?.resultStatus!!){
                        showToastMessage(resources.getString(R.string.unsucces))
                    }else{
                        showToastMessage(resources.getString(R.string.msg_has_been_sent))
                    }
                }
            }
        })
    }


    /**
     * Callback for the order request enqueued by the buy button.
     */
    override fun onFailure(call: Call<OrderResponseModel>, t: Throwable) {
        dismissDialog()
        showToastMessage(resources.getString(R.string.error))
    }

    override fun onResponse(
        call: Call<OrderResponseModel>,
        response: Response<OrderResponseModel>
    ) {
        dismissDialog()
        if (response.body()!=null){
            // The !! throws if the body has no resultStatus.
            if ((!response.body()?.resultStatus!!)){
                showToastMessage(resources.getString(R.string.error))
            }else{

                // orderId and orderNumber from this response are handed to the payment screen
                // along with the current token.
                val paymentSendModel=
                    PaymentSendModel(UserPreferences.getInstance().readUser().token
                        ,response.body()?.orderId,response.body()?.orderNumber)

                val intent=Intent(activity,PaymentActivity::class.java)
                // putExtra needs PaymentSendModel to be Serializable or Parcelable;
                // PaymentActivity must read it back under the same key.
                intent.putExtra("paymentSendModel",paymentSendModel)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)

            }
        }else{
            // Reached for a null body, which includes non-2xx responses.
            showToastMessage(resources.getString(R.string.payment_failed_to_start))
        }
    }


}
