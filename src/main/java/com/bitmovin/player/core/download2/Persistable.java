/*
 * Defines a type that writes itself to a data stream and sorts against its own kind, plus a
 * deserializer identified by a name and a version that reads such a type back.
 */
package com.bitmovin.player.core.download2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Persistable extends Comparable {

    void write(DataOutputStream output) throws IOException;

    abstract class Deserializer {

        public final String name;
        public final int version;

        public Deserializer(String name, int version) {
            this.name = name;
            this.version = version;
        }

        /**
         * The version passed in is the one read from the stream, so it can be lower than this
         * deserializer's own version and the body must branch on it.
         */
        public abstract Persistable deserialize(DataInputStream input, int version) throws IOException;
    }

}
