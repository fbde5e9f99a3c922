/*
 * Covers the two registration forms a member passes before lessons. The member logged in first
 * lands on the dashboard's test-lesson tab and picks a date, phone and country. After success the
 * dashboard reopens on the lessons tab with the new status stored. LessonRegisterActivity checks
 * the Skype name, name and surname before saving them and returning to the dashboard. The last
 * test uses a token the backend rejects, to check the error toast and that the fragment tagged
 * mTag goes away.
 */
package com.lanvotec.lanvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Spinner;

import com.lanvotec.lanvotec.ui.DashboardActivity;
import com.lanvotec.lanvotec.ui.LessonFragment;
import com.lanvotec.lanvotec.ui.LessonRegisterActivity;
import com.lanvotec.lanvotec.ui.LessonRegisterTestFragment;
import com.lanvotec.lanvotec.util.UserModel;
import com.lanvotec.lanvotec.util.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J8 booking the free test lesson, J9 finishing lesson registration. */
public class RegistrationTest extends AppTest {

    @Test
    public void newMemberBooksFreeTestLesson() {
        loggedIn("ayse@school.example");
        DashboardActivity dashboard = DashboardTest.dashboard();
        waitFor(() -> DashboardTest.tab(dashboard) instanceof LessonRegisterTestFragment);
        View view = DashboardTest.tab(dashboard).requireView();
        Spinner dates = view.findViewById(R.id.spinnerDateSelection);
        Spinner countries = view.findViewById(R.id.spinnerCountries);
        // Both lists fill after the view appears, so the checks wait until dates holds four
        // entries and countries more than one.
        waitFor(() -> dates.getCount() == 4 && countries.getCount() > 1);
        assertEquals("24/12/2026 / 10:30", dates.getItemAtPosition(1));
        // Germany is second from the end, so this check depends on the order of the country list.
        assertEquals("0049 / Germany", countries.getItemAtPosition(countries.getCount() - 2));

        tap(view.findViewById(R.id.btnNext));
        // The date is checked before the phone number.
        waitForToast(string(R.string.select_hour));
        dates.setSelection(1);
        type(dashboard, R.id.edtPhoneNumber, "123");
        tap(view.findViewById(R.id.btnNext));
        // A three-digit number keeps the form open with its detail section visible instead of
        // finishing.
        assertEquals(View.VISIBLE, view.findViewById(R.id.lnrDetail).getVisibility());
        type(dashboard, R.id.edtPhoneNumber, "05321234567");
        countries.setSelection(17);
        tap(view.findViewById(R.id.btnNext));
        waitForToast(string(R.string.register_succes));
        assertEquals("23", backend.member("ayse@school.example").get("UserStatus").getAsString());
        // The entered "05321234567" is stored as "5321234567", so the leading zero is dropped
        // before sending.
        assertEquals("5321234567", backend.member("ayse@school.example").get("MobilePhone").getAsString());

        // Discards the intent that restarts the dashboard before a new dashboard is built for the
        // next checks.
        nextStarted();
        DashboardActivity next = DashboardTest.dashboard();
        waitFor(() -> DashboardTest.tab(next) instanceof LessonFragment);
        assertEquals("23", UserPreferences.getInstance().readUser().getUserStatus());
    }

    @Test
    public void lessonRegistrationChecksFieldsThenSavesProfile() {
        loggedIn("zeynep@school.example");
        LessonRegisterActivity register = Robolectric.buildActivity(LessonRegisterActivity.class).setup().get();
        type(register, R.id.edtSkypeNameLessonRegister, "zeynep@mail.example");
        tap(register.findViewById(R.id.btnNext));
        // A Skype name containing an at sign, like an email address, is refused.
        waitForToast(string(R.string.wrong_skype));
        type(register, R.id.edtSkypeNameLessonRegister, "zeynep.new");
        type(register, R.id.edtNameLessonRegister, "Ze");
        tap(register.findViewById(R.id.btnNext));
        // A two-letter name is refused; "Zeynep" passes.
        waitForToast(string(R.string.enter_name));
        type(register, R.id.edtNameLessonRegister, "Zeynep");
        // A surname containing a space is accepted and stored as typed.
        type(register, R.id.edtSurnameLessonRegister, "Kaya Demir");
        tap(register.findViewById(R.id.btnNext));
        waitForToast(string(R.string.created_account));
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("zeynep.new", backend.member("zeynep@school.example").get("SkypeAdress").getAsString());
        assertEquals("Kaya Demir", backend.member("zeynep@school.example").get("Surname").getAsString());
        // Saving clears forceLessonRegister, the flag that makes the splash send the member to
        // this screen.
        assertFalse(UserPreferences.getInstance().readUser().getForceLessonRegister());
    }

    @Test
    public void rejectedLessonRegistrationClosesItsProgress() {
        // The saved user has a token the backend does not know, so the save is answered with an
        // error.
        UserPreferences.getInstance().saveUser(new UserModel("expired-token", "gone@school.example"));
        LessonRegisterActivity register = Robolectric.buildActivity(LessonRegisterActivity.class).setup().get();
        type(register, R.id.edtSkypeNameLessonRegister, "gone.member");
        type(register, R.id.edtNameLessonRegister, "Gone");
        type(register, R.id.edtSurnameLessonRegister, "Member");
        tap(register.findViewById(R.id.btnNext));
        waitForToast(string(R.string.error));
        waitFor(() -> register.getSupportFragmentManager().findFragmentByTag("mTag") == null);
    }
}
