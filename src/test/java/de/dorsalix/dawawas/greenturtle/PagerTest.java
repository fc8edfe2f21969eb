/*
 * Tests the full-screen photo pager and the screens it leads to. The tests cover keyboard paging
 * with its counter, zoom by double tap, state kept across re-creation, likes, deletion, comments
 * and the slideshow. pager builds the whole path: a new event, uploaded photos, the event's grid,
 * and a tap on one photo. waitForDetails holds each pager until its like button shows. next takes
 * the activity a click started, and the main looper is idled by hand where animations or timers
 * move the screen.
 */
package de.dorsalix.dawawas.greenturtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.greenturtle.ui.EventImagesActivity;
import de.dorsalix.dawawas.greenturtle.ui.PhotoCommentActivity;
import de.dorsalix.dawawas.greenturtle.ui.ShowImageActivity;
import de.dorsalix.dawawas.greenturtle.ui.SlideshowActivity;

import java.time.Duration;

public class PagerTest extends AppTest {

    /** Opens the event's grid and taps the photo at the position. */
    private static ShowImageActivity pager(int photos, int position) throws Exception {
        signedIn();
        EventEntity event = newEvent("Pager event");
        // Each upload adds one photo, and the grid is then waited on for exactly that many.
        for (int i = 0; i < photos; i++) {
            upload(event);
        }
        EventImagesActivity images = EventImagesTest.open(event);
        EventImagesTest.waitForPhotos(images, photos);
        GridView grid = EventImagesTest.grid(images);
        // getView builds the grid cell for the position, and clicking its image starts the pager
        // at that photo.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.image).performClick();
        // Callers read the counters straight away, so the pager is handed back only after its like
        // button shows.
        return waitForDetails(next(images, ShowImageActivity.class));
    }

    private static ShowImageActivity waitForDetails(ShowImageActivity pager) {
        waitFor(() -> pager.findViewById(R.id.likeButton).getVisibility() == View.VISIBLE);
        return pager;
    }

    private static String text(ShowImageActivity pager, int id) {
        return ((TextView) pager.findViewById(id)).getText().toString();
    }

    /** The scale at which the page draws its picture. */
    private static float drawnScale(ImageView page) {
        // getValues fills the 3x3 matrix row by row, and MSCALE_X is its horizontal scale, for
        // example 1 when the picture is drawn at natural size.
        float[] values = new float[9];
        page.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static void doubleTap(View page) {
        // Two down-up pairs at the view's centre, 100 ms apart and each 10 ms long, form a double
        // tap. Idling one second afterwards lets the zoom finish.
        long time = SystemClock.uptimeMillis();
        for (int tap = 0; tap < 2; tap++) {
            long down = time + 100 * tap;
            page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void keysPageAndTheCounterFollows() throws Exception {
        ShowImageActivity pager = pager(3, 0);
        ViewGroup viewer = pager.findViewById(R.id.viewer);
        // The adapter adds each page at index 0, so the page built first is the last child.
        ImageView opening = (ImageView) viewer.getChildAt(viewer.getChildCount() - 1);
        // Waits until the first page has its picture and is scrolled into view, so the fitted
        // scale is measured on the page actually shown.
        waitFor(() -> opening.getDrawable() != null && opening.getLeft() == viewer.getScrollX());
        float fitted = drawnScale(opening);
        doubleTap(opening);
        // A double tap must zoom past the fitted scale.
        assertTrue(drawnScale(opening) > fitted);
        // The counter is one-based, so position 0 of 3 reads 1 / 3. A new photo has no likes and
        // no comments.
        assertEquals("1 / 3", text(pager, R.id.headertext));
        assertEquals("0", text(pager, R.id.likeButton));
        assertEquals("0", text(pager, R.id.commentButton));
        // W followed by space brings the counter from 1 to 3, and Q then takes it back to 2.
        pager.onKeyUp(KeyEvent.KEYCODE_W, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W));
        pager.onKeyUp(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
        waitFor(() -> text(pager, R.id.headertext).equals("3 / 3"));
        pager.onKeyUp(KeyEvent.KEYCODE_Q, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Q));
        waitFor(() -> text(pager, R.id.headertext).equals("2 / 3"));

        pager.showMenu();
        // showMenu starts an animation on the footer.
        assertNotNull(pager.getFooterView().getAnimation());
        ImageView page = pager.findViewById(R.id.image);
        waitFor(() -> page.getDrawable() != null);
    }

    @Test
    public void rotationKeepsThePhotos() throws Exception {
        ShowImageActivity pager = pager(2, 1);
        Bundle state = new Bundle();
        // Saves state as a rotation would. The new instance below must rebuild the same photo from
        // this bundle and the old intent.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(pager, state);
        // A new instance with the same intent, whose list file was read and deleted at the first start.
        ShowImageActivity rotated = waitForDetails(Robolectric.buildActivity(ShowImageActivity.class, pager.getIntent()).setup(state).get());
        // Position 1 of 2 survives as 2 / 2.
        assertEquals("2 / 2", text(rotated, R.id.headertext));
    }

    @Test
    public void likeAndUnlike() throws Exception {
        ShowImageActivity pager = pager(1, 0);
        // Each click toggles the like, so the button's count goes from 0 to 1 and back to 0.
        pager.findViewById(R.id.likeButton).performClick();
        waitFor(() -> text(pager, R.id.likeButton).equals("1"));
        pager.findViewById(R.id.likeButton).performClick();
        waitFor(() -> text(pager, R.id.likeButton).equals("0"));
    }

    private static void confirmDelete(ShowImageActivity pager) {
        // The delete button only shows once the details have loaded, and the dialog's positive
        // button confirms.
        waitFor(() -> pager.findViewById(R.id.deleteButton).getVisibility() == View.VISIBLE);
        pager.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deleteReopensThePreviousPhotoThenReturnsToTheGrid() throws Exception {
        // Deleting the second of two photos reopens the pager on the remaining one as 1 / 1.
        // Deleting that one goes back to the grid and finishes the pager.
        ShowImageActivity pager = pager(2, 1);
        confirmDelete(pager);
        ShowImageActivity reopened = waitForDetails(next(pager, ShowImageActivity.class));
        assertEquals("1 / 1", text(reopened, R.id.headertext));
        confirmDelete(reopened);
        next(reopened, EventImagesActivity.class);
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void commentsArePostedButNotEmptyOnes() throws Exception {
        ShowImageActivity pager = pager(1, 0);
        pager.findViewById(R.id.commentButton).performClick();
        PhotoCommentActivity comments = next(pager, PhotoCommentActivity.class);
        TextView message = comments.findViewById(R.id.message);
        waitFor(() -> comments.getString(R.string.msg_no_comments).contentEquals(message.getText()));
        // Sending while the text is empty must post nothing, which the later count of exactly 1
        // proves.
        comments.findViewById(R.id.sendComment).performClick();
        EditText text = comments.findViewById(R.id.edittextcomment);
        text.setText("Nice photo");
        comments.findViewById(R.id.sendComment).performClick();
        ListView list = comments.findViewById(R.id.listview);
        // Counting the wrapped adapter leaves header views out.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("Nice photo", ((TextView) row.findViewById(R.id.comment)).getText().toString());
        // After a post the list is at its top and the input is cleared.
        assertEquals(0, list.getChildAt(0).getTop());
        assertEquals("", text.getText().toString());
    }

    @Test
    public void commentsAreReadOnlyWhenNotAllowed() throws Exception {
        signedIn();
        EventEntity event = newEvent("Read only");
        upload(event);
        // The photo is loaded through the service and handed to the comment screen as the only
        // extra. The screen is then read-only: send and input are disabled, and the input area is
        // gone.
        ImageEntity photo = ServiceFactory.getEventService(TokenKeyService.getAccessToken(app())).loadEvent(event.getId()).getList().get(0);
        PhotoCommentActivity comments = Robolectric.buildActivity(PhotoCommentActivity.class,
                new Intent(app(), PhotoCommentActivity.class).putExtra("image", photo)).setup().get();
        waitFor(() -> comments.getString(R.string.msg_no_comments).contentEquals(((TextView) comments.findViewById(R.id.message)).getText()));
        assertFalse(comments.findViewById(R.id.sendComment).isEnabled());
        assertFalse(comments.findViewById(R.id.edittextcomment).isEnabled());
        assertEquals(View.GONE, comments.findViewById(R.id.newCommentLayout).getVisibility());
    }

    @Test
    public void slideshowShowsPhotosInTurnAndATapReturnsToThePager() throws Exception {
        ShowImageActivity pager = pager(2, 0);
        pager.findViewById(R.id.playButton).performClick();
        // The slideshow is built by hand from the intent the play click started, because
        // Robolectric does not launch started activities by itself.
        ActivityController<SlideshowActivity> shown = Robolectric.buildActivity(SlideshowActivity.class, shadowOf(pager).getNextStartedActivity()).setup();
        SlideshowActivity slideshow = shown.get();
        ImageView first = slideshow.findViewById(R.id.image1);
        ImageView second = slideshow.findViewById(R.id.image2);
        waitFor(() -> first.getDrawable() != null);
        // The next photo follows 5 s after the first has loaded in full.
        waitFor(() -> {
            // Idling in 100 ms steps moves the clock forward until the next photo has its
            // drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return second.getDrawable() != null;
        });
        // The flipper then shows child 1, the second image view.
        assertEquals(1, ((ViewFlipper) slideshow.findViewById(R.id.viewFlipper)).getDisplayedChild());

        slideshow.findViewById(R.id.viewFlipper).performClick();
        ShowImageActivity back = next(slideshow, ShowImageActivity.class);
        // Leaving the slideshow passes the current position 1 and asks the pager to show its menu.
        assertEquals(1, back.getIntent().getIntExtra("position", -1));
        assertTrue(back.getIntent().getBooleanExtra("showMenu", false));
        // Once left, the slideshow loads and flips no more photos.
        shown.pause().stop().destroy();
        // The second view's tag is kept. Seeing the same tag and displayed child after ten idle
        // seconds shows that nothing more was loaded or flipped.
        Object shownPhoto = second.getTag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, ((ViewFlipper) slideshow.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals(shownPhoto, second.getTag());
    }
}
