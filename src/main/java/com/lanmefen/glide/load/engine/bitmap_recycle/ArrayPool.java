package com.lanmefen.glide.load.engine.bitmap_recycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps byte arrays that were handed back, so a later request can reuse one instead of allocating.
 */
public class ArrayPool {
    private final List<byte[]> free = new ArrayList<>();

    /**
     * A returned array at least size long, or a new one.
     */
    public synchronized byte[] get(int size) {
        // First fit, so the array handed out may be longer than size; callers must go by size, not
        // length.
        for (int i = 0; i < free.size(); i++) {
            if (free.get(i).length >= size) {
                return free.remove(i);
            }
        }
        return new byte[size];
    }

    /**
     * Kept without limit until a get takes it.
     */
    public synchronized void put(byte[] array) {
        free.add(array);
    }
}
