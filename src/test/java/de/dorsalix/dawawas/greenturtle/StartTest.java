/*
 * Starting StartActivity in a fresh test opens LoginActivity, finishes StartActivity and leaves
 * the sign-in button enabled.
 */
package de.dorsalix.dawawas.greenturtle;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.dorsalix.dawawas.greenturtle.ui.LoginActivity;
import de.dorsalix.dawawas.greenturtle.ui.StartActivity;

public class StartTest extends AppTest {

    @Test
    public void startWithoutTokenOpensLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        LoginActivity login = next(start, LoginActivity.class);
        assertTrue(start.isFinishing());
        assertTrue(login.findViewById(R.id.sign_in_button).isEnabled());
    }
}
