/*
 * Serializable, Gson-mapped entry pairing a name with an integer id and an enable flag; toName
 * renders the name with the id in hex, and toId boxes the id.
 */
package epic.studio.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdsResourceIds implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("idHex")
    public int idHex;
    @SerializedName("enable")
    public boolean enable;


    public AdsResourceIds() {

    }

    public AdsResourceIds(String name, int idHex, boolean enable) {
        this.name = name;
        this.idHex = idHex;
        this.enable = enable;
    }


    public String toName(){
        // Example: name "foo", idHex 255 gives "foo(0xff)".
        return String.format("%s(0x%x)",name,idHex);
    }

    public Integer toId(){
        return idHex;
    }

    /**
     * Two entries are equal when their names are equal; idHex and enable are not compared, and a
     * null argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o!=null)
            return this.name.equals(((AdsResourceIds)o).name);
        return false;
    }
}
