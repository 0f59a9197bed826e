/*
 * Stores one int through media3's AtomicFile. Writes go through startWrite and endWrite, so the
 * new content is committed only once endWrite runs.
 */
package com.bitmovin.player.core.download2;

import androidx.media3.common.util.AtomicFile;
import androidx.media3.common.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

// File layout: version int, value int. A missing file reads as 0.
public class IntegerStateFile {
    private final File file;
    private final AtomicFile atomicFile;

    public IntegerStateFile(File file) {
        this.file = file;
        atomicFile = new AtomicFile(file);
    }

    /**
     * Lets read throw the IOException from opening, reading or an unknown version without
     * declaring it.
     */
    @SneakyThrows
    public int read() {
        if (!atomicFile.exists()) {
            return 0;
        }
        try (DataInputStream input = new DataInputStream(atomicFile.openRead())) {
            int version = input.readInt();
            // Only version 0 is read; a file written with a higher version fails instead of
            // yielding a misread value.
            if (version > 0) {
                throw new IOException("Unsupported state file version: " + version);
            }
            return input.readInt();
        }
    }

    public void write(int value) throws IOException {
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(atomicFile.startWrite());
            output.writeInt(0);
            output.writeInt(value);
            atomicFile.endWrite(output);
            // After endWrite has taken the stream, output is cleared so finally closes nothing
            // more. If an earlier step threw, finally quietly closes the still-open stream.
            output = null;
        } finally {
            Util.closeQuietly(output);
        }
    }

    public void delete() {
        atomicFile.delete();
    }
}
