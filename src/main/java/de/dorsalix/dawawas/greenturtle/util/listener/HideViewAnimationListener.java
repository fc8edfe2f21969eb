/*
 * Listener that hides its view once an animation ends; the start and repeat callbacks do nothing.
 */
package de.dorsalix.dawawas.greenturtle.util.listener;

import android.view.View;
import android.view.animation.Animation;

public class HideViewAnimationListener implements Animation.AnimationListener {
    private View mView;

    public HideViewAnimationListener(View v) {
        this.mView = v;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, unlike INVISIBLE, also frees the view's space in the layout.
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
