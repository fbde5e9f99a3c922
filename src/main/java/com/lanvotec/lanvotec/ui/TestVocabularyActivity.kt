/*
 * Runs a ten-question vocabulary quiz, built the same way as the grammar screen. Each question's
 * text comes from a string resource, vocabulary_q1 to vocabulary_q10, while most options are
 * written inline. The list goes to TestVocabularyAdapter on a horizontal RecyclerView, and a
 * PagerSnapHelper pages one card at a time. Because the prompts live in resources, an answer
 * letter can only be checked against the options and the resource strings together.
 */
package com.lanvotec.lanvotec.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.lanvotec.lanvotec.CustomLinearLayoutManager
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.adapter.TestVocabularyAdapter
import com.lanvotec.lanvotec.model.TestQuestionsModel

class TestVocabularyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_test_vocabulary)
        // Variables are numbered from 1 here, while the grammar screen starts with an unnumbered
        // first model. List position is set only by the add calls below.
        val modelList = ArrayList<TestQuestionsModel>()
        val testQuestionsModel1: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel1.setQuestion(resources.getString(R.string.vocabulary_q1))
        testQuestionsModel1.setOption1("Usually")
        testQuestionsModel1.setOption2("Harmful")
        testQuestionsModel1.setOption3("Longer")
        testQuestionsModel1.setOption4("Ticker")
        // Answer letters map to option slots, A for setOption1 through D for setOption4, so "A"
        // here marks "Usually". If the options are reordered, the letter has to change with them.
        testQuestionsModel1.setTrueAnswer("A")

        val testQuestionsModel2: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel2.setQuestion(resources.getString(R.string.vocabulary_q2))
        testQuestionsModel2.setOption1("Participant")
        testQuestionsModel2.setOption2("Not completely")
        testQuestionsModel2.setOption3("Ussually")
        testQuestionsModel2.setOption4("Somewhat")
        testQuestionsModel2.setTrueAnswer("B")

        val testQuestionsModel3: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel3.setQuestion(resources.getString(R.string.vocabulary_q3))
        testQuestionsModel3.setOption1("Estimate")
        testQuestionsModel3.setOption2("Task")
        testQuestionsModel3.setOption3("Project")
        testQuestionsModel3.setOption4("Team")
        testQuestionsModel3.setTrueAnswer("A")

        val testQuestionsModel4: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel4.setQuestion(resources.getString(R.string.vocabulary_q4))
        testQuestionsModel4.setOption1("Enrol")
        testQuestionsModel4.setOption2("Except")
        testQuestionsModel4.setOption3("Accept")
        testQuestionsModel4.setOption4("Effect")
        testQuestionsModel4.setTrueAnswer("C")

        val testQuestionsModel5: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel5.setQuestion(resources.getString(R.string.vocabulary_q5))
        testQuestionsModel5.setOption1("Effect")
        testQuestionsModel5.setOption2("Affect")
        testQuestionsModel5.setOption3("Impression")
        testQuestionsModel5.setOption4("Activity")
        testQuestionsModel5.setTrueAnswer("B")

        val testQuestionsModel6: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel6.setQuestion(resources.getString(R.string.vocabulary_q6))
        testQuestionsModel6.setOption1("BE: WAS/WERE")
        testQuestionsModel6.setOption2("WAKE: WOKE")
        testQuestionsModel6.setOption3("BECOME: BECOMED")
        testQuestionsModel6.setOption4("SELL: SOLD")
        // "C" marks option3, "BECOME: BECOMED". It is the one pair whose second word is not the
        // usual past form of the first.
        testQuestionsModel6.setTrueAnswer("C")

        val testQuestionsModel7: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel7.setQuestion(resources.getString(R.string.vocabulary_q7))
        testQuestionsModel7.setOption1("Worries")
        testQuestionsModel7.setOption2("Cared")
        testQuestionsModel7.setOption3("Tries")
        testQuestionsModel7.setOption4("Goes")
        testQuestionsModel7.setTrueAnswer("B")

        val testQuestionsModel8: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel8.setQuestion(resources.getString(R.string.vocabulary_q8))
        testQuestionsModel8.setOption1("Cries")
        testQuestionsModel8.setOption2("Hated")
        testQuestionsModel8.setOption3("Wrote")
        testQuestionsModel8.setOption4("Brought")
        testQuestionsModel8.setTrueAnswer("A")

        val testQuestionsModel9: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel9.setQuestion(resources.getString(R.string.vocabulary_q9))
        // Each option packs three words into one string separated by slashes, and the adapter
        // receives it as a single option.
        testQuestionsModel9.setOption1("care / study / deny")
        testQuestionsModel9.setOption2("write / get / sleep")
        testQuestionsModel9.setOption3("party / engage / accept")
        testQuestionsModel9.setOption4("decide / nap / warn")
        testQuestionsModel9.setTrueAnswer("B")

        val testQuestionsModel10: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel10.setQuestion(resources.getString(R.string.vocabulary_q10))
        // Unlike the others, all four options here come from string resources. Their wording, and
        // whether "C" still matches, depends on those resource values.
        testQuestionsModel10.setOption1(resources.getString(R.string.vocabulary_q10_s1))
        testQuestionsModel10.setOption2(resources.getString(R.string.vocabulary_q10_s2))
        testQuestionsModel10.setOption3(resources.getString(R.string.vocabulary_q10_s3))
        testQuestionsModel10.setOption4(resources.getString(R.string.vocabulary_q10_s4))
        testQuestionsModel10.setTrueAnswer("C")


        modelList.add(testQuestionsModel1)
        modelList.add(testQuestionsModel2)
        modelList.add(testQuestionsModel3)
        modelList.add(testQuestionsModel4)
        modelList.add(testQuestionsModel5)
        modelList.add(testQuestionsModel6)
        modelList.add(testQuestionsModel7)
        modelList.add(testQuestionsModel8)
        modelList.add(testQuestionsModel9)
        modelList.add(testQuestionsModel10)
        // Same horizontal, non-reversed setup as the grammar screen, so position 0 is the first
        // question.
        val layoutManager = CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // Set after the layout manager, because RecyclerView ignores scrollToPosition when none is
        // attached.
        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        val snapHelper = PagerSnapHelper()
        // The false flag and two empty strings match the grammar screen's call. The reading screen
        // passes true with its passage and title instead.
        val adapter = TestVocabularyAdapter(modelList, layoutManager, false, "", "")
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        // Swallow touches so pages change only through the adapter
        findViewById<RecyclerView>(R.id.recyclerView).setOnTouchListener { _, _ -> true }
        // Attached after the adapter and the touch listener. attachToRecyclerView throws
        // IllegalStateException if the view already has another OnFlingListener.
        snapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))


    }
}
