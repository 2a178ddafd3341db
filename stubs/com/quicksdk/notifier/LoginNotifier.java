/* Stand-in for the channel SDK's LoginNotifier: hears the signed-in user, a cancel or a failure. */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
