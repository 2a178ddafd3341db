/* Stand-in for the channel SDK's ExitNotifier: hears the result of the channel's exit call. */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
