/*
 * Key for a thumbnail track. It carries no data of its own, so it serializes to a header only, and
 * every instance is equal to and sorts level with every other.
 */
package com.bitmovin.player.core.download2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@SuppressWarnings("unchecked")
public class ThumbnailKey implements Persistable {

    /**
     * Registered under name "thumb" at version 0. The header has already been consumed by
     * TrackEntry.deserializeKey, so there is nothing more to read.
     */
    public static Deserializer deserializer = new Deserializer("thumb", 0) {
        @Override
        public Persistable deserialize(DataInputStream input, int version) throws IOException {
            return new ThumbnailKey();
        }
    };

    @Override
    public void write(DataOutputStream output) throws IOException {
        // Version and name must match the deserializer above, because deserializeKey selects the
        // deserializer by these two values.
        output.writeInt(0);
        output.writeUTF("thumb");
    }

    @Override
    public int compareTo(Object o) {
        return compare((ThumbnailKey) o);
    }

    public int compare(ThumbnailKey key) {
        // Returns zero for every pair, which keeps ordering consistent with equals.
        return 0;
    }

    // All keys of this kind name the same track.
    @Override
    public boolean equals(Object o) {
        return o instanceof ThumbnailKey;
    }

    @Override
    public int hashCode() {
        return ThumbnailKey.class.hashCode();
    }
}
