/*
 * Looks up resource ids by name at runtime. Each public method fixes the resource type (anim,
 * style, color, string, id, drawable, layout, raw) and delegates to getResId.
 */
package com.luck.picture.lib;

import android.content.Context;

public class LuckResourceUtil {
    public static int getAnimId(Context context, String name) {
        return getResId(context, name, "anim");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, name, "color");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getID(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getRawId(Context context, String name) {
        return getResId(context, name, "raw");
    }

    /**
     * Searches the app's own package; Resources.getIdentifier returns 0 when no resource with that
     * name and type exists.
     */
    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
