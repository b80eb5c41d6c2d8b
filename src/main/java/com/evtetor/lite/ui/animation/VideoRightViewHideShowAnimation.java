/*
 * Builds a fade plus a horizontal slide that moves a view in from, or out to, the right side of
 * the screen, then sets its visibility from an inner listener. The slide distance is measured from
 * the display width in getHideShowDelta. The listener reads toVisible again at the end to decide
 * between VISIBLE and GONE.
 */
package com.evtetor.lite.ui.animation;

import android.content.Context;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class VideoRightViewHideShowAnimation extends AnimationSet {

    private boolean toVisible;

    private View animationView;

    public VideoRightViewHideShowAnimation(View view, boolean toVisible, long duration) {
        // false lets the slide keep its own interpolator instead of sharing one across the set.
        super(false);
        this.toVisible = toVisible;
        this.animationView = view;

        AlphaAnimation alphaAnimation = new AlphaAnimation(
                toVisible ? 0.0f : 1.0f,
                toVisible ? 1.0f : 0.0f);
        alphaAnimation.setDuration(duration);
        // Showing runs from the delta back to 0, and hiding runs from 0 to the delta. Both use
        // absolute pixel offsets on the X axis.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                toVisible ? getHideShowDelta(view) : 0,
                toVisible ? 0 : getHideShowDelta(view),
                0.0f,
                0.0f);
        translateAnimation.setInterpolator(toVisible ?
                                                   new LinearOutSlowInInterpolator() :
                                                   new FastOutLinearInInterpolator());
        translateAnimation.setDuration(duration);

        addAnimation(alphaAnimation);
        addAnimation(translateAnimation);

        setAnimationListener(new Listener());
    }

    /**
     * Returns the distance that moves the view's left edge to the screen's right edge. For
     * example, a 1080 px wide display and left 900 give 180. The width comes from the default
     * display, not the parent, and left is read now, so an unlaid view uses left 0.
     */
    private int getHideShowDelta(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowsManager = (WindowManager) view.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowsManager.getDefaultDisplay();
        defaultDisplay.getMetrics(dm);
        int width = dm.widthPixels;
        return width - view.getLeft();
    }

    private class Listener implements Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation) {
            // A GONE view would not draw, so it is shown before the slide starts.
            animationView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hiding ends in GONE so the view does not reappear at its laid-out place.
            animationView.setVisibility(toVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
