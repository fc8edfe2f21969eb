/*
 * Drives the registration screen under Robolectric by filling its form and pressing the submit
 * button. The first test follows the whole path: from the start screen to login, on to
 * registration, back to login with a success message, and finally into the main screen. The second
 * test checks the form's own checks, which stop the submit before anything is started. The third
 * test reads a duplicate-address error that arrives only after the server answers.
 */
package de.dorsalix.dawawas.greenturtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import de.dorsalix.dawawas.greenturtle.ui.LoginActivity;
import de.dorsalix.dawawas.greenturtle.ui.MainActivity;
import de.dorsalix.dawawas.greenturtle.ui.RegisterActivity;
import de.dorsalix.dawawas.greenturtle.ui.StartActivity;

public class RegisterTest extends AppTest {

    /**
     * Each call sets all four text fields and the terms box and then submits once. The last name
     * is always "de la Cruz", so only the other fields vary between tests.
     */
    private static void fill(RegisterActivity register, String email, String password, String firstName, boolean terms) {
        ((EditText) register.findViewById(R.id.email)).setText(email);
        ((EditText) register.findViewById(R.id.password)).setText(password);
        ((EditText) register.findViewById(R.id.firstName)).setText(firstName);
        ((EditText) register.findViewById(R.id.lastName)).setText("de la Cruz");
        ((CheckBox) register.findViewById(R.id.agb_checkbox)).setChecked(terms);
        register.findViewById(R.id.sign_in_button).performClick();
    }

    /**
     * Returns the error text shown on the EditText with the given id, or null while that field
     * shows no error.
     */
    private static CharSequence error(RegisterActivity register, int field) {
        return ((EditText) register.findViewById(field)).getError();
    }

    @Test
    public void registerOpensLoginWithSuccessMessage() {
        // The chain begins at the start screen, so registering is reached exactly as a user would
        // reach it: start screen, then login, then the register button.
        LoginActivity login = next(Robolectric.buildActivity(StartActivity.class).setup().get(), LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        // Spaces and a slash must reach the server whole.
        fill(register, "new.user@mail.example", "sec ret/1", "Anna Maria", true);
        // Registering leads back to the login screen. The same register_success text appears
        // twice: once as a toast and once as the MESSAGE_KEY extra of the intent that opened
        // login.
        LoginActivity after = next(register, LoginActivity.class);
        assertEquals(register.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertEquals(after.getString(R.string.register_success), after.getIntent().getStringExtra(LoginActivity.MESSAGE_KEY));
        // Signing in with the exact password and reaching MainActivity proves the password was
        // stored as typed.
        LoginTest.attempt(after, "new.user@mail.example", "sec ret/1");
        next(after, MainActivity.class);
    }

    @Test
    public void formChecksStopTheRegistration() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // One submit with empty e-mail and password, first name "Al" and the terms unchecked
        // raises all four errors together. "Al" is refused as a first name, while "Anna" passes in
        // the later submits.
        fill(register, "", "", "Al", false);
        assertEquals(register.getString(R.string.error_field_required), error(register, R.id.email));
        assertEquals(register.getString(R.string.error_field_required), error(register, R.id.password));
        assertEquals(register.getString(R.string.error_invalid_firstname), error(register, R.id.firstName));
        assertEquals(register.getString(R.string.error_invalid_agb), ((CheckBox) register.findViewById(R.id.agb_checkbox)).getError());
        // The terms take the focus but stay unaccepted.
        assertFalse(((CheckBox) register.findViewById(R.id.agb_checkbox)).isChecked());

        // All fields are now filled, so only the formats are at fault. "no-at-sign" and "ab" bring
        // the invalid-format messages instead of the required-field ones.
        fill(register, "no-at-sign", "ab", "Anna", true);
        assertEquals(register.getString(R.string.error_invalid_email), error(register, R.id.email));
        assertEquals(register.getString(R.string.error_invalid_password), error(register, R.id.password));
        // No activity was started, so neither submit left the form.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void knownEmailIsReported() {
        // The address from newAccount must already be registered, so that registering it again is
        // refused.
        String email = newAccount();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, email, "secret", "Anna", true);
        // The refusal is known only after the server answers, so the test waits for it. It appears
        // on the password field, not the e-mail field, and carries the server's text word for
        // word.
        waitFor(() -> error(register, R.id.password) != null);
        assertEquals("e-mail address already registered", error(register, R.id.password).toString());
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
