/*
 * Drives the sign-up, log-in and password-reset screens by typing into their fields and tapping
 * their buttons. It then checks the resulting toasts, the started activities, the stored user, and
 * the backend's member records and mailbox. Each screen is built fresh with Robolectric, and the
 * AppTest helpers run the main looper until answers arrive. The last test calls the request
 * models' isValid directly and matches the cause of each ValidationFailedException to an expected
 * class and code.
 */
package com.lanvotec.lanvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvotec.lanvotec.exception.EmailInvalidException;
import com.lanvotec.lanvotec.exception.EmailIsEmptyException;
import com.lanvotec.lanvotec.exception.PasswordIsEmptyException;
import com.lanvotec.lanvotec.exception.PasswordIsInvalidException;
import com.lanvotec.lanvotec.exception.ValidationFailedException;
import com.lanvotec.lanvotec.sendModel.LoginSendModel;
import com.lanvotec.lanvotec.sendModel.RegisterSendModel;
import com.lanvotec.lanvotec.ui.DashboardActivity;
import com.lanvotec.lanvotec.ui.ForgotPasswordActivity;
import com.lanvotec.lanvotec.ui.LoginActivity;
import com.lanvotec.lanvotec.ui.RegisterActivity;
import com.lanvotec.lanvotec.util.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.TimeZone;

/** J2 sign up, J3 log in, J4 password reset, and the form checks they rest on. */
public class AccountTest extends AppTest {

    @Test
    public void signUpStoresTokenAndOpensDashboard() {
        // The default zone is swapped so the offset sent at sign-up is known. It is restored in
        // finally so that a failure cannot leave later tests in another zone. The assertions run
        // after the restore, once the backend has already stored the value.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            signUp("new@school.example");
            open(DashboardActivity.class);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("-05:00", backend.member("new@school.example").get("UtcTimeZone").getAsString());
        // The token the backend issued for the new member must be the one saved on the device.
        assertEquals(backend.member("new@school.example").get("Token").getAsString(),
                UserPreferences.getInstance().readUser().getToken());
        assertEquals("20", backend.member("new@school.example").get("UserStatus").getAsString());
    }

    @Test
    public void signUpWithRegisteredEmailShowsDuplicateMessage() {
        signUp("ayse@school.example");
        // The seed data already holds this email, so the sign-up is refused and the duplicate
        // message is shown.
        waitForToast(string(R.string.we_have_registered_students_with_this_email));
    }

    @Test
    public void signUpWithEmptyEmailShowsItsMessage() {
        // Tapping register with untouched fields fails the first form check, which is the empty
        // email.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(register.findViewById(R.id.btnRegister));
        waitForToast(string(R.string.empty_email));
    }

    @Test
    public void logInWithWrongPasswordShowsMessageAndRightOneOpensDashboard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtEmail, "zeynep@school.example");
        type(login, R.id.edtPassword, "wrong123");
        tap(login.findViewById(R.id.btnLogin));
        waitForToast(string(R.string.incorrect_email_or_pass));

        // The same screen is reused, and only the password is retyped before the second tap.
        type(login, R.id.edtPassword, "zeynep123");
        tap(login.findViewById(R.id.btnLogin));
        open(DashboardActivity.class);
        assertEquals("seed-token-30", UserPreferences.getInstance().readUser().getToken());
        // The seed token must be stored, and no log line may contain it.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("seed-token-30")));
    }

    @Test
    public void logInLinksOpenSignUpAndPasswordReset() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.txtForgotPassword));
        // Each tap starts one activity, and nextStarted takes them in order, so the reset screen
        // must come first.
        assertEquals(ForgotPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(login.findViewById(R.id.txtRegister));
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void passwordResetMailsKnownMemberAndReportsUnknownOne() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.edtEmail, "nobody@school.example");
        tap(forgot.findViewById(R.id.btnSendPassword));
        // The unknown-member message is compared as a literal rather than as a string resource.
        waitForToast("Bu e-posta adresi ile kayıtlı üyemiz bulunmamaktadır.");

        type(forgot, R.id.edtEmail, "ayse@school.example");
        tap(forgot.findViewById(R.id.btnSendPassword));
        waitForToast(string(R.string.changed_password));
        // A successful reset finishes the screen, and the first mail in the backend's mailbox is
        // addressed to that member.
        assertTrue(forgot.isFinishing());
        assertEquals("ayse@school.example", backend.mailbox().get(0).get("To").getAsString());
    }

    @Test
    public void formChecksReportTheFirstFailure() throws Exception {
        // Codes follow the order of the checks: 2 for an empty email, 3 for a malformed email, 4
        // for an empty password and 5 for a rejected password. Each input is valid up to the check
        // it targets, so the first failure is the one named.
        assertCode(2, EmailIsEmptyException.class, new LoginSendModel("", "secret12"), null);
        assertCode(3, EmailInvalidException.class, new LoginSendModel("ayse@", "secret12"), null);
        assertCode(4, PasswordIsEmptyException.class, new LoginSendModel("ayse@school.example", ""), null);
        assertCode(5, PasswordIsInvalidException.class, new LoginSendModel("ayse@school.example", "abc12!"), null);
        assertCode(2, EmailIsEmptyException.class, null, register("", "secret12"));
        assertCode(3, EmailInvalidException.class, null, register("ayse@school", "secret12"));
        assertCode(4, PasswordIsEmptyException.class, null, register("ayse@school.example", ""));
        assertCode(5, PasswordIsInvalidException.class, null, register("ayse@school.example", "secret12345"));
        assertTrue(new LoginSendModel("ayse@school.example", "secret12").isValid());
    }

    private static void signUp(String email) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edtEmail, email);
        type(register, R.id.edtPassword, "secret12");
        tap(register.findViewById(R.id.btnRegister));
    }

    private static RegisterSendModel register(String email, String password) {
        // Every register model shares the same offset, country and number, so only email and
        // password vary between cases.
        return new RegisterSendModel(email, password, "+03:00", "TR", 19);
    }

    /**
     * Exactly one of login and register is expected to be non-null, and that model is the one
     * checked.
     */
    private static void assertCode(int code, Class<?> type, LoginSendModel login, RegisterSendModel register) {
        try {
            if (login != null) {
                login.isValid();
            } else {
                register.isValid();
            }
            // Reached only when isValid returns without throwing. This AssertionError is not
            // caught below, so the test fails.
            throw new AssertionError("valid");
        } catch (ValidationFailedException e) {
            assertEquals(type, e.getCause().getClass());
            try {
                // The four exception types share no declared getCode, so it is called by
                // reflection. The boxed int it returns equals the boxed expected code.
                assertEquals(code, type.getMethod("getCode").invoke(e.getCause()));
            } catch (ReflectiveOperationException reflection) {
                throw new AssertionError(reflection);
            }
        }
    }
}
