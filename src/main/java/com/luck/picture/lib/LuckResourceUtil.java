package com.luck.picture.lib;

import android.content.Context;

/**
 * Resolves resource ids by name and type at runtime, against the app's own package.
 */
public class LuckResourceUtil {
    public static int getAnimId(Context context, String id) {
        return getResId(context, id, "anim");
    }

    public static int getStyleId(Context context, String id) {
        return getResId(context, id, "style");
    }

    public static int getColorId(Context context, String id) {
        return getResId(context, id, "color");
    }

    public static int getStringId(Context context, String id) {
        return getResId(context, id, "string");
    }

    public static int getID(Context context, String id) {
        return getResId(context, id, "id");
    }

    public static int getDrawableId(Context context, String id) {
        return getResId(context, id, "drawable");
    }

    public static int getLayoutId(Context context, String id) {
        return getResId(context, id, "layout");
    }

    public static int getRawId(Context context, String id) {
        return getResId(context, id, "raw");
    }

    /**
     * getIdentifier returns 0 when no resource matches, so callers must treat 0 as not found.
     */
    private static int getResId(Context context, String id, String type) {
        return context.getResources().getIdentifier(id, type, context.getPackageName());
    }
}
