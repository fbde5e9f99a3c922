/*
 * Reports whether a network is active or starting. When none is, it shows a snackbar whose action
 * relaunches the current activity, and it does this on every read of isConnected.
 */
package com.lanvotec.lanvotec.util

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.application.App
import com.lanvotec.lanvotec.ui.BaseActivity

class ConnectionDetector(private val mContext: Context) {

    companion object {
        private const val LOG_TAG = "ConnectionDetector"
    }

    val isConnected: Boolean get() {

        val connectivity = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Get active network info
        val activeInfo = connectivity.activeNetworkInfo

        // A network that is still connecting counts as connected, so true comes back without the
        // snackbar.
        if (activeInfo == null || !activeInfo.isConnectedOrConnecting) {
            // When offline, the context must be a BaseActivity, because this cast throws for any
            // other context.
            val activity = mContext as BaseActivity
            val msg = App.getInstance().resources.getString(R.string.no_connection_msg)
            val view = activity.findViewById<View>(android.R.id.content)
            // Offer a refresh that restarts the current activity
            activity.showRefreshSnackBar(msg, view) {
                // Finishing the activity and then starting its own intent reopens the same screen
                // with its original extras.
                activity.finish()
                activity.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(activity.intent)
            }
            return false
        }

        return true
    }
}
