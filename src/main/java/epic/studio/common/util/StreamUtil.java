/*
 * Reads an input stream to its end in 1024-byte chunks and returns all the bytes as an array. The
 * stream is closed here, so callers must not reuse it.
 */
package epic.studio.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        int bufferSize = 1024;
        byte[] bytes = new byte[bufferSize];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int read;
        while ((read = inputStream.read(bytes)) != -1) {
            baos.write(bytes, 0, read);
            baos.flush();
        }
        inputStream.close();
        baos.close();
        return baos.toByteArray();
    }
}
