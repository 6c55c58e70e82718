/*
 * Defines single-bit flags for task key generation and decodes an int bitmask into the flags whose
 * bits it sets.
 */
package epic.studio.common;

import java.util.Arrays;

public enum TASK_KEY_GENERATE_FLAG {

    TASK_KEY_GENERATE_FLAG_NONE(0x01),
    TASK_KEY_GENERATE_FLAG_RANDOM(0x02),
    TASK_KEY_GENERATE_FLAG_FILE_NODE_VALUE(0x04),
    TASK_KEY_GENERATE_FLAG_FILE_MD5(0x08),
    TASK_KEY_GENERATE_FLAG_USER_NAME(0x10),
    TASK_KEY_GENERATE_FLAG_NODE_CONFIG(0x20);

    private final int value;

    TASK_KEY_GENERATE_FLAG(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Keeps, in declaration order, each constant whose bit is set. For example, 0x0A yields RANDOM
     * and FILE_MD5, and 0 yields an empty array.
     */
    public static TASK_KEY_GENERATE_FLAG[] getFlags(int flags) {
        return Arrays.stream(TASK_KEY_GENERATE_FLAG.values())
                .filter(flag -> (flags & flag.value) != 0)
                .toArray(TASK_KEY_GENERATE_FLAG[]::new);
    }
}
