/*
 * Loops full-screen through an event's images, alternating two ImageViews inside a ViewFlipper.
 * nextImage submits an ImageLoader for the current position to a shared thread pool. When a load
 * finishes, a main-thread callback waits 5 seconds, advances the position and the view index,
 * flips, and calls nextImage again. The chain keeps running until onDestroy sets isPause. A tap
 * writes the list to a temporary file and replaces this screen with ShowImageActivity at the
 * current position.
 */
package de.dorsalix.dawawas.greenturtle.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.list.ImageList;
import de.dorsalix.dawawas.core.util.ImageLoader;
import de.dorsalix.dawawas.core.util.ThreadPoolExutorFactory;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.ui.base.BaseActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class SlideshowActivity extends BaseActivity implements View.OnClickListener {

    private ViewFlipper flippy;
    private EventEntity mEvent;
    private ImageList mImageList;
    private int currentPosition;
    private int currentImageView;
    private ArrayList<ImageView> imageViews;

    /**
     * Read by each delayed step; once it is true, a pending step does nothing and the chain stops.
     */
    boolean isPause = false;

    /**
     * Thread pool obtained from ThreadPoolExutorFactory.getInstance(); every image load of this
     * screen is submitted to it.
     */
    ThreadPoolExecutor mExecutor = ThreadPoolExutorFactory.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mImageList = getIntent().getExtras().getParcelable("imageList", ImageList.class);
        } else {
            //noinspection deprecation
            mImageList = getIntent().getExtras().getParcelable("imageList");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mEvent = getIntent().getExtras().getParcelable("event", EventEntity.class);
        } else {
            //noinspection deprecation
            mEvent = getIntent().getExtras().getParcelable("event");
        }

        // Without a "position" extra, the slideshow starts at index 0.
        if (getIntent().getExtras().containsKey("position")) {
            currentPosition = getIntent().getExtras().getInt("position");
        } else {
            currentPosition = 0;
        }

        currentImageView = 0;
        // On recreation, the saved values replace the intent's position and the view index.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition");
            currentImageView = savedInstanceState.getInt("currentImageView");
        }

        // Exactly two views are used in turn: an even currentImageView uses image1, and an odd one
        // uses image2.
        imageViews = new ArrayList<>();
        imageViews.add(findViewById(R.id.image1));
        imageViews.add(findViewById(R.id.image2));

        {
            flippy = findViewById(R.id.viewFlipper);
            flippy.setInAnimation(SlideshowActivity.this, R.anim.slideshow_out_animation);
            flippy.setOutAnimation(SlideshowActivity.this, R.anim.slideshow_in_animation);
            flippy.setOnClickListener(this);
        }

        // The slideshow is started by this animation: nextImage runs as soon as the flipper's
        // animation starts.
        Animation fadeAnimation = AnimationUtils.loadAnimation(SlideshowActivity.this, R.anim.slideshow_out_animation);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                nextImage();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        flippy.startAnimation(fadeAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isPause = true;
    }

    protected void nextImage() {
        // Wraps around: with 4 images, the step after index 3 raises the position to 4, which is
        // reset here to 0.
        if (currentPosition == mImageList.getList().size()) {
            currentPosition = 0;
        }

        final int viewIdX = currentImageView % 2;

        imageViews.get(viewIdX).setTag(mImageList.getList().get(currentPosition).getId());

        ImageLoader imgLoader = new ImageLoader()
                .setImageView(imageViews.get(viewIdX))
                .setPhotoEntity(mImageList.getList().get(currentPosition))
                .setIsFling(false)
                .setParent(mEvent)
                .setSlideIn(false)
                .setShowSmallThanBig(true)
                .setHandler(new Handler(Looper.getMainLooper()))
                .setThreadFinishedListener(() -> new Handler(Looper.getMainLooper())
                        .postDelayed(() -> {
                            if (isPause == false) {
                                currentPosition++;
                                currentImageView++;
                                flippy.showNext();
                                nextImage();
                            }
                        }, 5000));

        mExecutor.submit(imgLoader);
    }

    @Override
    protected boolean isSlidingEnabled() {
        return false;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_slideshow;
    }

    @Override
    protected void receiveApiMessage(Bundle msg) {

    }

    @Override
    protected boolean showActivityInFullscreenMode() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPosition", currentPosition);
        outState.putInt("currentImageView", 0);
    }

    /**
     * Writes the list to a cache temp file, because ShowImageActivity reads its list from
     * "listFilePath" and deletes the file afterwards. "showMenu" makes it open with its bars
     * visible, and overridePendingTransition(0, 0) suppresses the switch animation.
     */
    @Override
    public void onClick(final View v) {
        finish();
        final String listFilePath;
        try {
            // ShowImageActivity reads the image list from a temporary file
            File tempFile = File.createTempFile("imageList", ".tmp", getCacheDir());
            try (FileWriter writer = new FileWriter(tempFile)) {
                writer.write(mImageList.toJson());
            }
            listFilePath = tempFile.getAbsolutePath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        startActivity(
                new Intent(SlideshowActivity.this, ShowImageActivity.class)
                        .putExtra("position", currentPosition)
                        .putExtra("event", mEvent)
                        .putExtra("list", mImageList)
                        .putExtra("listFilePath", listFilePath)
                        .putExtra("showMenu", true)
        );
        overridePendingTransition(0, 0);
    }
}
