package com.lanvotec.lanvotec.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/**
 * Progress spinner shown while a request runs. cancel() may come before the dialog has been
 * added; it is then closed as soon as it starts.
 */
class DelayedProgressDialog : DialogFragment() {
    private var cancelled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ProgressBar(inflater.context)
    }

    override fun onStart() {
        super.onStart()
        if (cancelled) dismissAllowingStateLoss()
    }

    fun cancel() {
        cancelled = true
        if (isAdded) dismissAllowingStateLoss()
    }
}
