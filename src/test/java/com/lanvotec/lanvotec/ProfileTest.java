/*
 * Exercises the profile tab's save checks, sign-out and the dashboard's feedback dialog against
 * the test backend. profile logs a member in, switches the dashboard to the profile tab and waits
 * for the country code spinner to fill. It keeps the dashboard in a field so type can reach that
 * screen's fields. save presses the save button and waits for one toast. The password and phone
 * test relies on the order of checks: each save is expected to stop at the first failing rule, and
 * only a passing save changes the backend record.
 */
package com.lanvotec.lanvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvotec.lanvotec.sendModel.ProfileSendModel;
import com.lanvotec.lanvotec.ui.DashboardActivity;
import com.lanvotec.lanvotec.ui.LoginActivity;
import com.lanvotec.lanvotec.ui.ProfileFragment;
import com.lanvotec.lanvotec.util.UserPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J13 editing the profile and signing out, J14 sending feedback. */
public class ProfileTest extends AppTest {

    /**
     * Set by profile and by the offline test; type needs the activity that holds the profile
     * fields.
     */
    private DashboardActivity dashboard;

    private View profile() {
        loggedIn("zeynep@school.example");
        dashboard = DashboardTest.dashboard();
        waitFor(() -> DashboardTest.tab(dashboard) != null);
        ((BottomNavigationView) dashboard.findViewById(R.id.navigationView)).setSelectedItemId(R.id.action_profile);
        waitFor(() -> DashboardTest.tab(dashboard) instanceof ProfileFragment);
        View view = DashboardTest.tab(dashboard).requireView();
        // More than one entry means the country codes have arrived.
        waitFor(() -> ((Spinner) view.findViewById(R.id.spinnerContryCode)).getCount() > 1);
        return view;
    }

    @Test
    public void offlineProfileLeavesNoProgressOpen() {
        loggedIn("zeynep@school.example");
        dashboard = DashboardTest.dashboard();
        waitFor(() -> DashboardTest.tab(dashboard) != null);
        // The network is removed after the dashboard loads but before the tab opens, so only the
        // profile tab's load runs offline.
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((BottomNavigationView) dashboard.findViewById(R.id.navigationView)).setSelectedItemId(R.id.action_profile);
        waitFor(() -> DashboardTest.tab(dashboard) instanceof ProfileFragment);
        // One second of idle lets posted work run before the check that no fragment tagged mTag
        // remains.
        idle(java.time.Duration.ofSeconds(1));
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("mTag"));
    }

    private void save(View view, String toast) {
        tap(view.findViewById(R.id.btnSave));
        waitForToast(toast);
    }

    @Test
    public void changedFieldsAreSavedAndReported() {
        View view = profile();
        assertEquals("zeynep.kaya", ((TextView) view.findViewById(R.id.edtSkype)).getText().toString());
        // An unchanged form is refused with a toast.
        save(view, string(R.string.there_is_no_changes));

        type(dashboard, R.id.edtName, "Zeyno");
        type(dashboard, R.id.edtSkype, "zeyno.kaya");
        // The toast names each changed field, separated by spaces, followed by the changed text.
        save(view, string(R.string.name) + " " + string(R.string.skype_name) + " " + string(R.string.changed));
        assertEquals("Zeyno", backend.member("zeynep@school.example").get("Name").getAsString());
        // The backend gets the new name and the stored user gets the new Skype id, so both copies
        // are updated.
        assertEquals("zeyno.kaya", UserPreferences.getInstance().readUser().getSkypeId());
    }

    @Test
    public void passwordAndPhoneChecksStopBeforeSending() {
        View view = profile();
        type(dashboard, R.id.edtOldPassword, "zeynep123");
        // An old password alone is refused before the new ones are compared.
        save(view, string(R.string.passwords_can_not_be_empty));
        type(dashboard, R.id.edtNewPassword, "newpass1");
        type(dashboard, R.id.edtNewPasswordRepeat, "newpass2");
        save(view, string(R.string.paswords_not_equals));
        type(dashboard, R.id.edtNewPasswordRepeat, "newpass1");
        type(dashboard, R.id.edtOldPassword, "wrong123");
        // This message is a literal rather than a string resource and must match exactly.
        save(view, "Eski şifreniz hatalı.");
        type(dashboard, R.id.edtOldPassword, "zeynep123");
        save(view, string(R.string.password) + " " + string(R.string.changed));
        assertEquals("newpass1", backend.member("zeynep@school.example").get("Password").getAsString());

        // The password fields are cleared so the saves below reach only the phone checks.
        type(dashboard, R.id.edtOldPassword, "");
        type(dashboard, R.id.edtNewPassword, "");
        type(dashboard, R.id.edtNewPasswordRepeat, "");
        type(dashboard, R.id.edtPhone, "12");
        // A phone number without a country code is refused first, even though "12" is also too
        // short.
        save(view, string(R.string.choose_country_code));
        ((Spinner) view.findViewById(R.id.spinnerContryCode)).setSelection(17);
        // With a country chosen, the length check now refuses "12".
        save(view, string(R.string.wrong_phone));
        type(dashboard, R.id.edtPhone, "5321234567");
        save(view, string(R.string.phone_number) + " " + string(R.string.changed));
        assertEquals("0090", backend.member("zeynep@school.example").get("MobilePhoneCountryCode").getAsString());
    }

    @Test
    public void signOutForgetsUser() {
        View view = profile();
        tap(view.findViewById(R.id.imgSignOut));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Sign-out removes the stored user, so readUser returns null.
        assertNull(UserPreferences.getInstance().readUser());
    }

    @Test
    public void profileModelIsValidOnlyWithAChange() {
        ProfileSendModel model = new ProfileSendModel();
        model.setToken("token");
        model.setPhoneCode("0090");
        model.setCountry("TR");
        // Token, phone code and country alone do not count as a change; one new value, such as a
        // password, makes the model valid.
        assertFalse(model.isValid());
        model.setNewPassword("newpass1");
        assertTrue(model.isValid());
    }

    @Test
    public void feedbackIsSentToTheSchool() {
        loggedIn("zeynep@school.example");
        DashboardActivity activity = DashboardTest.dashboard();
        activity.showSendFeedbackDialog("Tell us what went wrong");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Tell us what went wrong", ((TextView) dialog.findViewById(R.id.txtMsg)).getText().toString());
        tap(dialog.findViewById(R.id.btnFeedback));
        // An empty message is refused in the dialog.
        waitForToast(string(R.string.please_enter_msg));
        ((TextView) dialog.findViewById(R.id.edtFeedbackItem)).setText("My card was charged twice");
        tap(dialog.findViewById(R.id.btnFeedback));
        waitForToast(string(R.string.msg_has_been_sent));
        // Only the start of the mail text is checked, so text added after the message does not
        // fail the test.
        assertTrue(backend.mailbox().get(0).get("Text").getAsString().startsWith("My card was charged twice"));
    }
}
