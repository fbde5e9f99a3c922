/*
 * Runs a fixed ten-question grammar quiz. onCreate builds each TestQuestionsModel by hand and adds
 * them to a list in display order. That list goes to TestVocabularyAdapter on a horizontal
 * RecyclerView that pages one card at a time through a PagerSnapHelper. Each stored answer letter
 * matches the option slot that holds the right word, A for setOption1 through D for setOption4.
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

class TestGrammarActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_test_grammer)
        // List order is the order the cards appear. Adding, removing or moving a question means
        // editing both its model block and the add calls below.
        val modelList = ArrayList<TestQuestionsModel>()
        var testQuestionsModel: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel.setQuestion("They ___ my sisters!")
        testQuestionsModel.setOption1("is")
        testQuestionsModel.setOption2("am")
        testQuestionsModel.setOption3("be")
        testQuestionsModel.setOption4("are")
        // "D" points at option4, "are", the form that agrees with plural "They". If the options
        // are reordered, the letter has to change with them.
        testQuestionsModel.setTrueAnswer("D")
        var testQuestionsModel1: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel1.setQuestion("Is Michael ____ home?")
        testQuestionsModel1.setOption1("at")
        testQuestionsModel1.setOption2("of")
        testQuestionsModel1.setOption3("in")
        testQuestionsModel1.setOption4("under")
        testQuestionsModel1.setTrueAnswer("A")
        var testQuestionsModel2: TestQuestionsModel = TestQuestionsModel()
        // The escaped quotes put literal quotation marks around the blank in the shown text.
        testQuestionsModel2.setQuestion("Do the teachers go to school every day? \"______\"")
        testQuestionsModel2.setOption1("Yes, they go.")
        testQuestionsModel2.setOption2("No, they don't. ")
        testQuestionsModel2.setOption3("Yes, they went.")
        testQuestionsModel2.setOption4("Yes, they do.")
        testQuestionsModel2.setTrueAnswer("D")
        var testQuestionsModel3: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel3.setQuestion("Paris is ____ capital of France.")
        testQuestionsModel3.setOption1("an")
        testQuestionsModel3.setOption2("the")
        testQuestionsModel3.setOption3("one")
        testQuestionsModel3.setOption4("a")
        testQuestionsModel3.setTrueAnswer("B")
        var testQuestionsModel4: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel4.setQuestion("Are you free ____ Friday?")
        testQuestionsModel4.setOption1("on")
        testQuestionsModel4.setOption2("at")
        testQuestionsModel4.setOption3("in")
        testQuestionsModel4.setOption4("into")
        testQuestionsModel4.setTrueAnswer("A")
        var testQuestionsModel5: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel5.setQuestion("There are _____ girls in our team.")
        testQuestionsModel5.setOption1("none")
        testQuestionsModel5.setOption2("none of")
        testQuestionsModel5.setOption3("not")
        testQuestionsModel5.setOption4("no")
        testQuestionsModel5.setTrueAnswer("D")
        var testQuestionsModel6: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel6.setQuestion("Let ____ go for a trip.")
        testQuestionsModel6.setOption1("we")
        testQuestionsModel6.setOption2("us")
        testQuestionsModel6.setOption3("your")
        testQuestionsModel6.setOption4("ours")
        testQuestionsModel6.setTrueAnswer("B")
        var testQuestionsModel7: TestQuestionsModel = TestQuestionsModel()
        testQuestionsModel7.setQuestion("What is your name? _____ name is Berkay.")
        testQuestionsModel7.setOption1("His")
        testQuestionsModel7.setOption2("My")
        testQuestionsModel7.setOption3("Her")
        testQuestionsModel7.setOption4("Your")
        testQuestionsModel7.setTrueAnswer("B")
        var testQuestionsModel8: TestQuestionsModel = TestQuestionsModel()
        // The \n inside the string splits the prompt onto two lines when shown.
        testQuestionsModel8.setQuestion("\"What's _____ name? \nHis name is Melih.\"")
        testQuestionsModel8.setOption1("His")
        testQuestionsModel8.setOption2("Her")
        testQuestionsModel8.setOption3("Your")
        testQuestionsModel8.setOption4("Mine")
        testQuestionsModel8.setTrueAnswer("A")
        val testQuestionsModel9 = TestQuestionsModel()
        testQuestionsModel9.setQuestion("\"I'm a teacher.\nI'm a ______, too.\"")
        testQuestionsModel9.setOption1("Student")
        testQuestionsModel9.setOption2("Footballer")
        testQuestionsModel9.setOption3("Teacher")
        testQuestionsModel9.setOption4("Actor")
        testQuestionsModel9.setTrueAnswer("C")
        modelList.clear()
        modelList.add(testQuestionsModel)
        modelList.add(testQuestionsModel1)
        modelList.add(testQuestionsModel2)
        modelList.add(testQuestionsModel3)
        modelList.add(testQuestionsModel4)
        modelList.add(testQuestionsModel5)
        modelList.add(testQuestionsModel6)
        modelList.add(testQuestionsModel7)
        modelList.add(testQuestionsModel8)
        modelList.add(testQuestionsModel9)
        // Horizontal and not reversed, so position 0 is the first question at the left edge.
        val layoutManager = CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // Runs after the layout manager is set, because RecyclerView ignores scrollToPosition
        // without one. With no adapter yet, it only records position 0 for the next layout.
        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        val snapHelper = PagerSnapHelper()
        // The reading screen fills the false flag and the two empty strings with true, its passage
        // and its title. The same layout manager is passed here and also set on the view, so both
        // act on one instance.
        val adapter = TestVocabularyAdapter(modelList, layoutManager, false, "", "")
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        // Swallow touches so pages change only through the adapter
        findViewById<RecyclerView>(R.id.recyclerView).setOnTouchListener { v, event -> true }
        // Attached last, after the adapter. PagerSnapHelper settles each scroll so one card fills
        // the view. attachToRecyclerView throws IllegalStateException if the view already has
        // another OnFlingListener.
        snapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
    }
}
