/*
 * Subclasses FileProvider with an empty body, so it inherits all of its behaviour.
 */
package com.fenmelix.meipo.update;

import android.support.v4.content.FileProvider;

public class DownLoadFileProvider extends FileProvider {
}
