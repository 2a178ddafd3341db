/*
 * Maps a transition type to a new, configured Transition, or to null for a type with no case. Each
 * call builds a fresh object; the caller in TimelineRenderer sets it up, gives it sizes and
 * progress, and releases it on its GL thread.
 */
package com.qiniu.droid.shortvideo.render;

import com.qiniu.droid.shortvideo.transition.CircleCropTransition;
import com.qiniu.droid.shortvideo.transition.ColorFadeTransition;
import com.qiniu.droid.shortvideo.transition.FadeTransition;
import com.qiniu.droid.shortvideo.transition.SlideTransition;
import com.qiniu.droid.shortvideo.transition.Transition;
import com.qiniu.droid.shortvideo.transition.WipeTransition;
import com.qiniu.pili.droid.shortvideo.PLTransitionType;

public class TransitionFactory {
    public static Transition createTransition(PLTransitionType type) {
        Transition transition = null;

        // Every wipe type uses WipeTransition and differs only in the direction code, 1 to 4,
        // passed to setDirection.
        switch (type) {
            case FADE:
                transition = new FadeTransition();
                break;
            case WIPE_FROM_LEFT:
                WipeTransition wipeTransition = new WipeTransition();
                wipeTransition.setDirection(1);
                transition = wipeTransition;
                break;
            case WIPE_FROM_RIGHT:
                // Reuses the variable declared in the first wipe case, since all cases of the
                // switch share one scope.
                wipeTransition = new WipeTransition();
                wipeTransition.setDirection(2);
                transition = wipeTransition;
                break;
            case WIPE_FROM_TOP:
                wipeTransition = new WipeTransition();
                wipeTransition.setDirection(3);
                transition = wipeTransition;
                break;
            case WIPE_FROM_BOTTOM:
                wipeTransition = new WipeTransition();
                wipeTransition.setDirection(4);
                transition = wipeTransition;
                break;
            // Slide types share SlideTransition and differ only in the x and y pair given to
            // setDirection, each component -1, 0 or 1.
            case SLIDE_IN_FROM_LEFT:
                SlideTransition slideTransition = new SlideTransition();
                slideTransition.setDirection(-1, 0);
                transition = slideTransition;
                break;
            case SLIDE_IN_FROM_RIGHT:
                slideTransition = new SlideTransition();
                slideTransition.setDirection(1, 0);
                transition = slideTransition;
                break;
            case SLIDE_IN_FROM_TOP:
                slideTransition = new SlideTransition();
                slideTransition.setDirection(0, 1);
                transition = slideTransition;
                break;
            case SLIDE_IN_FROM_BOTTOM:
                slideTransition = new SlideTransition();
                slideTransition.setDirection(0, -1);
                transition = slideTransition;
                break;
            case FADE_COLOR_BLACK:
                ColorFadeTransition colorFadeTransition = new ColorFadeTransition();
                // Colour fades get an RGBA colour with full alpha: zeros for black, ones for
                // white.
                colorFadeTransition.setColor(new float[]{0, 0, 0, 1});
                transition = colorFadeTransition;
                break;
            case FADE_COLOR_WHITE:
                colorFadeTransition = new ColorFadeTransition();
                colorFadeTransition.setColor(new float[]{1, 1, 1, 1});
                transition = colorFadeTransition;
                break;
            case CIRCLE_CROP:
                transition = new CircleCropTransition();
                break;
        }

        // Null is returned for any type without a case; blendTransition then logs it and keeps the
        // first texture.
        return transition;
    }
}
