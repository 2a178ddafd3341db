/*
 * Stand-in for the qiniu renderer's FadeTransition: cross-fades the two pictures.
 */
package com.qiniu.droid.shortvideo.transition;

public class FadeTransition extends Transition {
}
