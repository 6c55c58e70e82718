/*
 * Check kinds as bit flags; getFlags returns each constant whose bit is set, so 0x3 gives both and
 * 0 an empty array.
 */
package epic.studio.common;

import java.util.Arrays;

public enum CHECK_EVENT {
    CHECK_ADS(0x1),
    CHECK_PROTECT(0x2);

    private final int value;

    CHECK_EVENT(int value) {
        this.value = value;
    }
    public static CHECK_EVENT[] getFlags(int value){
        return Arrays.stream(CHECK_EVENT.values()).filter(flag -> (value & flag.value) != 0).toArray(CHECK_EVENT[]::new);
    }
    public int getValue() {
        return value;
    }
}
