/*
 * Shows a hosted payment page for one order inside a WebView, then reports the purchase to the
 * backend once that page reaches a result URL. The order comes from a parcelable intent extra, and
 * its order number is appended to the billing URL that initViews loads. The WebViewClient shows a
 * progress dialog as pages start and dismisses it as they finish. When a finished URL carries a
 * success or failure marker, it stops the page and enqueues the IPayment call, with this activity
 * as callback. onResponse then either stores the package id and opens lesson registration, or
 * relaunches this screen with the same intent.
 */
package com.lanvotec.lanvotec.ui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.onesignal.OneSignal
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.interfaces.IPayment
import com.lanvotec.lanvotec.responseModel.PaymentResponseModel
import com.lanvotec.lanvotec.retrofit.ApiClient
import com.lanvotec.lanvotec.sendModel.PaymentSendModel
import com.lanvotec.lanvotec.util.FinalString
import com.lanvotec.lanvotec.util.UserPreferences
import kotlinx.android.synthetic.main.activity_payment.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lets participants pay for their lesson package.
 */

class PaymentActivity : BaseActivity(), Callback<PaymentResponseModel> {

    // retrieving the purchase model from intent
    private val purchaseModel by lazy {
        // The starting intent must carry this extra: a null result makes the cast throw on first
        // access, which happens when initViews reads billingUrl.
        intent.getParcelableExtra<PaymentSendModel>("paymentSendModel") as PaymentSendModel
    }

    // creating billing url for the order
    private val billingUrl: String by lazy {
        "https://panel.payments.example/mobilepayment/AppPayment/" + purchaseModel.orderNumber
    }

    override fun getContext(): Context = this

    override fun getLayoutResourceId(): Int = R.layout.activity_payment

    override fun initViews() {
        // Reading billingUrl here is the first use of both lazy properties, so the intent extra is
        // read at this point.
        loadWebPage(billingUrl)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebPage(billingUrl: String) {

        // Set a default chrome client
        webView.webChromeClient = WebChromeClient()

        // Enable Javascript
        webView.settings.javaScriptEnabled = true

        // Don't let JavaScript open windows automatically
        webView.settings.javaScriptCanOpenWindowsAutomatically = false

        // Zoom to Fit Device
        webView.settings.loadWithOverviewMode = true

        // Allow zooming without showing the on-screen zoom controls
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false

        // Disable Caching
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Enable DOM storage
        webView.settings.domStorageEnabled = true

        // Finally Load URL
        webView.loadUrl(billingUrl)

        // This client replaces the default one set at the top of the method. When the page title
        // contains network-error text, it halts loading and tells the user that payment could not
        // start.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                if (title.contains("ERR_EMPTY_RESPONSE") || title.contains("Webpage not available")){
                    view.stopLoading()
                    showToastMessage(resources.getString(R.string.payment_failed_to_start))
                    Log.e("Payment Error: ", title)
                }
            }
        }

        // Set WebView Controller
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Every page start shows the dialog; the URL checks below call it again for
                // particular gateway and result pages.
                showDialog()
                url?.let {
                    if (it.contains("https://katmai.est.com.tr/mdpayacs/pareq;jsessionid=")) {
                        showDialog()
                    }
                    if (it.contains("https://entegrasyon.asseco-see.com.tr/fim/est3Dgate")) {
                        showDialog()
                    }
                    if (it.contains("http://payments.example/Panel/Common/result_successful")) {
                        showDialog()
                    }
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                try {
                    // A request is built on every finished page but only sent when the URL matches
                    // below. If the client or service is null, call stays null and nothing is
                    // sent.
                    val apiService = ApiClient.getClient(getContext())?.create(IPayment::class.java)
                    val call = apiService?.sendPaymentInfo(purchaseModel)

                    // "Success" matches in any letter case, while "result_faild" must match
                    // exactly. For example, a URL ending in "result_successful" contains "success"
                    // once lowercased and triggers the report.
                    if (url.toLowerCase().contains("Success".toLowerCase()) ||
                            url.contains("result_faild")) {
                        // Clearing history and stopping the load takes the gateway pages out of
                        // the back list while the report is in flight.
                        webView.clearHistory()
                        webView.stopLoading()
                        showDialog()
                        call?.enqueue(this@PaymentActivity)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // This runs on every finish, including right after the report is enqueued, so the
                // dialog shown above closes before the response arrives.
                dismissDialog()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                dismissDialog()
                showToastMessage(resources.getString(R.string.error))
                Log.e("Payment Error: ", "$error")
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                view?.loadUrl(request?.url.toString())
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

        }
    }

    /**
     * A null body only dismisses the dialog. Otherwise, resultStatus must be true for the status
     * checks to run, and every other case reaches the unsuccessful path at the end.
     */
    override fun onResponse(call: Call<PaymentResponseModel>, response: Response<PaymentResponseModel>) {
        dismissDialog()
        response.body()?.let { model ->
            if (model.resultStatus != null
                    && model.resultStatus == true) {

                // Status "0" counts as an unsuccessful purchase, and errorNumber 1 additionally
                // opens the feedback dialog. The screen then relaunches with its original intent,
                // so the same order can be retried.
                if (model.packageStatus == "0") {
                    if (model.errorNumber != null && model.errorNumber == 1) {
                        showSendFeedbackDialog()
                    }
                    sendFirebaseEvent(FinalString.satin_al_button_click, true, FinalString.satin_al_button_click)
                    showToastMessage(resources.getString(R.string.payment_unsuccess))
                    finish()
                    startActivity(intent)
                    return
                }

                // Statuses "1" through "5" count as success. Any other value, such as "6" or null,
                // falls through to the unsuccessful path.
                if (model.packageStatus == "1" ||
                        model.packageStatus == "2" ||
                        model.packageStatus == "3" ||
                        model.packageStatus == "4" ||
                        model.packageStatus == "5") {

                    showToastMessage(resources.getString(R.string.payment_success))
                    sendFirebaseEvent(FinalString.satin_al_button_click, true, FinalString.satin_al_button_click)
                    sendFirebaseEventString(FinalString.alinan_paket_platformu, "Android", FinalString.alinan_paket_platformu)

                    OneSignal.sendTag(FinalString.alinan_paket_platformu, "Android")

                    val userModel = UserPreferences.getInstance().readUser()
                    // The purchased package id is stored on the saved user before moving on.
                    userModel.speakingId = model.packageId
                    UserPreferences.getInstance().saveUser(userModel)

                    finish()
                    val intent = Intent(this, LessonRegisterActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    return
                }
            }

            // Reached when resultStatus is not true or packageStatus matches none of the known
            // values.
            showToastMessage(resources.getString(R.string.payment_unsuccess))
            finish()
            startActivity(intent)


        }

    }

    /**
     * On a transport failure the dialog closes, but the user stays on this page and sees no toast.
     */
    override fun onFailure(call: Call<PaymentResponseModel>, t: Throwable) {
        sendFirebaseEvent(FinalString.satin_al_button_click, true, FinalString.satin_al_button_click)
        dismissDialog()
    }

}
