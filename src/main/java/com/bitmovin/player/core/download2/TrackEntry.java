/*
 * Pairs a Persistable track key with an integer state and converts it to and from a binary entry.
 * Each entry has the layout entry version, state, an optional flag in version 0 only, then the
 * key's own header and fields. Reading selects the key's deserializer from the list the caller
 * passes, so that list must include every key type that can appear in the stream.
 */
package com.bitmovin.player.core.download2;

import androidx.media3.exoplayer.offline.DownloadException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TrackEntry {

    private Persistable key;
    private int state;

    public TrackEntry(Persistable key, int state) {
        this.key = key;
        this.state = state;
    }

    public static TrackEntry read(InputStream input, Persistable.Deserializer... deserializers) throws IOException {
        DataInputStream dataInput = new DataInputStream(input);

        // Entry header. write always emits 1 here, so version 0 only appears in entries that were
        // stored earlier.
        int streamEntryVersion = dataInput.readInt();
        int state = dataInput.readInt();

        // Version 0 entries carry a deletion flag, which is skipped
        if (streamEntryVersion == 0) {
            dataInput.readBoolean();
        }

        // Read the key
        Persistable persistable = deserializeKey(dataInput, deserializers);
        return new TrackEntry(persistable, state);
    }

    /**
     * Reads the key header, then hands the remaining bytes to the first deserializer whose name
     * matches and whose version is at least the key's. For example, a "dash" key of version 1
     * matches Deserializer("dash", 1), but a version 2 key finds no match.
     */
    public static final Persistable deserializeKey(DataInputStream dataInput, Persistable.Deserializer... deserializers) throws IOException {
        int keyVersion = dataInput.readInt();
        String keyType = dataInput.readUTF();
        for (Persistable.Deserializer deserializer : deserializers) {
            if (keyType.equals(deserializer.name) && deserializer.version >= keyVersion) {
                return deserializer.deserialize(dataInput, keyVersion);
            }
        }

        // An unknown name or a key newer than every registered deserializer ends here, and the
        // read aborts with an IOException subtype.
        throw new DownloadException("No deserializer found for:" + keyType + ", " + keyVersion);
    }

    public static void write(TrackEntry entry, OutputStream output) throws IOException {
        DataOutputStream dataOut = new DataOutputStream(output);
        // Always version 1, so no deletion flag is written and read skips the flag only for
        // version 0.
        dataOut.writeInt(1);
        dataOut.writeInt(entry.state);
        entry.key.write(dataOut);
        // Flushes through to the caller's stream without closing the wrapper, leaving the stream
        // open so the next entry can be written.
        dataOut.flush();
    }

    public Persistable getKey() {
        return key;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
