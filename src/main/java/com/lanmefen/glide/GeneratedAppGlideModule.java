/*
 * Package-private abstract AppGlideModule with two hooks. getRequestManagerFactory returns null
 * unless it is overridden, and subclasses must supply a non-null set of excluded module classes.
 */
package com.lanmefen.glide;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanmefen.glide.manager.RequestManagerRetriever;
import com.lanmefen.glide.module.AppGlideModule;

import java.util.Set;

abstract class GeneratedAppGlideModule extends AppGlideModule {
    @Nullable
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return null;
    }

    @NonNull
    abstract Set<Class<?>> getExcludedModuleClasses();
}
