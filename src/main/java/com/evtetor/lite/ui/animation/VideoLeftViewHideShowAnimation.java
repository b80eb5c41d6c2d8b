/*
 * Builds a fade plus a slide out past the left edge that shows or hides a view, then sets the
 * view's visibility from an inner listener. Start and end values come from toVisible, and the
 * listener reads the same flag at the end to choose the final visibility.
 */
package com.evtetor.lite.ui.animation;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class VideoLeftViewHideShowAnimation extends AnimationSet {

    private boolean toVisible;

    private View animationView;

    public VideoLeftViewHideShowAnimation(View view, boolean toVisible, long duration) {
        // false keeps each child's own interpolator instead of one shared by the set.
        super(false);
        this.toVisible = toVisible;
        this.animationView = view;

        AlphaAnimation alphaAnimation = new AlphaAnimation(
                toVisible ? 0.0f : 1.0f,
                toVisible ? 1.0f : 0.0f);
        alphaAnimation.setDuration(duration);
        // Shifting by -getRight() puts the view's right edge at the parent's left edge. For
        // example, left 20 and right 200 give a -200 px shift, which moves the view to -180..0.
        // The value is read now, so an unlaid view (right 0) only fades.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                toVisible ? -view.getRight() : 0,
                toVisible ? 0 : -view.getRight(),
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

    private class Listener implements Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation) {
            // Made visible first so a GONE view can be seen while it slides in.
            animationView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE after hiding keeps the view from snapping back when the translation ends.
            animationView.setVisibility(toVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
