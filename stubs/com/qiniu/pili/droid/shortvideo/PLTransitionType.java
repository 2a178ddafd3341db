/*
 * Stand-in for the qiniu short-video SDK's PLTransitionType: the transition types, each with its
 * mode. LINEAR fades one picture through a colour; PARALLEL overlaps two pictures.
 */
package com.qiniu.pili.droid.shortvideo;

public enum PLTransitionType {
    NONE(Mode.PARALLEL),
    FADE(Mode.PARALLEL),
    WIPE_FROM_LEFT(Mode.PARALLEL),
    WIPE_FROM_RIGHT(Mode.PARALLEL),
    WIPE_FROM_TOP(Mode.PARALLEL),
    WIPE_FROM_BOTTOM(Mode.PARALLEL),
    SLIDE_IN_FROM_LEFT(Mode.PARALLEL),
    SLIDE_IN_FROM_RIGHT(Mode.PARALLEL),
    SLIDE_IN_FROM_TOP(Mode.PARALLEL),
    SLIDE_IN_FROM_BOTTOM(Mode.PARALLEL),
    FADE_COLOR_BLACK(Mode.LINEAR),
    FADE_COLOR_WHITE(Mode.LINEAR),
    CIRCLE_CROP(Mode.PARALLEL);

    public final Mode mode;

    PLTransitionType(Mode mode) {
        this.mode = mode;
    }

    public enum Mode {
        LINEAR,
        PARALLEL
    }
}
