package com.lanmefen.glide.load;

/**
 * Settings handed to a decoder.
 */
public final class Options {
}
