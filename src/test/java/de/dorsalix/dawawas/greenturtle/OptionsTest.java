/*
 * Tests the options screen, reached from the main screen's drawer through options. The tests cover
 * the background choice, the version line, the information pages, the feedback mail, three ways to
 * recommend the app, and signing out either by hand or after a refused token. page clicks a
 * button, takes the web view screen that follows, and returns its HTML once the placeholder text
 * is gone. Each test signs in first except the last, which stores an unknown token. Shared
 * preferences, the cache directory and the token store hold the state the asserts read.
 */
package de.dorsalix.dawawas.greenturtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.greenturtle.ui.LoginActivity;
import de.dorsalix.dawawas.greenturtle.ui.MainActivity;
import de.dorsalix.dawawas.greenturtle.ui.OptionsActivity;
import de.dorsalix.dawawas.greenturtle.ui.WebviewActivity;

import java.io.File;

public class OptionsTest extends AppTest {

    /** From the app's start, through the drawer. */
    private static OptionsActivity options() {
        MainActivity main = MainTest.start();
        MainTest.navigate(main, R.id.nav_options);
        return next(main, OptionsActivity.class);
    }

    private static String page(OptionsActivity options, int button) {
        options.findViewById(button).performClick();
        WebviewActivity page = next(options, WebviewActivity.class);
        WebView web = page.findViewById(R.id.webview);
        // The page first loads a please-wait text and replaces it later, so the wait is on that
        // text disappearing.
        waitFor(() -> !shadowOf(web).getLastLoadDataWithBaseURL().data.contains(page.getString(R.string.please_wait)));
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void backgroundVersionPagesAndFeedback() {
        signedIn();
        OptionsActivity options = options();
        assertEquals("Version: 2.0.5", ((TextView) options.findViewById(R.id.version_info)).getText().toString());
        options.findViewById(R.id.woodButton).performClick();
        // The chosen background is stored as a drawable resource id under the background key of
        // the config preferences. The 0 is only the default returned when the key is unset.
        assertEquals(R.drawable.wood, options.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("background", 0));
        // The root view must get the picture as a BitmapDrawable.
        assertTrue(options.findViewById(R.id.rootactivityview).getBackground() instanceof BitmapDrawable);
        // A phone in landscape: the screen is wider in proportion than the picture.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        // The events button opens the main screen, which must also draw the picture under the
        // landscape qualifiers set above.
        options.findViewById(R.id.events).performClick();
        MainActivity main = next(options, MainActivity.class);
        assertTrue(main.findViewById(R.id.rootactivityview).getBackground() instanceof BitmapDrawable);

        // The stats page must list the three counts in this wording.
        assertTrue(page(options, R.id.stats_button).matches(".*\\d+ users, \\d+ events, \\d+ photos.*"));
        assertTrue(page(options, R.id.agb_button).contains("Terms"));
        assertTrue(page(options, R.id.imprint_button).contains("Imprint"));
        assertTrue(page(options, R.id.privacy_button).contains("Privacy"));
        assertTrue(page(options, R.id.copyright_button).contains("Credits"));

        options.findViewById(R.id.feedback_button).performClick();
        // A one-element array lets the lambda keep the intent it found, since locals captured by a
        // lambda must be effectively final.
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(options).getNextStartedActivity()) != null);
        // The mail intent sits inside the chooser as its EXTRA_INTENT.
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@app-backend.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void sideMenuRecommendsBySmsEmailAndQrCode() {
        signedIn();
        // Telephony is switched on before the screen is built, which the SMS path below expects.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        OptionsActivity options = options();
        Intent[] started = new Intent[1];

        // Each click opens a new dialog. The positive button leads to SMS, the negative one to an
        // email chooser, and the neutral one to the QR code page.
        options.findViewById(R.id.recommend).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> (started[0] = shadowOf(options).getNextStartedActivity()) != null);
        // smsto with no number leaves the recipient open, and the body carries the package name.
        assertEquals("smsto:", started[0].getDataString());
        assertTrue(started[0].getStringExtra("sms_body").contains("de.dorsalix.dawawas.greenturtle"));

        options.findViewById(R.id.recommend).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> (started[0] = shadowOf(options).getNextStartedActivity()) != null);
        Intent mail = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject names the signed-in user.
        assertEquals("Anna recommends Dawawas", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        options.findViewById(R.id.recommend).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        WebviewActivity page = next(options, WebviewActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("data:image/png;base64,"));
    }

    @Test
    public void signOutClearsTokenAndCacheAndClosesTheScreens() throws Exception {
        signedIn();
        MainActivity main = MainTest.start();
        MainTest.navigate(main, R.id.nav_options);
        OptionsActivity options = next(main, OptionsActivity.class);
        // A cached image file is created so the test can show that sign-out deletes the cache
        // contents.
        File cached = new File(app().getCacheDir(), "images/1/1_small");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        options.findViewById(R.id.sign_out_button).performClick();
        // Sign-out leads to the login screen and finishes both the main screen and the options
        // screen.
        next(options, LoginActivity.class);
        assertFalse(TokenKeyService.hasAccessToken(app()));
        assertFalse(cached.exists());
        assertTrue(main.isFinishing());
        assertTrue(options.isFinishing());
    }

    @Test
    public void refusedTokenSignsOutByItself() {
        // An unknown token is stored instead of signing in, so the main screen's first use of it
        // is refused.
        TokenKeyService.saveAccessToken(app(), "unknown-token");
        MainActivity main = MainTest.start();
        // The main screen finishes by itself, the token is gone, and its message view is left
        // visible.
        waitFor(main::isFinishing);
        assertFalse(TokenKeyService.hasAccessToken(app()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.message).getVisibility());
    }
}
