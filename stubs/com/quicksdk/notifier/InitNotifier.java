/* Stand-in for the channel SDK's InitNotifier: hears the result of the channel's init call. */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
