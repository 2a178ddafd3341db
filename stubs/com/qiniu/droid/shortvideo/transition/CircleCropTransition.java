/*
 * Stand-in for the qiniu renderer's CircleCropTransition: the second picture shows through a circle
 * that grows with the progress.
 */
package com.qiniu.droid.shortvideo.transition;

public class CircleCropTransition extends Transition {
}
