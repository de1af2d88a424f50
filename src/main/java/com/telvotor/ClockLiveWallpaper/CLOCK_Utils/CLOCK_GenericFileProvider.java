package com.telvotor.ClockLiveWallpaper.CLOCK_Utils;

import unnamed.BaseFileProvider;

/**
 * Adds no members; all behavior comes from BaseFileProvider.
 */
public class CLOCK_GenericFileProvider extends BaseFileProvider {
}
