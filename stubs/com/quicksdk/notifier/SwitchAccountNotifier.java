/* Stand-in for the channel SDK's SwitchAccountNotifier: hears the signed-in user, a cancel or a failure. */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
