/*
 * Shows the tests menu and routes taps. Each of three cards sends its own event through
 * sendFirebaseEvent and then opens its test activity: grammar, vocabulary or reading. The image
 * calls callWhatsapp. The event for the menu itself is sent once each time initFragment runs,
 * before any listener is set.
 */
package com.lanvotec.lanvotec.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.util.FinalString

class TestFragment : BaseFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_test_main

    override fun initFragment(view: View) {
        sendFirebaseEvent(FinalString.menu_testler, true, FinalString.menu_testler)
        // requireView throws IllegalStateException if the fragment has no view yet, so
        // initFragment must run after the view exists. All three card ids and the image id must be
        // in fragment_test_main, or the non-null lookups throw.
        requireView().findViewById<CardView>(R.id.cardView_grammer).setOnClickListener {
            sendFirebaseEvent(FinalString.grammer_test_enter, true, FinalString.grammer_test_enter)
            val intent = Intent(activity, TestGrammarActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        requireView().findViewById<CardView>(R.id.cardView_vocabulary).setOnClickListener {
            sendFirebaseEvent(FinalString.vocabulary_test_enter, true, FinalString.vocabulary_test_enter)
            val intent = Intent(activity, TestVocabularyActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        requireView().findViewById<CardView>(R.id.cardView_reading).setOnClickListener {
            sendFirebaseEvent(FinalString.reading_test_enter, true, FinalString.reading_test_enter)
            val intent = Intent(activity, TestReadingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        val imgWhatsapp : ImageView= requireView().findViewById(R.id.imgWhatsappTestMain)

        imgWhatsapp.setOnClickListener {
            callWhatsapp()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = TestFragment()
    }

}
