/*
 * Exercises the main screen for a signed-in account. It covers the own-events list and its
 * tutorial when empty, the date panel shown while scrolling, the followed-events hint, creating an
 * event, and the drawer's recommend and QR code entries. start and navigate are package-private so
 * the options tests reach the screen the same way. navigate fires a drawer menu item directly
 * without opening the drawer. Events made with newEvent after start only show once a drawer
 * navigation reloads the list.
 */
package de.dorsalix.dawawas.greenturtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import de.dorsalix.dawawas.core.ui.ExtendedListView;
import de.dorsalix.dawawas.greenturtle.ui.CreateEventActivity;
import de.dorsalix.dawawas.greenturtle.ui.EventImagesActivity;
import de.dorsalix.dawawas.greenturtle.ui.MainActivity;
import de.dorsalix.dawawas.greenturtle.ui.StartActivity;
import de.dorsalix.dawawas.greenturtle.ui.WebviewActivity;

public class MainTest extends AppTest {

    static MainActivity start() {
        // Builds the start screen and takes the main screen that follows it, giving every caller
        // the same path as an app launch.
        return next(Robolectric.buildActivity(StartActivity.class).setup().get(), MainActivity.class);
    }

    /**
     * performIdentifierAction runs the same handler as tapping the item, and flag 0 asks for no
     * special menu behaviour.
     */
    static void navigate(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
    }

    private static ExtendedListView list(MainActivity main) {
        return main.findViewById(R.id.listview);
    }

    @Test
    public void myEventsShowTutorialWhenEmptyThenTheList() {
        signedIn();
        MainActivity main = start();
        // With no events, the tutorial arrow and message are shown in place of a list.
        waitFor(() -> main.findViewById(R.id.arrow).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tut_message).getVisibility());

        newEvent("Summer party");
        newEvent("Winter walk");
        // Both events were added after start, so navigating to my events again is what reloads the
        // list.
        navigate(main, R.id.nav_events);
        waitFor(() -> list(main).getVisibility() == View.VISIBLE);
        // The list has header or footer views, so its adapter is a wrapper. Counting the wrapped
        // adapter gives events only, 2 here.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(main).getAdapter();
        assertEquals(2, adapter.getWrappedAdapter().getCount());
        // The header stays at the top while the footer is on screen too.
        assertEquals(0, list(main).getChildAt(0).getTop());
        // Position 1 is the second event created, so the rows come out in creation order here.
        View row = adapter.getWrappedAdapter().getView(1, null, list(main));
        assertEquals("Winter walk", ((TextView) row.findViewById(R.id.eventname)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.eventdate)).getText().length() > 0);
        ImageView image = row.findViewById(R.id.image);
        // The event picture arrives later, and the image is expected to be visible only together
        // with its drawable.
        waitFor(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
        assertEquals(main.getString(R.string.sidemenu_myevents), main.getSupportActionBar().getTitle());
    }

    @Test
    public void scrollingShowsTheDateOfTheFirstVisibleEvent() {
        signedIn();
        newEvent("Summer party");
        MainActivity main = start();
        waitFor(() -> list(main).getVisibility() == View.VISIBLE);
        ExtendedListView list = list(main);
        // The scroll callbacks are called directly: touch scrolling first, then onScroll with
        // first visible item 0, 2 visible items and 3 in total.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, 0, 2, 3);
        ViewGroup parent = (ViewGroup) list.getParent();
        // The date panel is taken as the last child of the list's parent.
        TextView panel = (TextView) parent.getChildAt(parent.getChildCount() - 1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // At first visible item 0 the panel has no text. At item 1 it shows a capitalised month
        // name and a four-digit year.
        assertEquals("", panel.getText().toString());
        list.onScroll(list, 1, 2, 3);
        assertTrue(panel.getText().toString().matches("[A-Z][a-z]+ \\d{4}"));
        // Returning to idle starts an animation on the panel.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertNotNull(panel.getAnimation());
    }

    @Test
    public void followedEventsShowTheHintWhenEmpty() {
        signedIn();
        MainActivity main = start();
        navigate(main, R.id.nav_follow);
        waitFor(() -> main.getString(R.string.msg_no_follow_events).contentEquals(((TextView) main.findViewById(R.id.message)).getText()));
        // mAction is read directly, and the followed view sets it to this path.
        assertEquals("/events/follow/1", main.mAction);
        assertEquals(main.getString(R.string.sidemenu_ifollow), main.getSupportActionBar().getTitle());
    }

    @Test
    public void createEventRefusesShortAndKnownNamesAndOpensTheNewEvent() {
        signedIn();
        newEvent("Summer party");
        MainActivity main = start();
        // The menu item carries only a title and no id, so this works only if the handler
        // recognises the new-event entry by its title.
        main.onOptionsItemSelected(new RoboMenuItem(main).setTitle(main.getString(R.string.menu_item_newevent)));
        CreateEventActivity create = next(main, CreateEventActivity.class);
        EditText name = create.findViewById(R.id.eventname);
        // A short name is refused on the spot: the error is set and the button stays enabled.
        name.setText("Party");
        create.findViewById(R.id.create_button).performClick();
        assertEquals(create.getString(R.string.error_invalid_event_name), name.getError().toString());
        assertTrue(create.findViewById(R.id.create_button).isEnabled());

        name.setText("Summer party");
        create.findViewById(R.id.create_button).performClick();
        // The button is disabled while a known name is being checked. Once it is enabled again,
        // the field carries a literal error text, not a string resource.
        waitFor(() -> create.findViewById(R.id.create_button).isEnabled());
        assertEquals("You already have an event with this name", name.getError().toString());

        name.setText("Autumn fair");
        create.findViewById(R.id.create_button).performClick();
        // A new name opens the photo screen of that event, titled with the event's name.
        EventImagesActivity images = next(create, EventImagesActivity.class);
        assertEquals("Autumn fair", images.getSupportActionBar().getTitle());
    }

    @Test
    public void drawerRecommendsTheAppAndShowsItsQrCode() {
        signedIn();
        MainActivity main = start();
        navigate(main, R.id.nav_recommend);
        // Recommend wraps a share intent in a chooser, and the shared text carries the app's
        // package name.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("de.dorsalix.dawawas.greenturtle"));

        navigate(main, R.id.nav_qr_code);
        WebviewActivity page = next(main, WebviewActivity.class);
        // The QR code arrives as inline PNG data inside the HTML loaded into the web view, and the
        // page stays open afterwards.
        String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("data:image/png;base64,"));
        assertFalse(page.isFinishing());
    }
}
