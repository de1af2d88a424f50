package com.telvotor.ClockLiveWallpaper.CLOCK_Utils;

import androidx.core.content.FileProvider;

/**
 * Adds no members; all behavior comes from FileProvider.
 */
public class CLOCK_GenericFileProvider extends FileProvider {
}
