/*
 * Persistable stream key for Smooth Streaming, made of group, stream and track indices. write
 * always produces version 1. The deserializer also reads version 0 keys, which have no track
 * index, and gives them -1.
 */
package com.bitmovin.player.core.streamkey;

import com.bitmovin.player.core.download2.Persistable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@SuppressWarnings("unchecked")
public class SmoothStreamKey extends PersistableStreamKey {

    /**
     * Registered at version 1 under the name "smooth", so keys of version 0 or 1 resolve here.
     */
    public static Deserializer deserializer = new Deserializer("smooth", 1) {
        @Override
        public Persistable deserialize(DataInputStream dataInput, int version) throws IOException {
            int groupIndex = dataInput.readInt();
            int streamIndex = dataInput.readInt();
            // A version 0 key ends after the stream index, so the track index falls back to -1.
            int trackIndex = -1;
            if (version > 0) {
                trackIndex = dataInput.readInt();
            }
            return new SmoothStreamKey(groupIndex, streamIndex, trackIndex);
        }
    };
    private final int trackIndex;

    public SmoothStreamKey(int groupIndex, int streamIndex, int trackIndex) {
        super(groupIndex, streamIndex);
        this.trackIndex = trackIndex;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        // Fields follow the header in the same order that deserialize reads them.
        output.writeInt(1);
        output.writeUTF("smooth");
        output.writeInt(groupIndex);
        output.writeInt(streamIndex);
        output.writeInt(trackIndex);
    }
}
