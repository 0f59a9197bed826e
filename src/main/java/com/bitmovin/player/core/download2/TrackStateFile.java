/*
 * Stores a whole list of TrackEntry records in one file and reads it back. The file holds a
 * version int (0), an entry count, and then each entry in TrackEntry's format. Writes go through
 * AtomicFile, so a finished write replaces the previous contents as one unit. Writing an empty
 * list deletes the file, and a missing file reads back as an empty array.
 */
package com.bitmovin.player.core.download2;

import androidx.media3.common.util.AtomicFile;
import androidx.media3.common.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

public class TrackStateFile {
    private final File file;
    private final AtomicFile atomicFile;

    public TrackStateFile(File file) {
        this.file = file;
        atomicFile = new AtomicFile(file);
    }

    /**
     * SneakyThrows lets the IOException from the header check or from a failed read leave this
     * method even though no throws clause is declared.
     */
    @SneakyThrows
    public TrackEntry[] readTracks(Persistable.Deserializer... deserializers) {
        // Having no file is the normal empty case, and write produces it for zero entries.
        if (!atomicFile.exists()) {
            return new TrackEntry[0];
        }

        try (DataInputStream input = new DataInputStream(atomicFile.openRead())) {
            int version = input.readInt();
            // Only file format 0 is accepted. A newer file is rejected instead of being misread.
            if (version > 0) {
                throw new IOException("Unsupported track state file version: " + version);
            }

            // A negative count would make the array allocation throw. A count larger than the
            // stored entries fails later in TrackEntry.read with an end-of-file error.
            int numberOfEntries = input.readInt();
            TrackEntry[] trackEntries = new TrackEntry[numberOfEntries];
            for (int j = 0; j < trackEntries.length; ++j) {
                trackEntries[j] = TrackEntry.read(input, deserializers);
            }

            return trackEntries;
        }
    }

    public void write(TrackEntry... entries) throws IOException {
        // Deleting the file keeps it consistent with readTracks, which returns an empty array when
        // there is no file.
        if (entries.length == 0) {
            atomicFile.delete();
            return;
        }

        DataOutputStream output = null;
        try {
            output = new DataOutputStream(atomicFile.startWrite());

            // The header must match what readTracks expects: version 0, then the count.
            output.writeInt(0);
            output.writeInt(entries.length);
            for (TrackEntry trackEntry : entries) {
                TrackEntry.write(trackEntry, output);
            }

            atomicFile.endWrite(output);
            // endWrite has already closed the stream
            output = null;
        } catch (Throwable e) {
            // On failure the partly written stream is closed and the original error is rethrown
            // unchanged.
            Util.closeQuietly(output);
            throw e;
        }

        // output is null here after a successful endWrite.
        Util.closeQuietly(output);
    }

    public File getFile() {
        // Builds a new File from the absolute path, so callers receive a separate object and an
        // absolute path even if the File given to the constructor was relative.
        return new File(file.getAbsolutePath());
    }
}
