/*
 * Persists a single DRM license byte array in one file through media3's AtomicFile, so a write is
 * committed as a whole by endWrite. read returns null when no file exists, and clear deletes the
 * file.
 */
package com.bitmovin.player.core.drm;

import android.util.Base64;

import androidx.media3.common.util.AtomicFile;
import androidx.media3.common.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

// File layout: version int, payload length int, Base64-encoded payload
public class DrmLicenseStore {
    private final File file;
    private final AtomicFile atomicFile;

    public DrmLicenseStore(File file) {
        this.file = file;
        this.atomicFile = new AtomicFile(file);
    }

    public void clear() {
        write((byte[]) null);
    }

    @SneakyThrows
    public byte[] read() {
        if (!this.atomicFile.exists()) {
            return null;
        }
        try (DataInputStream dataInputStream = new DataInputStream(this.atomicFile.openRead())) {
            int readInt = dataInputStream.readInt();
            // Versions above 0 are rejected with an IOException.
            if (readInt > 0) {
                throw new IOException("Unsupported drm file version: " + readInt);
            }
            byte[] data = new byte[dataInputStream.readInt()];
            // A single read call must fill the whole payload; a shorter read is reported as an
            // invalid file.
            if (data.length == dataInputStream.read(data)) {
                return Base64.decode(data, 0);
            }
            throw new IOException("Invalid drm file");
        }
    }

    @SneakyThrows
    public void write(byte[] data) {
        if (data == null) {
            // Null means clear: the file is deleted, and read then returns null.
            this.atomicFile.delete();
            return;
        }
        DataOutputStream dataOutputStream = null;
        try {
            dataOutputStream = new DataOutputStream(this.atomicFile.startWrite());
            dataOutputStream.writeInt(0);
            byte[] encode = Base64.encode(data, 0);
            dataOutputStream.writeInt(encode.length);
            dataOutputStream.write(encode);
            // endWrite commits and closes the stream; nulling the variable stops the finally from
            // closing it again, while an exception before this point leaves closeQuietly to close
            // it.
            this.atomicFile.endWrite(dataOutputStream);
            dataOutputStream = null;
        } finally {
            Util.closeQuietly(dataOutputStream);
        }
    }
}
