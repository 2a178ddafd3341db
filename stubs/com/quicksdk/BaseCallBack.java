/* Stand-in for the channel SDK's general callback: success or failure, with any arguments. */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
