package com.tormetra.android.update;

import androidx.core.content.FileProvider;

/**
 * File provider (authority = the package name) that hands a downloaded update APK from the public
 * Download folder to the package installer as a content URI.
 */
public class UpdateFileProvider extends FileProvider {
}
