/*
 * Subclasses the support library FileProvider without adding any behaviour.
 */
package com.mivorio.dev680484.app698774;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
