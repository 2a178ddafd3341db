/* Stand-in for the channel SDK's LogoutNotifier: hears the result of the channel's logout call. */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
