/*
 * Shows a multiple-choice test in a RecyclerView, one question per row, with an optional reading
 * passage above each question. Binding fills a row, clears its highlight and pick, and wires its
 * listeners. Tapping an option stores a letter in the holder. The next button copies that letter
 * into the model's userAnswer and scrolls to the following row. On the last row it scores every
 * question, shows a percentage toast, logs an analytics event picked by the host activity's class
 * name, opens the result screen and finishes the host activity.
 */
package com.lanvotec.lanvotec.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.application.App
import com.lanvotec.lanvotec.model.TestQuestionsModel
import com.lanvotec.lanvotec.ui.TestGrammarActivity
import com.lanvotec.lanvotec.ui.TestReadingActivity
import com.lanvotec.lanvotec.ui.TestResultActivity
import com.lanvotec.lanvotec.ui.TestVocabularyActivity
import com.lanvotec.lanvotec.util.FinalString

/**
 * The adapter writes answers back into questionList, so the caller's model objects hold the user's
 * answers. Scrolling goes only through the given layoutManager, so it must be the one attached to
 * this list. When isReadingBoxEnable is true, every row shows the same readingString and
 * readingTitle.
 */
class TestVocabularyAdapter(
    var questionList: List<TestQuestionsModel>,
    var layoutManager: RecyclerView.LayoutManager,
    var isReadingBoxEnable: Boolean,
    private val readingString: String,
    private val readingTitle: String
) : RecyclerView.Adapter<TestVocabularyAdapter.VHolder>() {

    /**
     * Inflates with attachToRoot false because the RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.test_question_recycler_item,
                viewGroup,
                false
            )

        return VHolder(view)
    }

    /**
     * Runs each time a holder is shown for a position. All row state is set again here because
     * holders are reused across positions.
     */
    override fun onBindViewHolder(vHolder: VHolder, position: Int) {
        vHolder.txtQuestion.text = questionList[position].question
        vHolder.txtOption1.text = questionList[position].option1
        vHolder.txtOption2.text = questionList[position].option2
        vHolder.txtOption3.text = questionList[position].option3
        vHolder.txtOption4.text = questionList[position].option4

        // The flag is read at bind time, so changing isReadingBoxEnable affects only rows bound
        // after the change.
        if (isReadingBoxEnable) {
            vHolder.txtReadingBox.text = readingString
            vHolder.txtReadingTitleBox.text = readingTitle
            // TextView.textSize takes a value in sp, so this is 14sp.
            vHolder.txtReadingBox.textSize = 14F
            vHolder.cardViewReadingBox.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden card takes no space in the row.
            vHolder.cardViewReadingBox.visibility = View.GONE
        }

        // Set the text of the button to RESULT if it is the last question
        if (position == questionList.size - 1) {
            // On the last question the button finishes the test instead of advancing.
            vHolder.btnNext.text = vHolder.btnNext.context.resources.getString(R.string.result)
        } else {
            vHolder.btnNext.text = vHolder.btnNext.context.resources.getString(R.string.next)
        }

        // The click handler uses the position captured at this bind. Every path either accepts the
        // holder's pick or asks the user to choose.
        vHolder.btnNext.setOnClickListener {
            // An empty pick (no option tapped since the last bind or the last accepted answer)
            // only shows the select_style toast, and nothing is stored.
            if (!vHolder.choiseOption.equals("", true)) {
                // The answer is kept on the model rather than the holder, because the holder's
                // pick is cleared whenever the holder is rebound.
                questionList[position].userAnswer = vHolder.choiseOption
                if (position != questionList.size - 1)
                    // Moves the list to the next question's row; the current row's answer is
                    // already saved.
                    layoutManager.scrollToPosition(position + 1)
                else {
                    // Scores every question, not only the ones answered in this row. The
                    // comparison ignores case, so a stored "a" matches a true answer of "A".
                    var correctCount = 0
                    for (i in questionList.indices) {
                        if (questionList[i].userAnswer.equals(
                                questionList[i].trueAnswer,
                                true
                            )
                        ) {
                            correctCount++
                        }
                    }
                    // Integer division happens before toFloat, so the fraction is dropped. For
                    // example, 2 correct of 3 gives 200 / 3 = 66, then 66.0. The list cannot be
                    // empty here, because a last row exists.
                    val progress = (correctCount * 100 / questionList.size).toFloat()
                    // The toast reads to_questions, then " %" and the float, then
                    // answered_correct. For example, 66.0 appears as "%66.0".
                    Toast.makeText(
                        vHolder.btnNext.context,
                        vHolder.btnNext.context.resources.getString(
                            R.string.to_questions
                        ) +
                                " %" + progress + " " +
                                vHolder.btnNext.context.resources.getString(
                                    R.string.answered_correct
                                ), Toast.LENGTH_SHORT
                    ).show()
                    // Lazy, so the analytics instance is fetched only if one of the three branches
                    // below logs an event.
                    val mFirebaseAnalytics by lazy {
                        FirebaseAnalytics.getInstance(App.getInstance().applicationContext)
                    }
                    // Compares simple class names ignoring case. An event is logged only when the
                    // button's context is itself one of the three test activities; a wrapped
                    // context matches none of them, and then no event is sent.
                    if (vHolder.btnNext.context.javaClass.simpleName
                            .equals(
                                TestReadingActivity::class.java.simpleName,
                                true
                            )
                    ) {
                        // Each event carries a single true boolean under the same key as the event
                        // name.
                        val bundle = Bundle()
                        bundle.putBoolean(FinalString.reading_test_completed, true)
                        mFirebaseAnalytics.logEvent(FinalString.reading_test_completed, bundle)
                    }
                    if (vHolder.btnNext.context.javaClass.simpleName
                            .equals(
                                TestVocabularyActivity::class.java.simpleName,
                                true
                            )
                    ) {
                        val bundle = Bundle()
                        bundle.putBoolean(FinalString.vocabulary_test_completed, true)
                        mFirebaseAnalytics.logEvent(FinalString.vocabulary_test_completed, bundle)

                    }
                    if (vHolder.btnNext.context.javaClass.simpleName
                            .equals(
                                TestGrammarActivity::class.java.simpleName,
                                true
                            )
                    ) {
                        val bundle = Bundle()
                        bundle.putBoolean(FinalString.grammer_test_completed, true)
                        mFirebaseAnalytics.logEvent(FinalString.grammer_test_completed, bundle)
                    }
                    // The extras are progress as a Float, the correct count under "dogru", and the
                    // question count under "soruSayisi". The result screen has to read them with
                    // these keys and types.
                    val intent =
                        Intent(vHolder.btnNext.context, TestResultActivity::class.java)
                    intent.putExtra("progress", progress)
                    intent.putExtra("dogru", correctCount)
                    intent.putExtra("soruSayisi", questionList.size)
                    // NEW_TASK lets startActivity succeed even when the button's context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    vHolder.btnNext.context.startActivity(intent)
                    // Closes the test screen so it does not sit under the result screen. If no
                    // Activity is found, nothing is finished.
                    getRequiredActivity(vHolder.btnNext)?.finish()
                }
                // Clears the pick after it is accepted, so the next tap of the button needs a
                // fresh choice.
                vHolder.choiseOption = ""
            } else {
                Toast.makeText(
                    vHolder.btnNext.context,
                    vHolder.btnNext.context.resources.getString(
                        R.string.select_style
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Each holder keeps its own pick, so binding another row leaves this one's alone. The
        // resets below repaint all four options as unselected, because a recycled holder may still
        // show an earlier row's highlight.
        vHolder.choiseOption = ""
        // Each option gets a fresh drawable from ContextCompat.getDrawable instead of sharing one
        // object across views.
        vHolder.txtOption1.background = ContextCompat.getDrawable(
            vHolder.txtOption1.context,
            R.drawable.test_button_normal
        )
        vHolder.txtOption2.background = ContextCompat.getDrawable(
            vHolder.txtOption2.context,
            R.drawable.test_button_normal
        )
        vHolder.txtOption3.background = ContextCompat.getDrawable(
            vHolder.txtOption3.context,
            R.drawable.test_button_normal
        )
        vHolder.txtOption4.background = ContextCompat.getDrawable(
            vHolder.txtOption4.context,
            R.drawable.test_button_normal
        )
        vHolder.txtOption1.setTextColor(Color.BLACK)
        vHolder.txtOption2.setTextColor(Color.BLACK)
        vHolder.txtOption3.setTextColor(Color.BLACK)
        vHolder.txtOption4.setTextColor(Color.BLACK)

        // Each of the four option handlers stores its letter, paints its own view active with
        // white text, and paints the other three normal with black text. As a result exactly one
        // option is highlighted, and the last tap wins.
        vHolder.txtOption1.setOnClickListener {
            vHolder.choiseOption = "A"
            vHolder.txtOption1.background = ContextCompat.getDrawable(
                vHolder.txtOption1.context,
                R.drawable.test_button_active
            )
            vHolder.txtOption1.setTextColor(Color.WHITE)
            vHolder.txtOption2.background = ContextCompat.getDrawable(
                vHolder.txtOption2.context,
                R.drawable.test_button_normal
            )
            vHolder.txtOption3.background = ContextCompat.getDrawable(
                vHolder.txtOption3.context,
                R.drawable.test_button_normal
            )
            vHolder.txtOption4.background = ContextCompat.getDrawable(
                vHolder.txtOption4.context,
                R.drawable.test_button_normal
            )
            vHolder.txtOption2.setTextColor(Color.BLACK)
            vHolder.txtOption3.setTextColor(Color.BLACK)
            vHolder.txtOption4.setTextColor(Color.BLACK)
        }

        // Same pattern as the first option, for "B".
        vHolder.txtOption2.setOnClickListener {
            vHolder.choiseOption = "B"
            vHolder.txtOption2.background = ContextCompat.getDrawable(
                vHolder.txtOption2.context,
                R.drawable.test_button_active
            )
            vHolder.txtOption2.setTextColor(Color.WHITE)
            vHolder.txtOption1.background = ContextCompat.getDrawable(
                vHolder.txtOption1.context,
                R.drawable.test_button_normal
            )
            vHolder.txtOption3.background = ContextCompat.getDrawable(
                vHolder.txtOption3.context,
                R.drawable.test_button_normal
            )
            vHolder.txtOption4.background = ContextCompat.getDrawable(
                vHolder.txtOption4.context,
                R.drawable.test_button_normal
            )
            vHolder.txtOption1.setTextColor(Color.BLACK)
            vHolder.txtOption3.setTextColor(Color.BLACK)
            vHolder.txtOption4.setTextColor(Color.BLACK)
        }
        // Same pattern, for "C".
        vHolder.txtOption3.setOnClickListener {
            vHolder.choiseOption = "C"
            vHolder.txtOption3.background = ContextCompat.getDrawable(
                vHolder.txtOption3.context,
                R.drawable.test_button_active
            )
            vHolder.txtOption3.setTextColor(Color.WHITE)
            vHolder.txtOption2.background = ContextCompat.getDrawable(
                vHolder.txtOption2.context,
                R.drawable.test_button_normal
            )
            vHolder.txtOption1.background = ContextCompat.getDrawable(
                vHolder.txtOption1.context,
                R.drawable.test_button_normal
            )
            vHolder.txtOption4.background = ContextCompat.getDrawable(
                vHolder.txtOption4.context,
                R.drawable.test_button_normal
            )
            vHolder.txtOption2.setTextColor(Color.BLACK)
            vHolder.txtOption1.setTextColor(Color.BLACK)
            vHolder.txtOption4.setTextColor(Color.BLACK)
        }
        // Same pattern, for "D".
        vHolder.txtOption4.setOnClickListener {
            vHolder.choiseOption = "D"
            vHolder.txtOption4.background = ContextCompat.getDrawable(
                vHolder.txtOption4.context,
                R.drawable.test_button_active
            )
            vHolder.txtOption4.setTextColor(Color.WHITE)
            vHolder.txtOption2.background = ContextCompat.getDrawable(
                vHolder.txtOption2.context,
                R.drawable.test_button_normal
            )
            vHolder.txtOption3.background = ContextCompat.getDrawable(
                vHolder.txtOption3.context,
                R.drawable.test_button_normal
            )
            vHolder.txtOption1.background = ContextCompat.getDrawable(
                vHolder.txtOption1.context,
                R.drawable.test_button_normal
            )
            vHolder.txtOption2.setTextColor(Color.BLACK)
            vHolder.txtOption3.setTextColor(Color.BLACK)
            vHolder.txtOption1.setTextColor(Color.BLACK)
        }
    }

    // We need to get required activity for finishing it
    private fun getRequiredActivity(reqView: View): Activity? {
        // Follows the baseContext chain of ContextWrapper objects until it reaches an Activity.
        // The loop ends, returning null, at the first context that is not a wrapper.
        var context: Context = reqView.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * One row per question, read live from questionList. A replaced list shows only after the
     * adapter is notified.
     */
    override fun getItemCount(): Int {
        return questionList.size
    }

    //-----------------------------------VHolder------------------------------------------------------
    inner class VHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The row's views are looked up once when the holder is created and reused on every bind.
         */
        var txtOption1: TextView = itemView.findViewById(R.id.btnAnswer1)
        var txtOption2: TextView = itemView.findViewById(R.id.btnAnswer2)
        var txtOption3: TextView = itemView.findViewById(R.id.btnAnswer3)
        var txtOption4: TextView = itemView.findViewById(R.id.btnAnswer4)
        var txtQuestion: TextView = itemView.findViewById(R.id.txt_vocabulary_question)
        /**
         * The passage and title views are filled only while the reading box is enabled; otherwise
         * their card is hidden.
         */
        var txtReadingBox: TextView = itemView.findViewById(R.id.txtReadingBox)
        var txtReadingTitleBox: TextView = itemView.findViewById(R.id.txtReadingBoxTitle)
        /**
         * Its label switches between next and result depending on whether this is the last row.
         */
        var btnNext: AppCompatButton = itemView.findViewById(R.id.btn_next_question)
        var cardViewReadingBox: CardView = itemView.findViewById(R.id.cardViewReadingBox)

        /**
         * This row's pick: "" until an option is tapped, then "A" to "D". It is cleared on bind and
         * after an accepted answer.
         */
        var choiseOption: String = ""
    }
    //-----------------------------------End VHolder--------------------------------------------------
}
