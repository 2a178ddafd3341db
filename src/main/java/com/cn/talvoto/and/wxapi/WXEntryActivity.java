/*
 * Activity declared in this package that inherits all its behaviour from QGWXEntryActivity
 * unchanged.
 */
package com.cn.talvoto.and.wxapi;

import com.quickgamesdk.activity.QGWXEntryActivity;

public class WXEntryActivity extends QGWXEntryActivity {
}
