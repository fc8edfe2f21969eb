/*
 * Runs ImageLoader directly on the test thread against cache files the tests write themselves.
 * waitFor then idles the main looper so the posted runnable can set the picture. The tests check
 * that a cached picture is shown only while the view's tag equals the photo's id, that nothing is
 * downloaded while flinging, and which files each cache removal deletes.
 */
package de.dorsalix.dawawas.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;

import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.util.ImageLoader;
import de.dorsalix.dawawas.greenturtle.AppTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/** ImageLoader's cache rules and its check of the view's tag. */
public class ImageLoaderTest extends AppTest {

    private static EventEntity parent(String id) {
        EventEntity event = new EventEntity(new ApiResult("", 200));
        event.setId(id);
        return event;
    }

    private static ImageEntity photo(String id) {
        ImageEntity photo = new ImageEntity(new ApiResult("", 200));
        photo.setId(id);
        // A URL on port 1 of the local host, so no test gets its picture by downloading.
        photo.setUrl("https://127.0.0.1:1/unreachable/" + id);
        return photo;
    }

    private static File cached(String parent, String photo) throws IOException {
        // The path ImageLoader uses for a small picture: images, the parent's id, then the photo
        // id with _small.
        File file = new File(app().getCacheDir(), "images/" + parent + "/" + photo + "_small");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static ImageLoader loader(ImageView view, String parent, String photo) {
        return new ImageLoader().setImageView(view).setParent(parent(parent)).setPhotoEntity(photo(photo))
                .setHandler(new Handler(Looper.getMainLooper()));
    }

    @Test
    public void cachedPictureIsSetOnlyWhileTheTagStillMatches() throws IOException {
        cached("1", "10");
        ImageView view = new ImageView(app());
        AtomicBoolean complete = new AtomicBoolean();
        view.setTag("10");
        // The tag equals the photo's id, so the picture is set and the loading-complete listener
        // fires.
        loader(view, "1", "10").setOnLoadCompleteListener(() -> complete.set(true)).run();
        waitFor(complete::get);
        assertNotNull(view.getDrawable());

        ImageView recycled = new ImageView(app());
        recycled.setTag("other photo");
        AtomicBoolean finished = new AtomicBoolean();
        // The tag differs, so nothing reports completion. The finished listener, called at the end
        // of run, tells when to look.
        loader(recycled, "1", "10").setThreadFinishedListener(() -> finished.set(true)).run();
        // waitFor idles the looper before its check, so the posted runnable has already run and
        // skipped this view.
        waitFor(finished::get);
        assertNull(recycled.getDrawable());
    }

    @Test
    public void whileFlingingNothingIsDownloaded() {
        ImageView view = new ImageView(app());
        view.setTag("11");
        // The picture is not cached and the list is flinging, so load returns before any download
        // and nothing is posted.
        loader(view, "1", "11").setIsFling(true).run();
        assertFalse(new File(app().getCacheDir(), "images/1/11_small").exists());
        assertNull(view.getDrawable());
    }

    @Test
    public void removeFromCacheDeletesOnlyThatPhotoAndCleanCacheEverything() throws IOException {
        File removed = cached("2", "20");
        File kept = cached("2", "21");
        File other = cached("3", "30");
        // No view is set, so the cache folder's context comes from setContext.
        new ImageLoader().setContext(app()).setParent(parent("2")).setPhotoEntity(photo("20")).removeFromCache();
        assertFalse(removed.exists());
        assertTrue(kept.exists());

        ImageLoader.cleanCache(app());
        assertFalse(kept.exists());
        assertFalse(other.exists());
    }
}
