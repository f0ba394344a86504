/*
 * Builds and starts view animations with a common duration and fill setup. The create methods
 * configure and return an alpha, scale or translate animation without starting it,
 * createAnimationSet wraps one animation in a set, and the start methods build a one-animation set
 * and start it on the given view at once. The three static fields are shared by all callers and
 * hold only the animation most recently built of each kind; every call makes a new object.
 * pulseView instead uses NineOldAndroids property animators to scale a view through a fixed
 * sequence.
 */
package com.weldatix.mobile.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 帮助动画使用的类
 */
public class AnimationHelper {
    static TranslateAnimation translateAnimation;
    static AlphaAnimation alphaAnimation;
    static ScaleAnimation scaleAnimation;

    /**
     * 创建透明度渐变动画
     */
    public static AlphaAnimation createAlphaAnimation(final float fromAlpha, final float toAlpha,
                                                      long time, boolean fillBefor, boolean fillAfter) {
        // fillBefor and fillAfter decide whether the first frame shows before the start and
        // whether the last frame stays after the end; both are set on the animation itself.
        alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(time);
        alphaAnimation.setFillAfter(fillAfter);
        alphaAnimation.setFillBefore(fillBefor);
        return alphaAnimation;
    }

    /**
     * 开始移动动画
     */
    public static AnimationSet startTranslateAnimation(final float x, final float xend,
                                                       final float y, final float yend, long time, boolean fillBefor,
                                                       boolean fillAfter, View view) {
        // Passing true makes the set share its interpolator, so the child runs with the set's
        // interpolator rather than its own.
        AnimationSet set = new AnimationSet(true);
        translateAnimation = new TranslateAnimation(x, xend, y, yend);
        translateAnimation.setDuration(time);
        translateAnimation.setFillAfter(fillAfter);
        translateAnimation.setFillBefore(fillBefor);
        set.addAnimation(translateAnimation);
        // Fill-after is set on the set as well, so with fillAfter true the view keeps its end
        // position once the set finishes; fillBefor is set only on the child.
        set.setFillAfter(fillAfter);
        // The set is started before it is returned, so anything the caller changes on it applies
        // to an animation already running.
        view.startAnimation(set);
        return set;
    }

    /**
     * 开始透明度渐变动画
     */
    public static AnimationSet startAlphaAnimation(final float fromAlpha, final float toAlpha,
                                                   long time, boolean fillBefor, boolean fillAfter, View view) {
        AnimationSet set = new AnimationSet(true);
        // Same steps as startTranslateAnimation with a fade instead; for example, 0 to 1 fades the
        // view in and 1 to 0 fades it out.
        alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(time);
        alphaAnimation.setFillAfter(fillAfter);
        alphaAnimation.setFillBefore(fillBefor);
        set.addAnimation(alphaAnimation);
        set.setFillAfter(fillAfter);
        view.startAnimation(set);
        return set;
    }

    public static AnimationSet createAnimationSet(Animation animation) {
        // Wraps one animation in a sharing set and returns it unstarted; duration and fill stay as
        // the caller set them on the animation.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        return set;
    }

    /**
     * 创建缩放动画
     */
    public static ScaleAnimation createScaleAnimation(final float fromX,
                                                      final float toX, final float fromY, final float toY, int pivotXType,
                                                      float pivotXValue, int pivotYType, float pivotYValue, long time,
                                                      boolean fillBefor, boolean fillAfter) {
        // pivotXType and pivotYType take Animation.ABSOLUTE, RELATIVE_TO_SELF or
        // RELATIVE_TO_PARENT, and the pivot values are read in that unit, e.g. RELATIVE_TO_SELF
        // with 0.5 and 0.5 scales about the view's center.
        scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType,
                pivotXValue, pivotYType, pivotYValue);
        scaleAnimation.setDuration(time);
        scaleAnimation.setFillAfter(fillAfter);
        scaleAnimation.setFillBefore(fillBefor);
        return scaleAnimation;
    }

    /**
     * 创建移动动画
     */
    public static TranslateAnimation createTranslateAnimation(final float XFrom, final float XTo,
                                                              final float YFrom, final float YTo, long time,
                                                              boolean fillBefor, boolean fillAfter) {
        translateAnimation = new TranslateAnimation(XFrom, XTo, YFrom, YTo);
        translateAnimation.setDuration(time);
        translateAnimation.setFillAfter(fillAfter);
        translateAnimation.setFillBefore(fillBefor);
        return translateAnimation;
    }

    /**
     * 缩放弹跳动画
     */
    public static void pulseView(View view) {
        // Fourteen steps rise from half size to 1.3, ease back down and end at 1.0, so the view is
        // left at its normal size.
        float[] scales = {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f,
                1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ax = ObjectAnimator.ofFloat(view, "scaleX", scales);
        ObjectAnimator ay = ObjectAnimator.ofFloat(view, "scaleY", scales);
        animatorSet.playTogether(ax, ay);
        // Both axes play together over 150 ms, which spreads the 13 intervals at about 11.5 ms
        // each.
        animatorSet.setDuration(150);
        animatorSet.start();
    }
}
