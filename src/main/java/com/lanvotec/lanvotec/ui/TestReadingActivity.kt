/*
 * Runs a reading test. A passage and its title are kept in two fields, and three questions about
 * that passage go into a list. Both strings and the list go to TestVocabularyAdapter with its
 * third argument true. The grammar and vocabulary screens use the same adapter with false and
 * empty strings. Unlike those screens, no PagerSnapHelper or touch listener is attached here.
 */
package com.lanvotec.lanvotec.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvotec.lanvotec.CustomLinearLayoutManager
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.adapter.TestVocabularyAdapter
import com.lanvotec.lanvotec.model.TestQuestionsModel

class TestReadingActivity : AppCompatActivity() {
    /**
     * Both strings are set once in onCreate and only read there, when passed to the adapter.
     */
    private var readingString: String = ""
    private var readingTitleString: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_test_reading)

        readingTitleString = "When WILL Turkey Reach POPULATION of 100 MILLION?"
        // One string joined with +. Each \n\n leaves a blank line between paragraphs. The escaped
        // quotes wrap the whole passage in quotation marks, followed by two more line breaks.
        readingString = "\"With the increase in Turkish population, there is one question that waits an answer: when will Turkey reach population of 100 million? But the question should be different and we should ask this instead: Will it ever reach 100 million? The answer is no, it will not reach that number.\n" +
                "\n" +
                "According to Turkish Statistical Institute which has the biggest and most reliable data on Turkey, the country’s population will halt at 93.5 million in 2050 and then will start to decline.\n" +
                "\n" +
                "The data is from the current fertility rate of Turkey. If the current fertility rate continue to be the same as it is today, the country will not reach 100 million. In fact, the number that is 93.5 million in 2050 will decline so much that it will be 89.2 million in 2075.\n" +
                "\n" +
                "Most people believe that the decline in fertility rates is resulting from the increasing number of women working a full-time job. Although there are child-care facilities around the country, it is still a difficult task for women to both work and raise a kid.\n" +
                "\n" +
                "The fact that equility between man and woman is still an on-going process, mostly women are responsible from cleaning and cooking. Even with a full-time job, women are still supposed to be cleaning, cooking and raising a kid mostly by themselves.\n" +
                "\n" +
                "The number of women getting a higher education is also on the raise, which is a good sign for the future. Today more and more women are waiting until graduation to get married. This may also be a cause for the decline in the fertility rates.\n" +
                "\n" +
                "Unless the necessary precautions are taken, such as a good child-care progrem for working moms, the fertility rate will most likely continue to decrease at an alarming rate.\"\n\n"

        val modelList = ArrayList<TestQuestionsModel>()
        val testQuestionsModel: TestQuestionsModel = TestQuestionsModel()
        // Answers must agree with the passage text above. The passage gives 89.2 million for 2075,
        // which is option2, hence "B". Editing the passage means checking all three answer
        // letters.
        testQuestionsModel.setQuestion("According to the passage, when will Turkey’s population be 89.2 million?")
        testQuestionsModel.setOption1("In 2050")
        testQuestionsModel.setOption2("In 2075")
        testQuestionsModel.setOption3("In 2045")
        testQuestionsModel.setOption4("In 2070")
        testQuestionsModel.setTrueAnswer("B")

        val testQuestionsModel1: TestQuestionsModel = TestQuestionsModel()
        // "A" marks the fertility-rate option, which matches the passage's stated cause of the
        // halt and decline.
        testQuestionsModel1.setQuestion("According to the passage, what is the main reason for Turkey’s population decline?")
        testQuestionsModel1.setOption1("Fertility rates decrease")
        testQuestionsModel1.setOption2("People leave the country")
        testQuestionsModel1.setOption3("Nobody gets married anymore")
        testQuestionsModel1.setOption4("Statistics are wrong, it will increase")
        testQuestionsModel1.setTrueAnswer("A")

        val testQuestionsModel2: TestQuestionsModel = TestQuestionsModel()
        // This question asks for the option that is not a reason. Option3 is the only one the
        // passage never states, so the answer is "C".
        testQuestionsModel2.setQuestion("Which of the following statements is not a reason for the decline in fertilily rate?")
        testQuestionsModel2.setOption1("More women get higher education")
        testQuestionsModel2.setOption2("More women have a full-time job")
        testQuestionsModel2.setOption3("More women are against kids")
        testQuestionsModel2.setOption4("Women are too busy cleaning, cooking and working in a full-time job")
        testQuestionsModel2.setTrueAnswer("C")

        // The order here sets the order the questions are shown, first to third.
        modelList.add(testQuestionsModel)
        modelList.add(testQuestionsModel1)
        modelList.add(testQuestionsModel2)
        val layoutManager = CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The layout manager goes both to the adapter and, below, to the RecyclerView, so both act
        // on the same instance.
        val adapter = TestVocabularyAdapter(modelList, layoutManager, true, readingString, readingTitleString)
        findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // Setting the adapter last lets the first layout run with all three questions already in
        // the list.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }
}
