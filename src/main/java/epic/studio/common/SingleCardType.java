package epic.studio.common;

/**
 * Card types by their code (the position in R.array.single_card_type): a card's value counts in
 * this unit once it is used.
 */
public enum SingleCardType {
    MINUTE(0, "分钟卡"),
    HOUR(1, "小时卡"),
    DAY(2, "天卡"),
    WEEK(3, "周卡"),
    MONTH(4, "月卡"),
    YEAR(5, "年卡");

    private final int type;
    private final String displayName;

    SingleCardType(int type, String displayName) {
        this.type = type;
        this.displayName = displayName;
    }

    /**
     * The display name of a card type code; "未知" for a code outside 0 to 5.
     */
    public static String getDisplayName(int type) {
        // Linear search over the six values; e.g. 2 gives "天卡".
        for (SingleCardType cardType : values()) {
            if (cardType.type == type) return cardType.displayName;
        }
        return "未知";
    }
}
