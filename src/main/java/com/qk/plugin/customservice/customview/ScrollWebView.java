package com.qk.plugin.customservice.customview;

import android.content.Context;
import android.webkit.WebView;

/** The chat page's WebView. */
public class ScrollWebView extends WebView {

    public ScrollWebView(Context context) {
        super(context);
    }

    /** Scrolling of the page: at its end, at its top, and any change. */
    public interface OnScrollChangeListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets; oldl and oldt the previous
         * ones.
         */
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
