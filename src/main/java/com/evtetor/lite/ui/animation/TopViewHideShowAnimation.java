/*
 * Builds a fade plus an upward slide that shows or hides a view, then sets the view's visibility
 * from an inner listener. The constructor picks start and end values from toVisible, and the
 * listener reads the same flag and view when the run starts and ends.
 */
package com.evtetor.lite.ui.animation;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 顶部隐藏/显示动画
 */
public class TopViewHideShowAnimation extends AnimationSet {

    private boolean toVisible;

    private View animationView;

    public TopViewHideShowAnimation(View view, boolean toVisible, long duration) {
        // false lets each child keep its own interpolator, so the set does not override the
        // slide's curve.
        super(false);
        this.toVisible = toVisible;
        this.animationView = view;

        AlphaAnimation alphaAnimation = new AlphaAnimation(
                toVisible ? 0.0f : 1.0f,
                toVisible ? 1.0f : 0.0f);
        alphaAnimation.setDuration(duration);
        // Offsets are absolute pixels on the Y axis only: showing runs from -height to 0, hiding
        // from 0 to -height. Height is read here, so a view that is not laid out yet (height 0)
        // only fades.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0,
                0,
                toVisible ? -view.getHeight() : 0,
                toVisible ? 0 : -view.getHeight());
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
            // A GONE view draws nothing, so it is made visible before a show plays.
            animationView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hiding ends in GONE so the view does not jump back to its laid-out place once the
            // translation stops applying.
            animationView.setVisibility(toVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
