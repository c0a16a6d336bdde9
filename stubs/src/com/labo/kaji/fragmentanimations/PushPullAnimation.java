package com.labo.kaji.fragmentanimations;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Stand-in for the fragment-animations library's push/pull transition: the entering fragment is
 * pushed in from the given side (1 up, 2 down, 3 left, 4 right), the leaving one pulled out to the
 * opposite side, over the given duration.
 */
public class PushPullAnimation {

    public static Animation create(int direction, boolean enter, long duration) {
        float dx = direction == 3 ? 1f : direction == 4 ? -1f : 0f;
        float dy = direction == 1 ? 1f : direction == 2 ? -1f : 0f;
        float from = enter ? 1f : 0f;
        float to = enter ? 0f : -1f;
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, dx * from, Animation.RELATIVE_TO_SELF, dx * to,
                Animation.RELATIVE_TO_SELF, dy * from, Animation.RELATIVE_TO_SELF, dy * to);
        animation.setDuration(duration);
        return animation;
    }
}
