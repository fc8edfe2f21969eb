/*
 * Checks the no-connection snackbar. It must be absent while the shadow ConnectivityManager
 * reports an active Wi-Fi network, and present once no network is active. Robolectric's shadows of
 * ConnectivityManager and NetworkCapabilities set the state before each screen is built, so each
 * check happens as a screen is created.
 */
package de.dorsalix.dawawas.greenturtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import de.dorsalix.dawawas.greenturtle.ui.CreateEventActivity;
import de.dorsalix.dawawas.greenturtle.ui.LoginActivity;

public class NetworkTest extends AppTest {

    private static TextView snackbar(Activity activity) {
        // Idling the main looper runs the posted work that shows the snackbar. The lookup returns
        // null when no snackbar was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(com.google.android.material.R.id.snackbar_text);
    }

    @Test
    public void everyScreenTellsWhenThereIsNoNetwork() {
        signedIn();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The active network gets Wi-Fi capability, so the first screen counts as online and shows
        // no snackbar.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        assertNull(snackbar(Robolectric.buildActivity(CreateEventActivity.class).setup().get()));

        // Both calls are made, so the screens see no network whether they ask for the default
        // network or the active network info.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Each screen is built only after the change, and each must show the same message.
        for (Class<? extends Activity> screen : new Class[]{CreateEventActivity.class, LoginActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals(activity.getString(R.string.error_no_internet_connection), snackbar(activity).getText().toString());
        }
    }
}
