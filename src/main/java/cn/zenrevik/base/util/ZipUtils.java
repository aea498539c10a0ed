/*
 * Inflates a zlib stream held in a slice of an array into a new byte array, reading it in
 * fixed-size chunks.
 */
package cn.zenrevik.base.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Inflates zlib data from data[offset, offset + length). Returns null when the data ends
     * before the compressed stream does.
     */
    public static byte[] unzip(byte[] data, int offset, int length) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data, offset, length);
        // Starting capacity guessed as four times the input; the stream grows past it when needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(length * 4);
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // A stream that asks for a preset dictionary also gives null, since none is set.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Frees the inflater's native memory on every path, including the early null return
            // and a thrown DataFormatException.
            inflater.end();
        }
    }
}
