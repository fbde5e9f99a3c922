/*
 * Shows a test score passed in through intent extras: a correct/total count, a percentage line,
 * and a progress bar that animates from empty to the percentage. The button and the back key both
 * just finish the activity.
 */
package com.lanvotec.lanvotec.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.lanvotec.lanvotec.R

class TestResultActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_result)


        // The float percentage is truncated by toInt, so 66.7 becomes 66. Missing extras default
        // to 0, which shows 0/0 and %0.
        val receivedProgress = intent.getFloatExtra("progress", 0f).toInt()
        val receivedDogru = intent.getIntExtra("dogru", 0)
        val receivedAllQuestion = intent.getIntExtra("soruSayisi", 0)


        findViewById<TextView>(R.id.txtProgress).text = "$receivedDogru/$receivedAllQuestion"
        findViewById<TextView>(R.id.txtTestResultDesc).text = "%$receivedProgress "+resources.getString(R.string.test_result_desc)

        // With max 1000 and the target set to percentage times ten, 66 fills 660 of 1000 over 1300
        // ms, slowing toward the end.
        findViewById<ProgressBar>(R.id.progressBar).max = 1000
        findViewById<ProgressBar>(R.id.progressBar).secondaryProgress = 1000

        // Percentage scaled to the 0..1000 progress range
        val animation: ObjectAnimator = ObjectAnimator.ofInt(
            findViewById<ProgressBar>(R.id.progressBar),
            "progress",
            0,
             receivedProgress * 10
        )

        animation.duration = 1300

        animation.interpolator = DecelerateInterpolator()
        animation.start()

        findViewById<AppCompatButton>(R.id.btnGoTest).setOnClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        finish()
    }

}
