/*
 * Runs placement tests through their screens and checks the scores passed to the result screen.
 * answer pages through a test's RecyclerView one question at a time: it picks an option button by
 * letter, then presses next. Each test therefore only chooses which letter to give for each
 * question. The grammar test starts from the dashboard's tests tab and checks the result intent's
 * extras against a score computed from the question list. The vocabulary and reading tests start
 * their activities directly and check the rendered result and the reading passage.
 */
package com.lanvotec.lanvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvotec.lanvotec.adapter.TestVocabularyAdapter;
import com.lanvotec.lanvotec.model.TestQuestionsModel;
import com.lanvotec.lanvotec.ui.DashboardActivity;
import com.lanvotec.lanvotec.ui.TestFragment;
import com.lanvotec.lanvotec.ui.TestGrammarActivity;
import com.lanvotec.lanvotec.ui.TestReadingActivity;
import com.lanvotec.lanvotec.ui.TestResultActivity;
import com.lanvotec.lanvotec.ui.TestVocabularyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J10: a placement test from the tests tab to its result. */
public class PlacementTest extends AppTest {

    /**
     * Index 0 to 3 is letter A to D. answer turns a letter into an index by subtracting 'A', so
     * "C" gives 2 and btnAnswer3; a letter past D would fall outside the array.
     */
    private static final int[] OPTIONS = {R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4};

    /** Answers every question with the letter that answerFor gives, through the option and next buttons. */
    private static void answer(Activity test, java.util.function.Function<TestQuestionsModel, String> answerFor) {
        RecyclerView questions = test.findViewById(R.id.recyclerView);
        List<TestQuestionsModel> list = ((TestVocabularyAdapter) questions.getAdapter()).getQuestionList();
        for (int position = 0; position < list.size(); position++) {
            // The loop variable changes, so the lambda below needs this effectively final copy.
            int current = position;
            // A RecyclerView binds holders only for laid-out positions, so each page is waited for
            // before its buttons are looked up.
            waitFor(() -> questions.findViewHolderForAdapterPosition(current) != null);
            View page = questions.findViewHolderForAdapterPosition(current).itemView;
            // Only the first character of the answer string is used.
            tap(page.findViewById(OPTIONS[answerFor.apply(list.get(current)).charAt(0) - 'A']));
            tap(page.findViewById(R.id.btn_next_question));
        }
    }

    @Test
    public void grammarTestFromTestsTabReachesResult() {
        loggedIn("zeynep@school.example");
        DashboardActivity dashboard = DashboardTest.dashboard();
        waitFor(() -> DashboardTest.tab(dashboard) != null);
        ((BottomNavigationView) dashboard.findViewById(R.id.navigationView)).setSelectedItemId(R.id.action_test);
        waitFor(() -> DashboardTest.tab(dashboard) instanceof TestFragment);
        List<String> events = FirebaseAnalytics.getInstance(dashboard).getLoggedEvents();
        // Opening the tab must be the most recently logged analytics event.
        assertEquals("menu_testler", events.get(events.size() - 1));

        tap(DashboardTest.tab(dashboard).requireView().findViewById(R.id.cardView_grammer));
        TestGrammarActivity grammar = open(TestGrammarActivity.class);
        RecyclerView questions = grammar.findViewById(R.id.recyclerView);
        waitFor(() -> questions.findViewHolderForAdapterPosition(0) != null);
        // Pressing next with no option chosen must not advance; it only shows the select_style
        // toast.
        tap(questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_next_question));
        waitForToast(string(R.string.select_style));

        List<TestQuestionsModel> list = ((TestVocabularyAdapter) questions.getAdapter()).getQuestionList();
        // Answering everything with A scores exactly the questions whose true answer is A. That
        // gives the expected count without relying on the activity's own scoring.
        long right = list.stream().filter(question -> "A".equals(question.getTrueAnswer())).count();
        answer(grammar, question -> "A");
        Intent result = nextStarted();
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(right, result.getIntExtra("dogru", -1));
        assertEquals(list.size(), result.getIntExtra("soruSayisi", -1));
        // Integer arithmetic truncates: 7 right of 10 gives 70, and 2 of 3 gives 66, so the float
        // extra is cast to long before comparing.
        assertEquals(right * 100 / list.size(), (long) result.getFloatExtra("progress", -1f));
        assertTrue(grammar.isFinishing());
    }

    @Test
    public void vocabularyAnsweredWithItsLettersScoresTenOfTen() {
        TestVocabularyActivity vocabulary = Robolectric.buildActivity(TestVocabularyActivity.class).setup().get();
        answer(vocabulary, TestQuestionsModel::getTrueAnswer);
        TestResultActivity result = open(TestResultActivity.class);
        // Answering each question with its own true letter gives full marks, and "10/10" shows
        // this test has ten questions.
        assertEquals("10/10", ((TextView) result.findViewById(R.id.txtProgress)).getText().toString());
        assertEquals("%100 " + string(R.string.test_result_desc),
                ((TextView) result.findViewById(R.id.txtTestResultDesc)).getText().toString());
        List<String> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents();
        assertEquals("vocabulary_test_completed", events.get(events.size() - 1));
    }

    @Test
    public void readingTestShowsItsPassageAboveEachQuestion() {
        TestReadingActivity reading = Robolectric.buildActivity(TestReadingActivity.class).setup().get();
        RecyclerView questions = reading.findViewById(R.id.recyclerView);
        waitFor(() -> questions.findViewHolderForAdapterPosition(0) != null);
        View page = questions.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, page.findViewById(R.id.cardViewReadingBox).getVisibility());
        // Only part of the passage title is checked.
        assertTrue(((TextView) page.findViewById(R.id.txtReadingBoxTitle)).getText().toString().contains("100 MILLION"));
    }
}
