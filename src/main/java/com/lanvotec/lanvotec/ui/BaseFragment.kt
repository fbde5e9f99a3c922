/*
 * Base for fragments: onCreateView inflates the subclass layout without attaching it, and
 * onViewCreated then passes the view to initFragment. Helpers cover analytics events, short
 * toasts, a WhatsApp link, a zone offset string, a progress dialog and fragment replacement, with
 * dialogs and transactions going through the host activity's support fragment manager. showDialog
 * must run before dismissDialog, because the dialog field is only initialised there.
 */
package com.lanvotec.lanvotec.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.application.App
import com.lanvotec.lanvotec.util.DelayedProgressDialog
import java.util.Locale
import java.util.TimeZone

abstract class BaseFragment : Fragment() {
    private lateinit var dialog: DelayedProgressDialog
    /**
     * Built at construction through the application instance, as in BaseActivity.
     */
    private val mFirebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance().applicationContext)

    protected abstract fun getLayoutResId(): Int
    abstract fun initFragment(view: View)

    /**
     * Throws if the fragment has no host or its host is not a BaseActivity.
     */
    open val baseActivity: BaseActivity get() = activity as BaseActivity

    open fun getActivitySupportFragmentManager(): FragmentManager {
        // Throws when the fragment is not attached to an activity.
        return activity!!.supportFragmentManager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragment(view)
    }

    fun sendFirebaseEvent(eventKey: String, eventValue: Boolean?, eventName: String) {
        val bundle = Bundle()
        // A null eventValue throws before anything is logged.
        bundle.putBoolean(eventKey, eventValue!!)
        mFirebaseAnalytics.logEvent(eventName, bundle)
    }

    internal fun showToastMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun callWhatsapp(){

        var phone = resources.getString(R.string.whatsapp_phone)
        // Only the first locale of the app configuration is checked; any language other than
        // Turkish switches to the alternative number below.
        val locale = ConfigurationCompat.getLocales(App.instance.resources.configuration).get(0)

        if (!locale.language.equals("tr",true)){
            // For tel.No
            phone ="+905550000000"
        }

        try {
            // The smsto URI given here is replaced by the web link on the next line, so the VIEW
            // intent opens that link.
            val sendIntent = Intent("android.intent.action.VIEW",Uri.parse("smsto:$phone"))
            sendIntent.data = Uri.parse("http://api.whatsapp.com/send?phone=$phone&text=")
            activity!!.startActivity(sendIntent)
        }catch (e:Exception){
            val msg = resources.getString(R.string.whatsapp_can_not_be_installed)
            // Any failure, including no app able to open the link, ends here with a toast.
            showToastMessage(msg)
        }

    }

    /**
     * Unlike BaseActivity.utc, this uses rawOffset, the zone's standard offset without daylight
     * saving, and falls back to "+00:00". Example: rawOffset -18000000 ms gives -300 minutes, -5
     * hours and 0 minutes, so "-05:00".
     */
    fun getUtc(): String {
        var utc = "+00:00"
        try {
            val tz = TimeZone.getDefault()
            // Standard offset of the default zone, e.g. "+03:00".
            val offset = tz.rawOffset / 60000
            utc = String.format(Locale.US, "%+03d:%02d", offset / 60, Math.abs(offset % 60))
        } catch (e: Exception) {
            e.fillInStackTrace()
        }

        return utc
    }

    internal fun showDialog() {
        // Each call creates and shows a new dialog and overwrites the field, so dismissDialog only
        // cancels the latest one.
        dialog = DelayedProgressDialog()
        dialog.show(getActivitySupportFragmentManager(), "mTag")
    }

    internal fun dismissDialog() {
        // Throws if showDialog has not yet run on this fragment.
        dialog.cancel()
    }

    open fun finishActivity() {
        if (activity != null)
            activity!!.finish()
    }

    fun showRefreshSnackBar(view: View, onButtonClick: () -> Unit) {
        Snackbar.make(view, resources.getString(R.string.no_connection_msg), Snackbar.LENGTH_LONG)
                .setAction(resources.getString(R.string.refresh)) {
                    onButtonClick()
                }
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .show()
    }

    open fun onReplaceTransaction(@IdRes containerViewId: Int, fragment: Fragment) {
        // Uses the activity's fragment manager, so containerViewId must belong to the activity's
        // view hierarchy; commit runs asynchronously.
        getActivitySupportFragmentManager().beginTransaction().replace(containerViewId, fragment).commit()
    }

    open fun onReplaceTransactionWithBackStack(@IdRes containerViewId: Int, fragment: Fragment) {
        // The back stack entry is always named after the Fragment base class, whatever fragment is
        // added, so entries cannot be told apart by name.
        getActivitySupportFragmentManager().beginTransaction().replace(containerViewId, fragment).addToBackStack(Fragment::class.java.canonicalName).commit()
    }
}
