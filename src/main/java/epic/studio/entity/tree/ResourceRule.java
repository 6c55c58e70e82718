/*
 * Describes a file-name filter that can test an exact name, a prefix, a suffix or a whole-name
 * regex. matches tries the criteria in a fixed order, and ignored reports whether a name, prefix
 * or suffix field starts with '@'. A '@' prefix is stripped and then matched positively, so '@x'
 * matches the same files as 'x'; only '!' inverts a test. The two methods are independent, and
 * this class never combines their results.
 */
package epic.studio.entity.tree;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class ResourceRule {

    @SerializedName("name")
    //指定名字,
    //1.名字前缀@ 则排除这个名字,
    //2.名字前缀！ 则不不准确匹配这个名字
    //3.不添加前缀 则匹配这个名字
    public String name;
    @SerializedName("startWith")
    //文件名开头,
    //1.名字前缀@ 则排除这个名字开头
    //2.名字前缀！ 则不匹配这个名字开头
    //3.不添加前缀 则匹配这个名字开头
    public String startWith;
    @SerializedName("endWith")
    //文件名结尾
    //1.名字前缀@ 则排除这个名字结尾
    //2.名字前缀！ 则不匹配这个名字结尾
    //3.不添加前缀 则匹配这个名字结尾
    public String endWith;
    @SerializedName("regex")
    //正则表达式
    public String regex;



    /**
     * First non-blank criterion that matches wins, checked in order: name, start+end, start alone,
     * end alone, regex. A failing criterion does not block later ones.
     */
    public boolean matches(String fileName) {
        if (StringUtils.isNotBlank(name) && matchesName(fileName)) {
            return true;
        } else if (StringUtils.isNotBlank(startWith) && StringUtils.isNotBlank(endWith) && matchesStartAndEndWith(fileName)) {
            return true;
        } else if (StringUtils.isNotBlank(startWith) && StringUtils.isBlank(endWith) && matchesStartWith(fileName)) {
            return true;
        } else if (StringUtils.isNotBlank(endWith) && StringUtils.isBlank(startWith) && matchesEndWith(fileName)) {
            return true;
        } else if (StringUtils.isNotBlank(regex) && fileName.matches(regex)) {
            return true;
        }
        return false;
    }

    public boolean ignored() {
        // True when any non-blank name, startWith or endWith begins with '@'; the combined clause
        // is already covered by the startWith clause, and regex is never considered.
        return (StringUtils.isNotBlank(name) && (name.charAt(0) == '@')) ||
                (StringUtils.isNotBlank(startWith) && StringUtils.isNotBlank(endWith) && (startWith.charAt(0) == '@') && (endWith.charAt(0) == '@')) ||
                (StringUtils.isNotBlank(startWith) && (startWith.charAt(0) == '@')) ||
                (StringUtils.isNotBlank(endWith) && (endWith.charAt(0) == '@'));
    }

    private boolean matchesName(String fileName) {
        if (name.isEmpty())
            return true;
        // With "!a.png", every name except "a.png" matches; "@a.png" and "a.png" both match only
        // "a.png", and a lone "@" matches only an empty name.
        switch (name.charAt(0)) {
            case '@':
                return fileName.equals(name.substring(1));
            case '!':
                return !fileName.equals(name.substring(1));
            default:
                return fileName.equals(name);
        }
    }

    private boolean matchesStartWith(String fileName) {
        if (startWith.isEmpty())
            return true;
        // For example, "!tmp" matches "a.txt" but not "tmp1.txt".
        switch (startWith.charAt(0)) {
            case '@':
                return fileName.startsWith(startWith.substring(1));
            case '!':
                return !fileName.startsWith(startWith.substring(1));
            default:
                return fileName.startsWith(startWith);
        }
    }

    private boolean matchesEndWith(String fileName) {
        if (endWith.isEmpty())
            return true;
        // For example, "@.xml" matches "a.xml", while "!.xml" rejects it.
        switch (endWith.charAt(0)) {
            case '@':
                return fileName.endsWith(endWith.substring(1));
            case '!':
                return !fileName.endsWith(endWith.substring(1));
            default:
                return fileName.endsWith(endWith);
        }
    }

    private boolean matchesStartAndEndWith(String fileName) {
        // For example, startWith "ic_" with endWith ".png" matches "ic_a.png" but not "ic_a.xml".
        return matchesStartWith(fileName) && matchesEndWith(fileName);
    }

    @NonNull
    @Override
    public String toString() {
        return "ResourceRule{\n\tname='" + name
                + "'\n\tstartWith='" + startWith
                + "'\n\tendWith='" + endWith
                + "'\n\tregex='" + regex + '\''
                + "\n}";
    }

}
