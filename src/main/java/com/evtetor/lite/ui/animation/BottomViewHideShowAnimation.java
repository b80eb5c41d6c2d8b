package com.evtetor.lite.ui.animation;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 底部隐藏/显示动画: fades the view while sliding it up from, or down out of, the bottom.
 */
public class BottomViewHideShowAnimation extends AnimationSet {

    private boolean toVisible;

    private View animationView;

    /**
     * The view's height is read here, so the view must already be laid out.
     */
    public BottomViewHideShowAnimation(View view, boolean toVisible, long duration) {
        // false: each child keeps its own interpolator, so the slide gets the eased curves below
        // and the fade keeps its default.
        super(false);
        this.toVisible = toVisible;
        this.animationView = view;

        AlphaAnimation alphaAnimation = new AlphaAnimation(
                toVisible ? 0.0f : 1.0f,
                toVisible ? 1.0f : 0.0f);
        alphaAnimation.setDuration(duration);
        // Y runs from one view height below to rest when showing, and back when hiding. For
        // example, a 120 px view starts 120 px low.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0,
                0,
                toVisible ? view.getHeight() : 0,
                toVisible ? 0 : view.getHeight());
        // Showing decelerates into place; hiding accelerates out.
        translateAnimation.setInterpolator(toVisible ?
                                                   new LinearOutSlowInInterpolator() :
                                                   new FastOutLinearInInterpolator());
        translateAnimation.setDuration(duration);

        addAnimation(alphaAnimation);
        addAnimation(translateAnimation);

        setAnimationListener(new Listener());
    }

    private class Listener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            // Made visible at start, so a hidden view can be seen sliding in.
            animationView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hiding ends GONE, so the view gives up its space once it is out of sight.
            animationView.setVisibility(toVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
