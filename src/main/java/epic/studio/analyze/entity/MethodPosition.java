package epic.studio.analyze.entity;

/**
 * Character range [start, end) of a method block in disassembled text.
 */
public class MethodPosition {
    private final int start;
    private final int end;

    /**
     * end is exclusive, so end - start is the length; e.g. 120 and 180 cover 60 characters.
     */
    public MethodPosition(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
