/*
 * Opens RoutingActivity with VIEW intents, as a tapped link would, and checks where each kind of
 * link leads. An invitation link taken from an event's invitation e-mail opens that event's photos
 * and makes the event show up among the followed events. A userName link prefills the login form,
 * and a token link signs the user in through the start screen.
 */
package de.dorsalix.dawawas.greenturtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.greenturtle.ui.EventImagesActivity;
import de.dorsalix.dawawas.greenturtle.ui.LoginActivity;
import de.dorsalix.dawawas.greenturtle.ui.MainActivity;
import de.dorsalix.dawawas.greenturtle.ui.RoutingActivity;
import de.dorsalix.dawawas.greenturtle.ui.StartActivity;

public class RoutingTest extends AppTest {

    /**
     * Builds an explicit ACTION_VIEW intent for the parsed link, aimed at RoutingActivity, and
     * runs the activity through its whole start-up with setup().
     */
    private static RoutingActivity follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.setClassName(app(), RoutingActivity.class.getName());
        return Robolectric.buildActivity(RoutingActivity.class, view).setup().get();
    }

    @Test
    public void invitationLinkOpensTheEventAndMakesItFollowed() throws Exception {
        signedIn();
        EventEntity event = newEvent("Invitation event");
        upload(event);
        String body = ServiceFactory.getEventService(TokenKeyService.getAccessToken(app())).getInvitationEmail(event.getId()).getBody();
        String link = body.substring(body.indexOf("https://"));

        signedIn();
        EventImagesActivity images = next(follow(link), EventImagesActivity.class);
        // Waits for one photo, the one uploaded to the event above.
        EventImagesTest.waitForPhotos(images, 1);
        assertEquals("Invitation event", images.getSupportActionBar().getTitle());

        // The action "/events/follow/1" is passed as the intent's action string. After following
        // the invitation, exactly one event is expected in that list. The ListView's adapter wraps
        // another for its header views, so the count is read from the wrapped adapter.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent("/events/follow/1")).setup().get();
        ListView list = main.findViewById(R.id.listview);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void emailLinkFillsTheLoginForm() {
        // The path segment after userName ends up in the login form's e-mail field.
        LoginActivity login = next(follow("https://www.app-backend.example/userName/anna@mail.example"), LoginActivity.class);
        assertEquals("anna@mail.example", ((EditText) login.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void tokenLinkSignsIn() {
        // The token comes from a real login of a new account. Following the token link passes
        // through StartActivity into MainActivity and leaves an access token stored.
        String token = ServiceFactory.getLoginService().login(newAccount(), PASSWORD).getTokenKey();
        StartActivity start = next(follow("https://www.app-backend.example/token/" + token), StartActivity.class);
        next(start, MainActivity.class);
        assertTrue(TokenKeyService.hasAccessToken(app()));
    }
}
