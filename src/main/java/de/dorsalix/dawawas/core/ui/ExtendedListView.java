/*
 * Shows a panel over the list while it is being scrolled, lined up with the middle of the vertical
 * scroll bar's thumb, and animates the panel out when scrolling stops. The list listens to its own
 * scroll events. onScrollStateChanged records the state and starts the out-animation on idle.
 * onScroll does nothing while idle; otherwise it lets the OnPositionChangedListener fill the
 * panel, then shows and moves it. The panel is inflated lazily into the list's parent, so nothing
 * appears until the list has a ViewGroup parent.
 */
package de.dorsalix.dawawas.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.util.listener.HideViewAnimationListener;

/**
 * ListView that shows a panel beside the scroll bar's thumb while the list scrolls, filled by
 * its OnPositionChangedListener, and hides it once scrolling stops.
 * The panel is laid over the list in the list's parent.
 */
public class ExtendedListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Called on each scroll step outside idle, with the first visible position and the panel,
     * before the panel is shown and placed, so its content can be set per position.
     */
    public interface OnPositionChangedListener {
        void onPositionChanged(ExtendedListView listView, int firstVisibleItem, View scrollBarPanel);
    }

    private OnPositionChangedListener mPositionChangedListener;
    private View mScrollBarPanel;
    /**
     * Layout resource of the panel. A value of 0 means no panel: getScrollBarPanel then returns
     * null and onScroll does nothing.
     */
    private int mScrollBarPanelLayout;
    private final Animation mInAnimation;
    private final Animation mOutAnimation;
    /**
     * Last state reported to onScrollStateChanged, so that onScroll calls arriving while idle
     * leave the panel alone.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public ExtendedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedListView);
        mScrollBarPanelLayout = a.getResourceId(R.styleable.ExtendedListView_scrollBarPanel, 0);
        mInAnimation = AnimationUtils.loadAnimation(context,
                a.getResourceId(R.styleable.ExtendedListView_scrollBarPanelInAnimation, R.anim.in_animation));
        mOutAnimation = AnimationUtils.loadAnimation(context,
                a.getResourceId(R.styleable.ExtendedListView_scrollBarPanelOutAnimation, R.anim.out_animation));
        a.recycle();
        // The list is its own scroll listener. A later setOnScrollListener call would replace it,
        // and the panel would stop following the scroll.
        super.setOnScrollListener(this);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        mPositionChangedListener = listener;
    }

    /**
     * Replaces the panel by a new one inflated from the given layout.
     */
    public void setScrollBarPanel(int layout) {
        if (mScrollBarPanel != null && mScrollBarPanel.getParent() != null) {
            ((ViewGroup) mScrollBarPanel.getParent()).removeView(mScrollBarPanel);
        }
        // Nothing is inflated here. Clearing the field makes the next getScrollBarPanel call
        // inflate the new layout.
        mScrollBarPanel = null;
        mScrollBarPanelLayout = layout;
    }

    private View getScrollBarPanel() {
        // Inflates once per layout, and only when the list has a ViewGroup parent; before that
        // this returns null.
        if (mScrollBarPanel == null && mScrollBarPanelLayout != 0 && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            // Inflating with the parent but without attaching gives the panel the parent's layout
            // params. addView then puts it after the list in the child order.
            mScrollBarPanel = LayoutInflater.from(getContext()).inflate(mScrollBarPanelLayout, parent, false);
            mScrollBarPanel.setVisibility(GONE);
            parent.addView(mScrollBarPanel);
        }
        return mScrollBarPanel;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        View panel = getScrollBarPanel();
        // Only a visible panel is animated out. The shared out-animation gets a new listener bound
        // to this panel on each stop.
        if (scrollState == SCROLL_STATE_IDLE && panel != null && panel.getVisibility() == VISIBLE) {
            mOutAnimation.setAnimationListener(new HideViewAnimationListener(panel));
            panel.startAnimation(mOutAnimation);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View panel = getScrollBarPanel();
        if (mScrollState == SCROLL_STATE_IDLE || panel == null) {
            return;
        }
        if (mPositionChangedListener != null) {
            mPositionChangedListener.onPositionChanged(this, firstVisibleItem, panel);
        }
        if (panel.getVisibility() != VISIBLE) {
            panel.setVisibility(VISIBLE);
            panel.startAnimation(mInAnimation);
        }
        // Middle of the scroll bar's thumb
        int range = computeVerticalScrollRange();
        // Scales the thumb's middle from scroll units to pixels. With range 1000, offset 250,
        // extent 200 and height 800 it is 800 * (250 + 100) / 1000 = 280. A range of 0 would
        // divide by zero, so the middle is then 0.
        float thumbMiddle = range > 0
                ? getHeight() * (computeVerticalScrollOffset() + computeVerticalScrollExtent() / 2f) / range : 0;
        // Translations are added to where the parent laid the panel out. They use the list's right
        // and top in the parent, so the panel sits left of the scroll bar and is centred on the
        // thumb's middle.
        panel.setTranslationX(getRight() - panel.getWidth() - getVerticalScrollbarWidth());
        panel.setTranslationY(getTop() + thumbMiddle - panel.getHeight() / 2f);
    }
}
