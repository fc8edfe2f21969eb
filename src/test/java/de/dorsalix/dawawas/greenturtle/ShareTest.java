package de.dorsalix.dawawas.greenturtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.greenturtle.ui.ShareActivity;

import java.util.ArrayList;

public class ShareTest extends AppTest {

    @Test
    public void photosSharedFromAnotherAppAreUploadedToTheChosenEvent() throws Exception {
        signedIn();
        newEvent("First event");
        EventEntity second = newEvent("Second event");
        ArrayList<Uri> pictures = new ArrayList<>();
        pictures.add(picture());
        pictures.add(picture());
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
        send.setClassName(app(), ShareActivity.class.getName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        assertEquals(share.getString(R.string.title_upload_images, 2), ((TextView) share.findViewById(R.id.infoText)).getText().toString());

        Spinner spinner = share.findViewById(R.id.event_spinner);
        waitFor(() -> share.findViewById(R.id.upload_button).isEnabled());
        spinner.setSelection(1);
        waitFor(() -> spinner.getSelectedItemPosition() == 1);
        share.findViewById(R.id.upload_button).performClick();
        waitFor(share::isFinishing);
        assertEquals(2, ServiceFactory.getEventService(TokenKeyService.getAccessToken(app())).loadEvent(second.getId()).getList().size());
        assertTrue(share.isFinishing());
    }
}
