/*
 * Extends the same QGWXEntryActivity as WXEntryActivity and adds nothing, so both behave
 * identically.
 */
package com.cn.talvoto.and.wxapi;

import com.quickgamesdk.activity.QGWXEntryActivity;

public class WXPayEntryActivity extends QGWXEntryActivity {
}
