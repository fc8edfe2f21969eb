/*
 * Supplies a ViewPager with one zoomable PhotoView per image and loads each photo on the thread
 * pool when its page is created. The pager marks the visible page through setPrimaryItem, which
 * gives that page a new PhotoViewAttacher whose tap shows the activity's menu. When any page
 * finishes loading, the current attacher is updated. setActivity and setEventEntity must be called
 * before pages are created or tapped.
 */
package de.dorsalix.dawawas.greenturtle.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.util.ImageLoader;
import de.dorsalix.dawawas.core.util.ThreadPoolExutorFactory;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.ui.base.ShowMenuActivity;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class PhotoViewPagerAdapter extends PagerAdapter {
    ThreadPoolExecutor mExecutor = ThreadPoolExutorFactory.getInstance();
    private final ArrayList<ImageEntity> mList;
    private PhotoViewAttacher attacher;
    private EventEntity mEventEntity;
    /**
     * Starts at -1, which matches no page position, so the first primary page always gets an
     * attacher.
     */
    public int currentPos = -1;
    private ShowMenuActivity mShowMenuActivity;

    public PhotoViewPagerAdapter(ArrayList<ImageEntity> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }


    public void setActivity(ShowMenuActivity showMenuActivity) {
        mShowMenuActivity = showMenuActivity;
    }

    public void setEventEntity(EventEntity eventEntity) {
        mEventEntity = eventEntity;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly for the same page. The check creates the attacher only
        // when the primary page changes.
        if (currentPos != position) {
            this.currentPos = position;
            ImageView imageView = ((View) object).findViewById(R.id.image);
            attacher = new PhotoViewAttacher(imageView);
            attacher.setOnPhotoTapListener((view, x, y) -> mShowMenuActivity.showMenu());
        }
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PhotoView imageView = new PhotoView(container.getContext());
        // The fixed id lets setPrimaryItem find the image with findViewById on the page object.
        imageView.setId(R.id.image);

        imageView.setTag(mList.get(position).getId());

        mExecutor.submit(new ImageLoader().
                setImageView(imageView).
                setPhotoEntity(mList.get(position)).
                setIsFling(false).
                setParent(mEventEntity).
                setSlideIn(false).
                setShowSmallThanBig(Boolean.TRUE).
                setHandler(new Handler(Looper.getMainLooper())).
                setOnLoadCompleteListener(() -> {
                    // Reads the field when the load finishes, so it updates whichever attacher is
                    // current at that moment, which may belong to another page.
                    if (attacher != null) {
                        attacher.update();
                    }
                }));

        imageView.setOnClickListener(v -> {
            // When the header and footer are both visible, a click hides them; otherwise it opens
            // the image details.
            if (mShowMenuActivity.getHeaderView().getVisibility() == View.VISIBLE
                    && mShowMenuActivity.getFooterView().getVisibility() == View.VISIBLE) {
                mShowMenuActivity.hideMenu();
            } else {
                mShowMenuActivity.showImageDetails();
            }
        });

        container.addView(imageView, 0);

        // The view itself is the page key, which isViewFromObject compares by identity.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page's view, which is the key object that instantiateItem returned.
        container.removeView((View) object);
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
