/*
 * Stand-in for the Cocos engine's Cocos2dxHelper: holds the exception reporter and notification
 * delegate that the project registers, and the static entries the engine's native side calls.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private static Cocos2dxExceptionReporter sExceptionReporter = null;
    private static Cocos2dxNativeNotificationDelegate sNotificationDelegate = null;

    public interface Cocos2dxExceptionReporter {
        void reportException(String title, String content);
    }

    public interface Cocos2dxNativeNotificationDelegate {
        void goNotificationSettings();

        boolean isNotificationEnable();
    }

    public static String getPackageName() {
        return Cocos2dxActivity.getContext().getPackageName();
    }

    public static void setCocos2dxExceptionReporter(Cocos2dxExceptionReporter reporter) {
        sExceptionReporter = reporter;
    }

    public static void setCocos2dxNativeNotificationDelegate(Cocos2dxNativeNotificationDelegate delegate) {
        sNotificationDelegate = delegate;
    }

    // Called by the engine's native side.
    public static void reportException(String title, String content) {
        if (sExceptionReporter != null) {
            sExceptionReporter.reportException(title, content);
        }
    }

    public static void goNotificationSettings() {
        if (sNotificationDelegate != null) {
            sNotificationDelegate.goNotificationSettings();
        }
    }

    public static boolean isNotificationEnable() {
        return sNotificationDelegate != null && sNotificationDelegate.isNotificationEnable();
    }
}
