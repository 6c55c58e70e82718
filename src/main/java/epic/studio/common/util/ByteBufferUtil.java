package epic.studio.common.util;

import java.nio.ByteBuffer;

public class ByteBufferUtil {

    /**
     * Four bytes, big-endian: 1 becomes {0, 0, 0, 1}.
     */
    public static byte[] IntToByteArray(int value) {
        // ByteBuffer is big-endian by default; -1 gives four 0xFF bytes.
        return ByteBuffer.allocate(4).putInt(value).array();
    }
}
