/*
 * Adds nothing to FileProvider; all content URI handling is inherited.
 */
package com.zenledor.android.mm.business.provider;

import android.support.v4.content.FileProvider;

public class MdFileProvider extends FileProvider {
}
