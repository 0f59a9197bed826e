/*
 * Key for a progressive track. It carries no data of its own, so it serializes to a header only,
 * and every instance is equal to and sorts level with every other.
 */
package com.bitmovin.player.core.download2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@SuppressWarnings("unchecked")
public class ProgressiveKey implements Persistable {

    /**
     * Registered under name "progressive" at version 0. Nothing follows the header that
     * TrackEntry.deserializeKey has already consumed, so nothing more is read.
     */
    public static Deserializer deserializer = new Deserializer("progressive", 0) {
        @Override
        public Persistable deserialize(DataInputStream input, int version) throws IOException {
            return new ProgressiveKey();
        }
    };

    @Override
    public void write(DataOutputStream output) throws IOException {
        // Version and name form the header that deserializeKey reads before it picks a
        // deserializer, so they must match the deserializer above.
        output.writeInt(0);
        output.writeUTF("progressive");
    }

    @Override
    public int compareTo(Object o) {
        return compare((ProgressiveKey) o);
    }

    public int compare(ProgressiveKey key) {
        // Returns zero for every pair, which keeps ordering consistent with equals.
        return 0;
    }

    // All keys of this kind name the same track.
    @Override
    public boolean equals(Object o) {
        return o instanceof ProgressiveKey;
    }

    @Override
    public int hashCode() {
        return ProgressiveKey.class.hashCode();
    }
}
