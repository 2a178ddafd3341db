package com.lanmefen.glide.load.engine;

/**
 * A decoded result.
 */
public interface Resource<Z> {
}
