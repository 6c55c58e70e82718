/*
 * Basic plus a data object whose Status list holds pairs of a description and a status code.
 * Status gives value equality over both fields with a matching hashCode, so equal pairs act as one
 * key in hash sets and maps.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class TaskStatus extends Basic implements Serializable {

    @SerializedName("data")
    public data data;

    public static class data implements Serializable {

        @SerializedName("Status")
        public List<Status> Status;

        public static class Status implements Serializable {

            @SerializedName("desc")
            public String desc;

            @SerializedName("status")
            public int status;

            public Status(String desc, int status) {
                this.desc = desc;
                this.status = status;
            }

            @Override
            public int hashCode() {
                // A null desc adds nothing, so the hash is just status; for example desc null and
                // status 3 hash to 3.
                if (desc == null)
                    return status;
                else
                    return desc.hashCode() + status;
            }

            /**
             * Equality looks at desc and status, as hashCode does; null or another type is unequal.
             */
            @Override
            public boolean equals(Object obj) {
                return obj instanceof Status && Objects.equals(desc, ((Status) obj).desc) && status == ((Status) obj).status;
            }

            @Override
            public String toString() {
                // The %n on each side puts the pair on its own line: status 2 and desc "done"
                // print a line break, then "2 >> done", then another line break.
                return String.format("%n%d >> %s%n", status, desc);
            }
        }
    }
}
