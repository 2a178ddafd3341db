/*
 * FileProvider subclass with no added members, so all its behaviour is inherited.
 */
package com.luck.picture.lib;

import android.support.v4.content.FileProvider;

public class PicFileProvider extends FileProvider {
}
