/*
 * Paged card model: Basic plus a list of card entries and a total count. Each entry carries the
 * card text, a mac, three timestamps, a value, a mark, a use count, a type and a usable flag.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardInfo extends Basic {

    @SerializedName("data")
    public List<data> data;

    /**
     * total is read from its own JSON key and is not derived from the size of data.
     */
    @SerializedName("total")
    public int total;

    public static class data {
        @SerializedName("card")
        public String card;

        @SerializedName("mac")
        public String mac;

        @SerializedName("createTime")
        public long createTime;

        @SerializedName("expireTime")
        public long expireTime;

        @SerializedName("useTime")
        public long useTime;

        @SerializedName("token")
        public String token;

        @SerializedName("value")
        public Integer value;

        @SerializedName("mark")
        public String mark;

        @SerializedName("useCount")
        public Integer useCount;

        @SerializedName("type")
        public Integer type; // 卡类型

        @SerializedName("usable")
        public boolean usable; // 卡是否可使用

        @Override
        public boolean equals(Object obj) {
            // A String argument is compared with the card field, so an entry equals its own card
            // text; any other argument uses Object identity.
            return obj instanceof String ? card.equals(obj) : super.equals(obj);
        }
    }
}
