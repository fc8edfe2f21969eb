/*
 * Drives the sign-in screen under Robolectric. attempt fills the email and password fields and
 * clicks the sign-in button, and error reads the error text that a field then shows. The tests
 * cover three cases: a rejected password followed by an accepted one that stores an access token
 * and remembers the email, the local form checks that keep any screen from starting, and the two
 * links that open view intents.
 */
package de.dorsalix.dawawas.greenturtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.greenturtle.ui.LoginActivity;
import de.dorsalix.dawawas.greenturtle.ui.MainActivity;

public class LoginTest extends AppTest {

    /**
     * Package-private so other tests in this package can reuse it. Both fields are set before the
     * click because the button's handler is what reads the form.
     */
    static void attempt(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
    }

    private static CharSequence error(LoginActivity login, int field) {
        // Returns null while the field has no error, which the waitFor condition in the first test
        // depends on.
        return ((EditText) login.findViewById(field)).getError();
    }

    @Test
    public void wrongPasswordThenSignInOpensMainAndKeepsEmail() {
        String email = newAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        attempt(login, email, "wrong");
        // The wrong-password error only appears once the click's work has completed, so the test
        // waits for it instead of asserting straight after the click.
        waitFor(() -> error(login, R.id.password) != null);
        assertEquals(login.getString(R.string.error_incorrect_password), error(login, R.id.password).toString());

        attempt(login, email, PASSWORD);
        MainActivity main = next(login, MainActivity.class);
        assertTrue(TokenKeyService.hasAccessToken(main));

        // A fresh login screen comes up with the email of the last successful sign-in already
        // filled in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(email, ((EditText) again.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void formChecksStopTheLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty input trips the required check on both fields. The second attempt then replaces
        // both errors with format errors: no at sign in the email, and a two-character password.
        attempt(login, "", "");
        assertEquals(login.getString(R.string.error_field_required), error(login, R.id.email));
        assertEquals(login.getString(R.string.error_field_required), error(login, R.id.password));
        attempt(login, "no-at-sign", "ab");
        assertEquals(login.getString(R.string.error_invalid_email), error(login, R.id.email));
        assertEquals(login.getString(R.string.error_invalid_password), error(login, R.id.password));
        // None of the refused attempts may start another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordAndFacebookLinksOpen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("anna@mail.example");
        login.findViewById(R.id.action_forgot_pass).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forgot.getAction());
        // The typed email ends up as the last path segment of the reset link.
        assertTrue(forgot.getDataString().endsWith("/lostpass/index/loginName/anna@mail.example"));
        // The social sign-in button opens a link whose path ends in its mobile entry.
        login.findViewById(R.id.facebook_login_button).performClick();
        assertTrue(shadowOf(login).getNextStartedActivity().getDataString().endsWith("/facebook/mobile"));
    }
}
