/*
 * Loads a photo's picture into an ImageView on a worker thread: first the small picture, then the
 * big one if asked. Each picture comes from a cache file or, if missing, is downloaded into it.
 * Cache files sit in the images folder under the cache folder, one folder per parent id (or
 * "none"), named by photo id plus _small or _big. The file holds the picture as downloaded, and
 * the filter is applied on every load. Each decoded picture is posted to the handler, which sets
 * it only if the view's tag still equals the photo's id; all settings come through chained setters
 * before run.
 */
package de.dorsalix.dawawas.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import de.dorsalix.dawawas.core.entity.PhotoEntity;
import de.dorsalix.dawawas.core.ui.RoundedBitmapDisplayer;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.util.listener.LoadingCompleteListener;
import de.dorsalix.dawawas.greenturtle.util.listener.ThreadFinishedListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Objects;

/**
 * Loads the picture of a photo into an ImageView: from the disk cache (one folder per parent
 * under the app's cache folder) or else from the photo's URL, which is then cached.
 * Runs on the pool of ThreadPoolExutorFactory; the bitmap is set through the handler.
 */
public class ImageLoader implements Runnable {
    private static final String CACHE_FOLDER = "images";
    private static final String SMALL = "_small";
    private static final String BIG = "_big";

    private ImageView mImageView;
    private PhotoEntity mPhotoEntity;
    private ImageParent mParent;
    private boolean mIsFling;
    private boolean mSlideIn;
    /**
     * With true, run also loads the big picture after the small one, so the view shows the small
     * picture first and then the big one.
     */
    private boolean mShowSmallThanBig;
    private RoundedBitmapDisplayer mFilter;
    private Handler mHandler;
    private ThreadFinishedListener mThreadFinishedListener;
    private LoadingCompleteListener mLoadingCompleteListener;
    private Context mContext;

    /**
     * Loads the small picture, with showSmallThanBig then the big one, and reports the end of
     * the run to the ThreadFinishedListener.
     */
    @Override
    public void run() {
        try {
            show(load(mPhotoEntity.getUrl(), SMALL));
            if (mShowSmallThanBig) {
                show(load(mPhotoEntity.getBigUrl(), BIG));
            }
        } finally {
            // The finished listener runs even when loading throws, and even when no picture was
            // shown.
            if (mThreadFinishedListener != null) {
                mThreadFinishedListener.onThreadFinished();
            }
        }
    }

    /**
     * @return the filtered bitmap, or null when it is neither cached nor may be downloaded
     */
    private Bitmap load(String url, String size) {
        File file = getCacheFile(size);
        if (!file.exists()) {
            // While the list is flung only cached pictures are shown.
            if (mIsFling || url == null) {
                return null;
            }
            // After a failed download the file is still missing, so decodeFile returns null and
            // nothing is shown; the next run tries again.
            download(url, file);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // The filter, when set, draws into a new bitmap of the same size, so the cached file stays
        // unfiltered.
        return bitmap == null || mFilter == null ? bitmap : mFilter.process(bitmap);
    }

    private void download(String url, File file) {
        // The picture is written under a .part name and moved into place only after the copy ends,
        // so a cut-off download is never taken for a cached picture. REPLACE_EXISTING overwrites a
        // .part left by an earlier failed run.
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(url).openStream()) {
            // The parent's folder is made only once the connection has opened.
            Files.createDirectories(file.getParentFile().toPath());
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Failures are only logged; load then finds no file.
            Log.d("ImageLoader", "download failed: " + url, e);
        }
    }

    private void show(Bitmap bitmap) {
        // Without a bitmap, view or handler nothing is posted, and the loading-complete listener
        // is not called.
        if (bitmap == null || mImageView == null || mHandler == null) {
            return;
        }
        // The view is touched only inside the posted runnable, on the handler's thread.
        mHandler.post(() -> {
            // A recycled view that now shows another photo keeps its picture.
            if (!Objects.equals(mImageView.getTag(), mPhotoEntity.getId())) {
                return;
            }
            mImageView.setImageBitmap(bitmap);
            if (mSlideIn) {
                mImageView.setVisibility(View.VISIBLE);
                mImageView.startAnimation(AnimationUtils.loadAnimation(mImageView.getContext(), R.anim.slide_image_in));
            }
            // Called once for each picture that is set, so twice when both sizes are shown.
            if (mLoadingCompleteListener != null) {
                mLoadingCompleteListener.onLoadingComplete();
            }
        });
    }

    private File getCacheFile(String size) {
        return new File(getParentFolder(), mPhotoEntity.getId() + size);
    }

    private File getParentFolder() {
        // Without setContext the view's context is used, so removeFromCache on a loader without a
        // view needs setContext.
        Context context = mContext != null ? mContext : mImageView.getContext();
        // Photos without a parent share the folder named none.
        return new File(getCacheFolder(context), mParent == null ? "none" : mParent.getId());
    }

    private static File getCacheFolder(Context context) {
        return new File(context.getCacheDir(), CACHE_FOLDER);
    }

    /**
     * Deletes the cached pictures of this photo.
     */
    public void removeFromCache() {
        new File(getParentFolder(), mPhotoEntity.getId() + SMALL).delete();
        new File(getParentFolder(), mPhotoEntity.getId() + BIG).delete();
    }

    /**
     * Deletes every cached picture.
     */
    public static void cleanCache(Context context) {
        delete(getCacheFolder(context));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing folder, which ends the recursion.
        // Children are deleted first because File.delete does not remove a folder that still has
        // entries.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public ImageLoader setImageView(ImageView imageView) {
        mImageView = imageView;
        return this;
    }

    public ImageLoader setPhotoEntity(PhotoEntity photoEntity) {
        mPhotoEntity = photoEntity;
        return this;
    }

    public ImageLoader setParent(ImageParent parent) {
        mParent = parent;
        return this;
    }

    /**
     * While true, load returns null for any picture not already cached instead of downloading it.
     */
    public ImageLoader setIsFling(boolean isFling) {
        mIsFling = isFling;
        return this;
    }

    public ImageLoader setSlideIn(boolean slideIn) {
        mSlideIn = slideIn;
        return this;
    }

    public ImageLoader setShowSmallThanBig(Boolean showSmallThanBig) {
        mShowSmallThanBig = showSmallThanBig;
        return this;
    }

    public ImageLoader setFilter(RoundedBitmapDisplayer filter) {
        mFilter = filter;
        return this;
    }

    public ImageLoader setHandler(Handler handler) {
        mHandler = handler;
        return this;
    }

    public ImageLoader setThreadFinishedListener(ThreadFinishedListener listener) {
        mThreadFinishedListener = listener;
        return this;
    }

    public ImageLoader setOnLoadCompleteListener(LoadingCompleteListener listener) {
        mLoadingCompleteListener = listener;
        return this;
    }

    public ImageLoader setContext(Context context) {
        mContext = context;
        return this;
    }
}
