/*
 * Persistable stream key for DASH, made of period, group, stream and track indices. write always
 * produces version 1. The deserializer also reads version 0 keys, which have no track index, and
 * gives them -1 for the track index. The order of the fields in write must match the order in
 * which deserialize reads them.
 */
package com.bitmovin.player.core.streamkey;

import com.bitmovin.player.core.download2.Persistable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@SuppressWarnings("unchecked")
public class DashStreamKey extends PersistableStreamKey {

    /**
     * Registered at version 1, so deserializeKey accepts keys of version 0 or 1 under the name
     * "dash".
     */
    public static Deserializer deserializer = new Deserializer("dash", 1) {
        @Override
        public Persistable deserialize(DataInputStream dataInput, int version) throws IOException {
            int periodIndex = dataInput.readInt();
            int groupIndex = dataInput.readInt();
            int streamIndex = dataInput.readInt();
            // A version 0 key has no stored track index, so -1 is used in its place.
            int trackIndex = -1;
            if (version > 0) {
                trackIndex = dataInput.readInt();
            }
            return new DashStreamKey(periodIndex, groupIndex, streamIndex, trackIndex);
        }
    };
    private final int trackIndex;

    public DashStreamKey(int periodIndex, int groupIndex, int streamIndex, int trackIndex) {
        super(periodIndex, groupIndex, streamIndex);
        this.trackIndex = trackIndex;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        // Always version 1, so every key this method writes is read back through the version > 0
        // branch, including its track index.
        output.writeInt(1);
        output.writeUTF("dash");
        output.writeInt(periodIndex);
        output.writeInt(groupIndex);
        output.writeInt(streamIndex);
        output.writeInt(trackIndex);
    }
}
