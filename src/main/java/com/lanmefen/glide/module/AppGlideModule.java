package com.lanmefen.glide.module;

/**
 * Base of the app's loader module.
 */
public abstract class AppGlideModule {
}
