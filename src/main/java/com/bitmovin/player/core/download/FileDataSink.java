/*
 * Writes bytes into a local file as a media3 DataSink: open creates or truncates the file, write
 * appends, close releases it.
 */
package com.bitmovin.player.core.download;

import androidx.media3.datasource.DataSink;
import androidx.media3.datasource.DataSpec;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileDataSink implements DataSink {
    private OutputStream outputStream;

    @Override // androidx.media3.datasource.DataSink
    public void open(DataSpec dataSpec) throws FileNotFoundException {
        this.outputStream = new FileOutputStream(new File(dataSpec.uri.toString()));
    }

    @Override // androidx.media3.datasource.DataSink
    public void write(byte[] buffer, int offset, int length) throws IOException {
        this.outputStream.write(buffer, offset, length);
    }

    @Override // androidx.media3.datasource.DataSink
    public void close() throws IOException {
        OutputStream outputStream = this.outputStream;
        // Close before any open does nothing.
        if (outputStream != null) {
            outputStream.close();
        }
    }
}
