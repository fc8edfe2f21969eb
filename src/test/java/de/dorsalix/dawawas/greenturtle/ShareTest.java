/*
 * Imitates another app handing pictures to ShareActivity with ACTION_SEND_MULTIPLE, then checks
 * the result against the chosen event's photos as read back through the event service. Two local
 * pictures land in the chosen event, and a picture given by its web address arrives there byte for
 * byte. A picture whose file is gone leaves its upload work enqueued for another try. Each test
 * creates two events and shares to the second, so a photo in the wrong event would show.
 */
package de.dorsalix.dawawas.greenturtle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.dorsalix.dawawas.core.UploadWorker;
import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.greenturtle.ui.ShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ShareTest extends AppTest {

    /** Hands the pictures over as another app does and uploads them to the second of the user's events. */
    private static ShareActivity shareToSecondEvent(Uri... pictures) {
        // The pictures go in as an EXTRA_STREAM ArrayList, because putParcelableArrayListExtra
        // takes only an ArrayList.
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(pictures)));
        send.setClassName(app(), ShareActivity.class.getName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        Spinner spinner = share.findViewById(R.id.event_spinner);
        // The spinner is touched only once the upload button is enabled.
        waitFor(() -> share.findViewById(R.id.upload_button).isEnabled());
        // Position 1 is the second entry. The tests rely on it being "Second event", the second
        // event created.
        spinner.setSelection(1);
        waitFor(() -> spinner.getSelectedItemPosition() == 1);
        share.findViewById(R.id.upload_button).performClick();
        return share;
    }

    /**
     * Loads the event with the current access token and collects each photo's big URL in list
     * order, so the list size is the event's photo count.
     */
    private static List<String> photoAddresses(EventEntity event) {
        List<String> addresses = new ArrayList<>();
        ServiceFactory.getEventService(TokenKeyService.getAccessToken(app())).loadEvent(event.getId()).getList()
                .forEach(photo -> addresses.add(photo.getBigUrl()));
        return addresses;
    }

    @Test
    public void photosSharedFromAnotherAppAreUploadedToTheChosenEvent() throws Exception {
        signedIn();
        newEvent("First event");
        EventEntity second = newEvent("Second event");
        ShareActivity share = shareToSecondEvent(picture(), picture());
        // The info text shows the number of shared pictures, here 2.
        assertEquals(share.getString(R.string.title_upload_images, 2), ((TextView) share.findViewById(R.id.infoText)).getText().toString());
        // The server is checked only once the activity is finishing.
        waitFor(share::isFinishing);
        assertEquals(2, photoAddresses(second).size());
        assertTrue(share.isFinishing());
    }

    @Test
    public void aPictureSharedByItsWebAddressArrivesWhole() throws Exception {
        signedIn();
        EventEntity first = newEvent("First event");
        EventEntity second = newEvent("Second event");
        // Noise does not compress, so the picture is sent in many pieces.
        int[] pixels = new Random(1).ints(200 * 200).toArray();
        File file = File.createTempFile("noise", ".png", app().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture is first uploaded straight to the first event through a multipart request to
        // "upload/galleryId/<id>/tokenkey/<token>". This gives it a web address that can then be
        // shared.
        ServiceFactory.getUploadService().setContext(app()).multipartRequest("upload/galleryId/" + first.getId()
                + "/tokenkey/" + TokenKeyService.getAccessToken(app()), Uri.fromFile(file));

        // Sharing the first event's photo address makes the app fetch the picture and upload it
        // again to the second event.
        ShareActivity share = shareToSecondEvent(Uri.parse(photoAddresses(first).get(0)));
        waitFor(share::isFinishing);
        // The copy in the second event must match the original file byte for byte.
        try (InputStream copy = new URL(photoAddresses(second).get(0)).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), copy.readAllBytes());
        }
    }

    @Test
    public void aFailedUploadIsNotReportedAsDone() throws Exception {
        signedIn();
        newEvent("First event");
        newEvent("Second event");
        Uri gone = picture();
        // Deleting the file leaves the upload with nothing to read.
        new File(gone.getPath()).delete();
        shareToSecondEvent(gone);
        // A one-element array lets the lambda hand the WorkInfo it found back to the assertion
        // below.
        WorkInfo[] upload = new WorkInfo[1];
        waitFor(() -> {
            try {
                // Upload work is found by the UploadWorker class name as tag, and the first entry
                // is taken.
                List<WorkInfo> work = WorkManager.getInstance(app()).getWorkInfosByTag(UploadWorker.class.getName()).get();
                upload[0] = work.isEmpty() ? null : work.get(0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Waits until at least one run attempt has happened and the work is no longer running.
            return upload[0] != null && upload[0].getRunAttemptCount() > 0 && upload[0].getState() != WorkInfo.State.RUNNING;
        });
        // The upload waits to be tried again.
        assertEquals(WorkInfo.State.ENQUEUED, upload[0].getState());
    }
}
