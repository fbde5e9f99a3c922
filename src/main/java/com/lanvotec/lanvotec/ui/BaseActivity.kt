/*
 * Gives every activity a shared base: onCreate inflates the subclass layout and then calls
 * initViews, so subclasses only supply a context, a layout id and view setup. It adds helpers for
 * Firebase events, toasts and refresh snackbars, and manages one DelayedProgressDialog. The
 * feedback flow runs from showSendFeedbackDialog into sendFeedbackToService, which shows the
 * progress dialog before the network call and dismisses it in either callback. isActivityRunning
 * is set in onCreate and onResume and cleared in onStop, and it gates showDialog so the progress
 * fragment is not shown while the activity is stopped.
 */
package com.lanvotec.lanvotec.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.application.App
import com.lanvotec.lanvotec.interfaces.IFeedback
import com.lanvotec.lanvotec.responseModel.FeedBackResponseModel
import com.lanvotec.lanvotec.retrofit.ApiClient
import com.lanvotec.lanvotec.sendModel.FeedBackSendModel
import com.lanvotec.lanvotec.util.DelayedProgressDialog
import com.lanvotec.lanvotec.util.FinalString
import com.lanvotec.lanvotec.util.UserPreferences
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.android.synthetic.main.feedback_layout_item.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BaseActivity : AppCompatActivity() {
    /**
     * The progress dialog used by showDialog, dismissDialog and getDialog; it stays null until
     * showDialog first runs while the activity is running.
     */
    private var dialog: DelayedProgressDialog? = null
    private var isActivityRunning = false
    abstract fun getContext(): Context

    abstract fun getLayoutResourceId(): Int

    abstract fun initViews()

    /**
     * Resolved when the activity object is constructed, through the application instance, so
     * App.getInstance() must already be set by then.
     */
    private val mFirebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance().applicationContext)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResourceId())
        // Set before initViews so that a showDialog call made from initViews is not skipped.
        isActivityRunning = true
        initViews()
    }

    fun sendFirebaseEvent(eventKey: String, eventValue: Boolean?, eventName: String) {
        val bundle = Bundle()
        // eventValue must be non-null; a null value throws here before anything is logged.
        bundle.putBoolean(eventKey, eventValue!!)
        mFirebaseAnalytics.logEvent(eventName, bundle)
    }

    fun sendFirebaseEventString(eventKey: String, eventValue: String, eventName: String) {
        val bundle = Bundle()
        bundle.putString(eventKey, eventValue)
        mFirebaseAnalytics.logEvent(eventName, bundle)
    }

    fun getDialog(): DelayedProgressDialog {
        // Throws if showDialog has never created a dialog, for example when it was only called
        // while the activity was stopped.
        return dialog!!
    }


    /**
     * A null msg also falls back to the no-connection text. The LENGTH_LONG passed to make is
     * replaced by LENGTH_INDEFINITE below, so the bar stays until its Refresh action runs
     * onButtonClick or it is dismissed.
     */
    fun showRefreshSnackBar(msg: String? = resources.getString(R.string.no_connection_msg), view: View, onButtonClick: () -> Unit) {
        Snackbar.make(view, msg ?: resources.getString(R.string.no_connection_msg), Snackbar.LENGTH_LONG)
                .setAction(resources.getString(R.string.refresh)) {
                    onButtonClick()
                }
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .show()
    }


    fun showSendFeedbackDialog(msg: String? = "") {
        // This local dialog hides the progress-dialog field of the same name; it is a plain Dialog
        // built from feedback_layout_item.
        var dialog = Dialog(getContext())
        var feedBackMsg:String
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.feedback_layout_item)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // set TxtFeedMsg
        if (msg!!.isNotEmpty()) {
            // The message line is shown only for a non-empty msg; msg itself must not be null,
            // because the check above asserts it.
            dialog.txtMsg.visibility = View.VISIBLE
            dialog.txtMsg.text = msg
        }
        // Back press and outside touches do not close it, so it closes only through the exit icon
        // or after a send.
        dialog.setCancelable(false)
        dialog.btnFeedback.setOnClickListener {
            // Empty input keeps the dialog open and only shows a toast.
            if (TextUtils.isEmpty(dialog.edtFeedbackItem.text.toString())) {
                showToastMessage(resources.getString(R.string.please_enter_msg))
            } else {
                feedBackMsg = dialog.edtFeedbackItem.text.toString()
                sendFeedbackToService(feedBackMsg)
                dialog.dismiss()
            }
        }
        dialog.imgExitFeedback.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The analytics event is logged first, even when no client is available. If ApiClient returns
     * null, iFeedback and call stay null, so no request is sent, no progress dialog appears and
     * the user sees no message.
     */
    private fun sendFeedbackToService(msg: String) {
        val user = UserPreferences.getInstance().readUser()
        var iFeedback: IFeedback? = null
        var call: Call<FeedBackResponseModel>? = null

        sendFirebaseEvent(FinalString.market_iletisime_gec, true, FinalString.market_iletisime_gec)

        val retrofit = ApiClient.getClient(getContext())
        if (retrofit != null) {
            showDialog()
            iFeedback = retrofit.create(IFeedback::class.java)
        }
        val feedBackSendModel = FeedBackSendModel()
        feedBackSendModel.token = user.token
        // Appends the stored user's name, surname, e-mail and phone after the typed text,
        // separated by HTML line-break tags.
        feedBackSendModel.message = "$msg" + "  </br> </br>Ad: " + user.name + " </br>Soyad: " + user.surName + " </br>E-mail: " + user.emailAddress + " </br>Tel No: " + user.phoneNumber + " "
        call = iFeedback?.sendFeedBack(feedBackSendModel)
        if (call != null) {
            call.enqueue(object : Callback<FeedBackResponseModel> {

                // Network or conversion failures show the generic error toast and hide the
                // progress dialog.
                override fun onFailure(call: Call<FeedBackResponseModel>, t: Throwable) {
                    val msg = resources.getString(R.string.error)
                    showToastMessage(msg)
                    dismissDialog()
                }

                override fun onResponse(call: Call<FeedBackResponseModel>, response: Response<FeedBackResponseModel>) {
                    // The progress dialog is hidden first for every response; a response with a
                    // null body, such as a non-2xx reply, then shows no message.
                    dismissDialog()

                    if (response.body() != null) {

                        // A false resultStatus shows the unsuccessful text, a true one the sent
                        // confirmation.
                        if (!response.body()!!.resultStatus) {
                            val msg = resources.getString(R.string.unsucces)
                            showToastMessage(msg)
                        } else {
                            val msg = resources.getString(R.string.msg_has_been_sent)
                            showToastMessage(msg)
                        }

                    }
                }
            })
        }
    }

    fun showToastMessage(message: String) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show()
    }

    fun showDialog() {
        // Does nothing while stopped. If the current dialog fragment is still added it is left as
        // is rather than stacked; otherwise a new one replaces the field and is shown under the
        // tag mTag.
        if (isActivityRunning) {
            if (dialog != null) {
                if (dialog!!.isAdded) {
                    return
                }
            }
            dialog = DelayedProgressDialog()
            dialog!!.show(supportFragmentManager, "mTag")
        }
    }




    val utc: String
        get() {
            // Returned unchanged if the computation below throws.
            var utc = "+03:00"
            try {
                // The device zone's offset now, e.g. "+03:00", "-05:00" or "+00:00".
                val tz = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault())
                val time = tz.time
                // getOffset takes the current instant's epoch millis, so daylight saving is
                // included; dividing by 60000 gives minutes.
                val offset = TimeZone.getDefault().getOffset(time.time) / 60000
                // Example: 330 minutes gives hours 330 / 60 = 5 and minutes |330 % 60| = 30,
                // formatted as "+05:30"; %+03d always writes the sign and pads the hours to two
                // digits.
                utc = String.format(Locale.US, "%+03d:%02d", offset / 60, Math.abs(offset % 60))
            } catch (e: Exception) {
                e.fillInStackTrace()
            }

            return utc
        }

    fun dismissDialog() {
        // A finishing activity skips the cancel; otherwise an existing dialog is cancelled, and
        // with no dialog yet nothing happens.
        if (isFinishing) {
            return
        }
        if (dialog != null) {
            dialog!!.cancel()
        }
    }

    override fun onStop() {
        super.onStop()
        // Cleared here so later showDialog calls are ignored until onResume sets it again.
        isActivityRunning = false
    }

    override fun onResume() {
        super.onResume()
        isActivityRunning = true
    }
}
