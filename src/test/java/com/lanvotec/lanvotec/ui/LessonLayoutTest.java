/*
 * Checks which layout resource LessonFragment reports for different combinations of user status,
 * lesson counts, flags and active lessons. Each case builds a UserModel and saves it through the
 * UserPreferences singleton before it creates a new fragment and reads getLayoutResId. Because
 * every case overwrites the saved user, the cases depend on running in the order written.
 */
package com.lanvotec.lanvotec.ui;

import static org.junit.Assert.assertEquals;

import com.lanvotec.lanvotec.AppTest;
import com.lanvotec.lanvotec.R;
import com.lanvotec.lanvotec.model.LanvoTecMissedCallActiveLessonList;
import com.lanvotec.lanvotec.model.LanvotecCallLessonList;
import com.lanvotec.lanvotec.util.UserModel;
import com.lanvotec.lanvotec.util.UserPreferences;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** LessonFragment's choice of layout by status and lesson lists. */
public class LessonLayoutTest extends AppTest {

    /**
     * A null lessons argument leaves the user's call lesson list unset, 0 gives it an empty active
     * list, and n gives n copies of one active lesson. The list repeats the remaining count and
     * the old-user flag.
     */
    private static int layout(String status, int left, boolean old, boolean today, int remaining, Integer lessons) {
        UserModel user = new UserModel("token", "member@school.example");
        user.setUserStatus(status);
        user.setLeftLessonCount(left);
        user.setOlderUser(old);
        user.setDoUserHaveLessonToday(today);
        user.setRemainingLessonCount(remaining);
        if (lessons != null) {
            List<LanvoTecMissedCallActiveLessonList> active = lessons == 0 ? Collections.emptyList()
                    : Collections.nCopies(lessons, new LanvoTecMissedCallActiveLessonList("T", "2026-12-28T09:00", null));
            user.setRenEglishCallLessonList(new LanvotecCallLessonList(1, remaining, old, active, null));
        }
        UserPreferences.getInstance().saveUser(user);
        return new LessonFragment().getLayoutResId();
    }

    @Test
    public void layoutFollowsStatusAndLessons() {
        assertEquals(R.layout.fragment_dashboard_guest, layout("23", 0, false, false, 0, null));
        assertEquals(R.layout.fragment_dashboard, layout("23", 1, false, false, 0, null));
        assertEquals(R.layout.fragment_dashboard, layout("30", 3, true, false, 3, 1));
        assertEquals(R.layout.fragment_dashboard_have_package_no_lesson, layout("30", 3, false, true, 3, 0));
        assertEquals(R.layout.fragment_dashboard_guest, layout("30", 0, false, true, 0, 0));
        assertEquals(R.layout.fragment_dashboard_have_package_have_lesson, layout("30", 3, false, true, 3, 2));
        // With no lesson list at all, this case expects the have-lesson layout, while the same
        // user with an empty list (the no-lesson case above) does not.
        assertEquals(R.layout.fragment_dashboard_have_package_have_lesson, layout("30", 3, false, true, 3, null));
        assertEquals(R.layout.fragment_dashboard_have_package_no_lesson, layout("30", 3, false, false, 3, 1));
        assertEquals(R.layout.fragment_dashboard_guest, layout("30", 0, false, false, 0, 1));
        assertEquals(R.layout.fragment_dashboard_guest, layout("70", 0, false, false, 0, 0));
        // Status "70" with no lessons left still expects the have-lesson layout once a single
        // active lesson is listed.
        assertEquals(R.layout.fragment_dashboard_have_package_have_lesson, layout("70", 0, false, false, 0, 1));
        assertEquals(R.layout.fragment_dashboard_guest, layout("20", 0, false, false, 0, null));
    }
}
