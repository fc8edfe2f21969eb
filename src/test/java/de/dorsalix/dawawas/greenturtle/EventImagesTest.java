/*
 * Drives the event images screen the way a user reaches it, from the app's start through the list
 * of events. The helpers open an event, read the grid, wait for a photo count, and answer a
 * pending request for a result as a picker or camera would. The tests cover the tutorial for an
 * empty event and thumbnails after a fling, uploads from a multi-pick and from the camera, the
 * share and QR invitations, and the worker's invitation commands.
 */
package de.dorsalix.dawawas.greenturtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import de.dorsalix.dawawas.core.ApiServiceWorker;
import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.MessageEntity;
import de.dorsalix.dawawas.greenturtle.ui.EventImagesActivity;
import de.dorsalix.dawawas.greenturtle.ui.MainActivity;
import de.dorsalix.dawawas.greenturtle.ui.WebviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;
import java.util.concurrent.ExecutionException;

public class EventImagesTest extends AppTest {

    /** From the app's start, taps the event in the list of my events. */
    static EventImagesActivity open(EventEntity event) {
        MainActivity main = MainTest.start();
        ListView list = main.findViewById(R.id.listview);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The list's adapter is a HeaderViewListAdapter, so the event adapter is unwrapped to
        // index events without any header offset.
        ListAdapter events = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < events.getCount(); i++) {
            // A new row is built for each event, and the one whose name equals the event's is
            // clicked; next then waits for the screen that click starts.
            View row = events.getView(i, null, list);
            if (event.getName().contentEquals(((TextView) row.findViewById(R.id.eventname)).getText())) {
                row.performClick();
            }
        }
        return next(main, EventImagesActivity.class);
    }

    static GridView grid(EventImagesActivity images) {
        return images.findViewById(R.id.gridview);
    }

    static void waitForPhotos(EventImagesActivity images, int count) {
        // A visible grid is not enough, because the photos arrive later; the adapter count must
        // also reach the expected number.
        waitFor(() -> grid(images).getVisibility() == View.VISIBLE && grid(images).getAdapter().getCount() == count);
    }

    private static void answer(Activity activity, Intent result) {
        // Takes the next pending request for a result and delivers RESULT_OK with the given data
        // to the activity.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void gridShowsThumbnailsOrTheTutorial() throws Exception {
        signedIn();
        EventImagesActivity empty = open(newEvent("Empty event"));
        // An event without photos shows the tutorial's arrow and message instead of thumbnails.
        waitFor(() -> empty.findViewById(R.id.arrow).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tut_message).getVisibility());

        EventEntity event = newEvent("Full event");
        // Thirty uploads, the count that waitForPhotos then expects.
        for (int i = 0; i < 30; i++) {
            upload(event);
        }
        // A finger flings: the screen is in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        EventImagesActivity images = open(event);
        waitForPhotos(images, 30);
        View cell = grid(images).getAdapter().getView(0, null, grid(images));
        // Before any fling, the first cell's picture is downloaded and shown.
        waitFor(() -> showsPhoto(cell));

        // Flung down: the cells at rest get their pictures.
        grid(images).fling(20000);
        waitFor(() -> grid(images).getLastVisiblePosition() == 29);
        // Running the main looper for five seconds lets the fling come to rest before the cells
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Every cell on screen must then show an uploaded picture, not the placeholder.
        waitFor(() -> {
            for (int i = 0; i < grid(images).getChildCount(); i++) {
                if (!showsPhoto(grid(images).getChildAt(i))) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Whether the cell shows an uploaded picture (40 pixels wide) rather than the placeholder. */
    private static boolean showsPhoto(View cell) {
        Drawable drawable = ((ImageView) cell.findViewById(R.id.image)).getDrawable();
        // picture() draws 40 by 30 pixels, and the rounding filters keep that size, so a width of
        // 40 marks an uploaded picture.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 40;
    }

    private static Uri provided(Activity activity, int number) throws IOException {
        // getUriForFile only serves folders the FileProvider set up in AppTest knows, here the
        // app's external pictures folder.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "pick" + number + ".png");
        Files.copy(Paths.get(picture().getPath()), file.toPath());
        return FileProvider.getUriForFile(activity, "de.dorsalix.dawawas.greenturtle.fileprovider", file);
    }

    @Test
    public void galleryAndCameraPhotosAreUploaded() throws Exception {
        signedIn();
        EventImagesActivity images = open(newEvent("Upload event"));
        waitFor(() -> images.findViewById(R.id.arrow).getVisibility() == View.VISIBLE);

        // The menu item is built from its title string alone.
        images.onOptionsItemSelected(new RoboMenuItem(images).setTitle(images.getString(R.string.menu_item_gallery)));
        // A picker hands over content:// URIs; here three files served by the app's FileProvider.
        Intent picked = new Intent().setData(provided(images, 0));
        // The data URI is also the first clip item. Three files are picked and three photos are
        // expected, so it is uploaded only once.
        picked.setClipData(ClipData.newRawUri("", picked.getData()));
        picked.getClipData().addItem(new ClipData.Item(provided(images, 1)));
        picked.getClipData().addItem(new ClipData.Item(provided(images, 2)));
        answer(images, picked);
        waitForPhotos(images, 3);

        shadowOf(images.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        images.onOptionsItemSelected(new RoboMenuItem(images).setTitle(images.getString(R.string.menu_item_photo)));
        // peek leaves the request in place for answer below.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(images).peekNextStartedActivityForResult().intent.getAction());
        // The camera app writes the photo into the file the app handed it.
        File taken = Files.list(images.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toPath())
                .max(Comparator.comparing(path -> path.toFile().lastModified())).get().toFile();
        // The newest file in the pictures folder is taken as the one handed to the camera, and the
        // picture is written into it before the result arrives.
        Files.copy(Paths.get(picture().getPath()), new FileOutputStream(taken));
        // An empty result, as the camera gives after writing into the file it was handed.
        answer(images, new Intent());
        waitForPhotos(images, 4);
    }

    @Test
    public void shareAndQrIconsInvite() {
        signedIn();
        EventEntity event = newEvent("Invite event");
        EventImagesActivity images = open(event);
        waitFor(() -> images.findViewById(R.id.arrow).getVisibility() == View.VISIBLE);
        images.findViewById(R.id.share_icon).performClick();
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(images).getNextStartedActivity()) != null);
        // The share goes through a chooser. The share intent itself is the chooser's EXTRA_INTENT,
        // whose text holds the event's invitation link.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/event/" + event.getId() + "/code/"));

        images.findViewById(R.id.qr_icon).performClick();
        WebviewActivity page = next(images, WebviewActivity.class);
        // The QR page is loaded as HTML with the code embedded as a base64 PNG data URI.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("data:image/png;base64,"));
    }

    private static MessageEntity invitation(String action, String eventId) throws ExecutionException, InterruptedException {
        // The worker gets the command as action and the event's id as event_id.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ApiServiceWorker.class).setInputData(
                new Data.Builder().putString("action", action).putString("event_id", eventId).build()).build();
        WorkManager.getInstance(app()).enqueue(request);
        WorkInfo[] info = new WorkInfo[1];
        waitFor(() -> {
            try {
                // Reads the work's state on each waitFor round until it has finished.
                info[0] = WorkManager.getInstance(app()).getWorkInfoById(request.getId()).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return info[0].getState().isFinished();
        });
        assertEquals(WorkInfo.State.SUCCEEDED, info[0].getState());
        // getInt's default of 0 makes a missing code fail here too.
        assertEquals(200, info[0].getOutputData().getInt("httpResponseCode", 0));
        // The worker hands back its answer as JSON, which is read into a MessageEntity.
        return MessageEntity.fromJson(info[0].getOutputData().getString("json"));
    }

    @Test
    public void workerInvitationCommands() throws Exception {
        signedIn();
        EventEntity event = newEvent("Worker event");
        String link = "/event/" + event.getId() + "/code/";
        // The email and SMS texts carry the invitation link, and the QR command gives HTML with an
        // embedded PNG.
        assertTrue(invitation("/inviation/email", event.getId()).getBody().contains(link));
        assertTrue(invitation("/inviation/sms", event.getId()).getSms().contains(link));
        assertTrue(invitation("/inviation/qr", event.getId()).getHtml().contains("data:image/png;base64,"));
    }
}
