package com.bitmovin.player.core.download2;

import java.io.File;
import java.io.IOException;

// Stores the DownloadManagerState as its ordinal. A missing file reads as Resumable.
public class DownloadStateFile {
    private final IntegerStateFile file;

    public DownloadStateFile(File file) {
        this.file = new IntegerStateFile(file);
    }

    public DownloadManagerState read() {
        return DownloadManagerState.values()[file.read()];
    }

    public void write(DownloadManagerState state) throws IOException {
        file.write(state.ordinal());
    }

    public void delete() {
        file.delete();
    }
}
