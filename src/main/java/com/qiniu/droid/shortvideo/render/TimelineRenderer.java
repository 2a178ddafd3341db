/*
 * Lays a list of images out on a time axis, with transitions between neighbours, and returns the
 * texture to show at a given time. Each added item gets a BitmapTexture sharing this renderer's
 * offscreen EGL context, so its canvas-sized texture can be sampled here. rebuildTimeline
 * recomputes item ranges, transition segments and total duration after each add or remove. Inside
 * a segment, getTextureAt blends textures on this renderer's GL thread. Methods that touch the
 * lists lock on this.
 */
package com.qiniu.droid.shortvideo.render;

import android.opengl.GLES20;
import android.util.Pair;

import com.qiniu.droid.shortvideo.transition.Transition;
import com.qiniu.droid.shortvideo.util.Logger;
import com.qiniu.pili.droid.shortvideo.PLComposeItem;
import com.qiniu.pili.droid.shortvideo.PLTransitionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TimelineRenderer {
    private ArrayList<PLComposeItem> composeItems;
    /**
     * Each entry pairs an item with its inclusive start and end in ms; ranges overlap where a
     * transition is parallel.
     */
    private ArrayList<Pair<PLComposeItem, Pair<Long, Long>>> timeline = new ArrayList<>();
    private Map<PLComposeItem, BitmapTexture> itemTextures;
    private ArrayList<TransitionSegment> transitionSegments;
    private long totalDuration;
    private Transition transition;
    /**
     * The segment whose transition is set up; a different segment object, such as one created by a
     * rebuild, makes blendTransition create a new transition.
     */
    private TransitionSegment currentSegment;
    private GlExecutor glExecutor;

    private int canvasWidth;
    private int canvasHeight;
    private int frameRate;

    public TimelineRenderer() {
        composeItems = new ArrayList<>();
        itemTextures = new HashMap<>();
        transitionSegments = new ArrayList<>();
        glExecutor = new GlExecutor();
        // A null target and a 1x1 offscreen surface give this renderer its own context, which the
        // item textures share.
        glExecutor.init(null, true);
        glExecutor.createOffscreenSurface();
        frameRate = 30;
    }

    private void rebuildTimeline() {
        totalDuration = 0;
        transitionSegments.clear();
        timeline.clear();

        for (int i = 0; i < composeItems.size(); i++) {
            PLComposeItem current = composeItems.get(i);

            // The last item, or one without a transition, simply starts at the previous end and
            // adds no segment.
            if (i == composeItems.size() - 1 || current.getTransitionTimeMs() == 0) {
                timeline.add(new Pair<>(current,
                        new Pair<>(totalDuration, totalDuration + current.getDurationMs())));
                totalDuration += current.getDurationMs();
            } else {
                PLComposeItem next = composeItems.get(i + 1);
                // Caps the transition at the shorter of the two durations. For example, 4000 and 2000
                // ms cap it at 2000 ms, and the item's setting is changed in place.
                long maxTransitionDuration = Math.min(current.getDurationMs(), next.getDurationMs());

                if (current.getTransitionTimeMs() > maxTransitionDuration) {
                    current.setTransitionTimeMs(maxTransitionDuration);
                }

                timeline.add(new Pair<>(current,
                        new Pair<>(totalDuration, totalDuration + current.getDurationMs())));
                long currentDuration = current.getDurationMs();
                long transitionDuration = current.getTransitionTimeMs();
                PLTransitionType transitionType = current.getTransitionType();

                // Parallel: the next item starts transitionDuration before this one ends, and the
                // segment covers that overlap. For example, 3000 ms then 2000 ms with 1000 ms
                // gives ranges 0..3000 and 2000..4000 and segment 2000..3000.
                if (transitionType.mode == PLTransitionType.Mode.PARALLEL) {
                    totalDuration = totalDuration + currentDuration - transitionDuration;
                    transitionSegments.add(new TransitionSegment(
                            transitionType, totalDuration, totalDuration + transitionDuration));
                } else {
                    // Otherwise the items abut and the segment is centred on their boundary: the
                    // same items give 0..3000, 3000..5000 and segment 2500..3500.
                    totalDuration = totalDuration + currentDuration;
                    transitionSegments.add(new TransitionSegment(transitionType,
                            totalDuration - transitionDuration / 2, totalDuration + transitionDuration / 2));
                }
            }
        }
    }

    public void removeItem(PLComposeItem target) {
        synchronized (this) {
            composeItems.remove(target);

            // The item's texture and its GL thread are released with it; later items shift down
            // one list index.
            BitmapTexture texture = itemTextures.remove(target);
            if (texture != null) {
                texture.release();
            }

            rebuildTimeline();
        }
    }

    public int getTextureAt(long time) {
        synchronized (this) {
            if (composeItems.isEmpty()) {
                return 0;
            }

            // Align the time to a multiple of frameRate
            time = time / frameRate * frameRate;
            // With frameRate 30, a time of 1015 snaps to 990. findItemAt takes the first matching
            // range, so at an overlap or a shared boundary the earlier item is the foreground.
            PLComposeItem foreground = findItemAt(time);
            if (foreground == null) {
                return 0;
            }

            TransitionSegment transitionSegment = findTransitionAt(time);
            if (transitionSegment == null) {
                // Outside every segment, the item's prerendered canvas texture is returned as is.
                return itemTextures.get(foreground).getTexture();
            }

            int fgIndex = composeItems.indexOf(foreground);
            // Linear segments blend only the foreground; the sum below reduces to the end of the
            // last timeline range, and past that time no blend is done.
            if (transitionSegment.getType().mode == PLTransitionType.Mode.LINEAR) {
                Pair<PLComposeItem, Pair<Long, Long>> lastPair = timeline.get(timeline.size() - 1);
                Pair<Long, Long> lastRegion = lastPair.second;
                long totalTimeWithoutLastTransition = lastRegion.first + lastRegion.second - lastRegion.first;
                if (totalTimeWithoutLastTransition < time) {
                    return itemTextures.get(foreground).getTexture();
                } else {
                    return renderTransition(new BitmapTexture[]{itemTextures.get(foreground)}, transitionSegment, time);
                }
            } else {
                // Other modes blend the foreground with the item after it in list order.
                PLComposeItem background = composeItems.get(fgIndex + 1);
                return renderTransition(new BitmapTexture[]{
                        itemTextures.get(foreground), itemTextures.get(background)}, transitionSegment, time);
            }
        }
    }

    public void release() {
        synchronized (this) {
            for (BitmapTexture texture : itemTextures.values()) {
                texture.release();
            }
            itemTextures.clear();
            composeItems.clear();
            transitionSegments.clear();
            timeline.clear();
            // The transition was set up on the GL thread, so it is released there before that
            // thread ends.
            glExecutor.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    if (transition != null) {
                        transition.release();
                        transition = null;
                    }
                }
            });

            glExecutor.release();
        }
    }

    public void addItem(PLComposeItem target) {
        synchronized (this) {
            composeItems.add(target);
            BitmapTexture texture = new BitmapTexture();
            // Loaded with this renderer's context so its output can be sampled here, then scaled
            // to the current canvas.
            texture.load(glExecutor.getEglCore().getContext(), target.getFilePath());
            texture.setCanvasSize(canvasWidth, canvasHeight);
            itemTextures.put(target, texture);
            rebuildTimeline();
        }
    }

    public int getFrameRate() {
        return frameRate;
    }

    private TransitionSegment findTransitionAt(long timeMsec) {
        for (final TransitionSegment segment : transitionSegments) {
            if (segment.getStartTime() <= timeMsec && segment.getEndTime() >= timeMsec) {
                return segment;
            }
        }
        return null;
    }

    public void setCanvasSize(int canvasWidth, int canvasHeight) {
        synchronized (this) {
            this.canvasWidth = canvasWidth;
            this.canvasHeight = canvasHeight;
            // Existing textures are re-rendered now; items added later get the size in addItem.
            for (BitmapTexture texture : itemTextures.values()) {
                texture.setCanvasSize(this.canvasWidth, this.canvasHeight);
            }
        }
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    private PLComposeItem findItemAt(long timeMsec) {
        for (Pair<PLComposeItem, Pair<Long, Long>> region : timeline) {
            if (region.second.first <= timeMsec && region.second.second >= timeMsec) {
                return region.first;
            }
        }
        return null;
    }

    private int renderTransition(final BitmapTexture[] bitmaps,
                                 final TransitionSegment segment, final long timeMsec) {
        // A one-element array carries the result out of the Runnable; runOnGlThread blocks until
        // the task has run, so the array is filled before it is read.
        final int[] ret = new int[1];
        glExecutor.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                if (segment == null) {
                    ret[0] = bitmaps[0].getTexture();
                } else if (bitmaps.length == 1) {
                    // -1 stands for no second texture; blendTransition passes only positive ids to
                    // setSecondTexture.
                    ret[0] = blendTransition(bitmaps[0].getTexture(), -1, timeMsec, segment);
                } else {
                    ret[0] = blendTransition(bitmaps[0].getTexture(), bitmaps[1].getTexture(), timeMsec, segment);
                }
                GLES20.glFlush();
            }
        });

        return ret[0];
    }

    public Object getOutputTarget() {
        return glExecutor.getEglCore().getContext();
    }

    private int blendTransition(int textureA, int textureB, long timeMsec, TransitionSegment segment) {
        // A new segment releases the previous transition and sets up one from the factory; the
        // same segment reuses it across frames.
        if (currentSegment != segment) {
            if (transition != null) {
                transition.release();
            }
            currentSegment = segment;
            transition = TransitionFactory.createTransition(segment.getType());
            if (transition != null) {
                transition.setup();
            }
        }

        // Types the factory has no case for leave transition null, and textureA is returned
        // unchanged.
        if (transition == null) {
            Logger.COMPOSER.e("ImageTrack", "Unknown Transition");
        } else {
            transition.setViewportSize(canvasWidth, canvasHeight);
            transition.setOutputSize(canvasWidth, canvasHeight);
            long timePast = timeMsec - segment.getStartTime();
            // Progress is the elapsed share of the segment: segment 2000..3000 at 2500 gives 0.5;
            // the value is capped at 1.
            float progress = (float) timePast / (float) (segment.getEndTime() - segment.getStartTime());
            transition.setProgress(Math.min(progress, 1.0f));
            if (textureB > 0) {
                transition.setSecondTexture(textureB);
            }
            textureA = transition.renderToTexture(textureA, true);
        }

        return textureA;
    }

    /**
     * Immutable inclusive time range in ms, with the transition type to play in it.
     */
    public static final class TransitionSegment {
        public final PLTransitionType type;
        public final long startTime;
        public final long endTime;

        TransitionSegment(final PLTransitionType type, final long startTime, final long endTime) {
            this.type = type;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public PLTransitionType getType() {
            return type;
        }
    }
}
