package com.bitmovin.player.core.download2;

/** Whether the downloads of the download manager were suspended by the user. */
public enum DownloadManagerState {
    Resumable,
    Suspended
}
