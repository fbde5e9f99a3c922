/*
 * Checks what the lesson tab shows for different kinds of seed member, using DashboardTest's
 * helpers to open the dashboard and find the tab. Views are read through lessons, which returns
 * the tab's root once LessonFragment has a view, and through text, which reads a TextView. The
 * tests tap through lesson paging, the book viewer dialog, the chat link, the market button and
 * the hour picker. The last one checks on the backend that a booking uses one lesson.
 */
package com.lanvotec.lanvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvotec.lanvotec.ui.DashboardActivity;
import com.lanvotec.lanvotec.ui.LessonFragment;
import com.lanvotec.lanvotec.ui.MarketFragment;
import com.lanvotec.lanvotec.ui.ProfileFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J6 the lesson tab by status and lessons, J7 booking a lesson from it. */
public class LessonTest extends AppTest {

    private static View lessons(String email) {
        loggedIn(email);
        DashboardActivity dashboard = DashboardTest.dashboard();
        // Both conditions are needed, because the fragment can be current before its view is
        // created.
        waitFor(() -> DashboardTest.tab(dashboard) instanceof LessonFragment
                && DashboardTest.tab(dashboard).getView() != null);
        return DashboardTest.tab(dashboard).requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the book's cover, taps it and gives the address the viewer loads. */
    private static String openBook(ImageView book) {
        // The cover is loaded by a background task, so it is waited for before the tap.
        waitFor(() -> book.getDrawable() != null);
        tap(book);
        // The viewer is the latest dialog, and its WebView's last loaded address is the book the
        // cover links to.
        return shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webviewBookItem)).getLastLoadedUrl();
    }

    @Test
    public void testLessonMemberSeesTeacherDateAndPhone() {
        View view = lessons("mehmet@school.example");
        assertEquals("Emily Clark", text(view, R.id.txtTeacher));
        assertEquals("5321234567", text(view, R.id.txtSkypeOrPhone));
        assertEquals("10:00", text(view, R.id.txtHour));
        // Only the day is fixed here; the rest of the date text is not checked.
        assertTrue(text(view, R.id.txtDate).startsWith("24 "));
        // A test-lesson member sees the free-lesson label where the remaining count would go.
        assertEquals(string(R.string.free_lesson), text(view, R.id.txtRemainingLesson));
    }

    @Test
    public void packageMemberPagesLessonsOpensBookAndWhatsapp() {
        View view = lessons("zeynep@school.example");
        assertEquals("John Smith", text(view, R.id.dashBoardHHtxtTeacherName));
        assertEquals("09:00", text(view, R.id.dashBoardHHtxtHour));
        // The right arrow moves to the second lesson, which has another teacher and date and no
        // book, so the book card is hidden.
        tap(view.findViewById(R.id.dashBoardHHimgArrowR));
        assertEquals("Emily Clark", text(view, R.id.dashBoardHHtxtTeacherName));
        assertEquals("2026-12-30", text(view, R.id.dashBoardHHtxtDate));
        assertEquals(View.GONE, view.findViewById(R.id.dashBoardHHcardViewBookDashboard).getVisibility());
        // At the last lesson the right arrow changes nothing, and the left arrow then goes back to
        // the first.
        tap(view.findViewById(R.id.dashBoardHHimgArrowR));
        assertEquals("Emily Clark", text(view, R.id.dashBoardHHtxtTeacherName));
        tap(view.findViewById(R.id.dashBoardHHimgArrowL));
        assertEquals("John Smith", text(view, R.id.dashBoardHHtxtTeacherName));

        ImageView book = view.findViewById(R.id.dashBoardHHimgBookDashboard);
        waitFor(() -> book.getDrawable() != null);
        tap(book);
        Dialog viewer = ShadowDialog.getLatestDialog();
        WebView page = viewer.findViewById(R.id.webviewBookItem);
        // The viewer loads the book from the backend's books path.
        assertEquals(backend.url() + "books/starter.png", shadowOf(page).getLastLoadedUrl());

        // The chat button starts an activity whose data holds a phone number and an empty text
        // parameter.
        tap(view.findViewById(R.id.dashBoardHHimgWhatsappDashBoard));
        assertEquals("http://api.whatsapp.com/send?phone=+905550000000&text=",
                nextStarted().getData().toString());
    }

    @Test
    public void returningToLessonsStartsAtFirstLessonAndItsBook() {
        View view = lessons("zeynep@school.example");
        // The tab is paged to the second lesson before leaving, which shows that a new lesson tab
        // starts again at the first lesson with its book visible.
        tap(view.findViewById(R.id.dashBoardHHimgArrowR));
        DashboardActivity dashboard = (DashboardActivity) view.getContext();
        dashboard.setNavigationPage(R.id.action_profile);
        waitFor(() -> DashboardTest.tab(dashboard) instanceof ProfileFragment);
        dashboard.setNavigationPage(R.id.action_lesson);
        waitFor(() -> DashboardTest.tab(dashboard) instanceof LessonFragment && DashboardTest.tab(dashboard).getView() != null);
        View again = DashboardTest.tab(dashboard).requireView();
        assertEquals("John Smith", text(again, R.id.dashBoardHHtxtTeacherName));
        assertEquals(View.VISIBLE, again.findViewById(R.id.dashBoardHHcardViewBookDashboard).getVisibility());
        assertEquals(backend.url() + "books/starter.png", openBook(again.findViewById(R.id.dashBoardHHimgBookDashboard)));
    }

    @Test
    public void olderMemberSeesTheCoverOfTheBookTheViewerOpens() {
        // This member's lesson view uses different view ids from the paged layout above.
        View view = lessons("selin@school.example");
        ImageView book = view.findViewById(R.id.imgBookDashboard);
        assertEquals(backend.url() + "books/starter.png", openBook(book));
        // starter.png is 120 pixels wide, the first lesson's elementary.png 96.
        assertEquals(120, ((BitmapDrawable) book.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void memberWithoutLessonsIsSentToMarket() {
        View view = lessons("can@school.example");
        // Tapping the premium button selects the market item at once, while the market fragment
        // itself appears later.
        tap(view.findViewById(R.id.btnPremiumPackages));
        DashboardActivity dashboard = (DashboardActivity) view.getContext();
        assertEquals(R.id.action_market,
                ((BottomNavigationView) dashboard.findViewById(R.id.navigationView)).getSelectedItemId());
        waitFor(() -> DashboardTest.tab(dashboard) instanceof MarketFragment);
    }

    @Test
    public void packageMemberWithoutBookedLessonsSeesLessonsLeft() {
        View view = lessons("deniz@school.example");
        // With lessons left but none booked, the count is shown and the book card stays hidden.
        assertEquals("3", text(view, R.id.dashBoardHNtxtRemainingCourseCount));
        assertEquals(View.GONE, view.findViewById(R.id.dashBoardHNcardViewBookDashboard).getVisibility());
    }

    @Test
    public void bookingAFreeSlotUsesOneLesson() {
        View view = lessons("zeynep@school.example");
        tap(view.findViewById(R.id.dashBoardHHbtnUseRight));
        // The hour dialog is ready only once its slot list exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewSFT) != null);
        Dialog times = ShadowDialog.getLatestDialog();
        // The dialog is for the next bookable day, shown as day/month/year.
        assertEquals("24/12/2026", ((TextView) times.findViewById(R.id.dateSFT)).getText().toString());

        // Using the dialog before picking an hour is refused with a toast.
        tap(times.findViewById(R.id.useBtn));
        waitForToast(string(R.string.select_hour));

        RecyclerView slots = times.findViewById(R.id.recyclerViewSFT);
        waitFor(() -> slots.findViewHolderForAdapterPosition(0) != null);
        // The backend offers three free slots on that day.
        assertEquals(3, slots.getAdapter().getItemCount());
        tap(slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewSFT));
        // Tapping a slot sets the hour on the lesson fragment, not in the dialog, so the fragment
        // is polled.
        waitFor(() -> ((LessonFragment) DashboardTest.tab((DashboardActivity) view.getContext())).getSelectedHourString() != null);
        tap(times.findViewById(R.id.useBtn));
        waitForToast(string(R.string.process_complated));
        // A completed booking restarts the dashboard.
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The member's remaining lessons drop from the five seen in DashboardTest to four.
        assertEquals(4, backend.member("zeynep@school.example").getAsJsonObject("LanvotecCallLessonList")
                .get("RemainingLessons").getAsInt());
    }

}
