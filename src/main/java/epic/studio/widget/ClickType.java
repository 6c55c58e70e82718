/*
 * Holds the JSON payload shapes for click actions, one nested static class per action. Gson fills
 * each public field from the key named in its @SerializedName annotation. The classes are plain
 * data holders with no behaviour.
 */
package epic.studio.widget;

import com.google.gson.annotations.SerializedName;

/**
 * The outer class is only a namespace. Each nested class is static, so it can be deserialized on
 * its own without an outer instance.
 */
public class ClickType {

    //页面Activity跳转
    public static class Jump_Activity {
        @SerializedName("Activity")
        public String Activity;
    }

    //页面带参跳转
    public static class Jump_Activity_With_Params {
        @SerializedName("Activity")
        public String Activity;
        @SerializedName("Params")
        public String Params;
    }

    //模块页面信息
    public static class Jump_Module_Config_Activity {
        @SerializedName("Activity")
        public String Activity;
        @SerializedName("Layout_Key")
        public String Layout_Key;
        @SerializedName("Config_Name")
        public String Config_Name;
        /**
         * Unlike the other fields, this one is an int, so its JSON value must be numeric for Gson
         * to read it.
         */
        @SerializedName("Config_Type")
        public int Config_Type;
    }

    //加卡管理页面的跳转
    public static class Jump_Soft_Card_Manager {
        @SerializedName("Activity")
        public String Activity;

    }

    //添加列表项目
    public static class Add_Recycler_Item {
        /**
         * The method and the list key are kept as plain strings. Resolving them is left to whoever
         * consumes this payload.
         */
        @SerializedName("Invoke_Method")
        public String Invoke_Method;
        @SerializedName("Recycler_Key")
        public String Recycler_Key;
    }

    //查询列表参数结果 项目
    public static class Search_Recycler_Item {
        @SerializedName("Recycler_Key")
        public String Recycler_Key;
        @SerializedName("Invoke_Method")
        public String Invoke_Method;
    }

    //显示对话框
    public static class Show_Dialog {
        @SerializedName("Title")
        public String Title;
        @SerializedName("Message")
        public String Message;
    }

    //链接跳转
    public static class Jump_WebSite {
        @SerializedName("Url")
        public String Url;
    }

    //跳转QQ
    public static class Jump_QQ {
        @SerializedName("QQ")
        public String QQ;
    }

    //跳转QQ群聊
    public static class Jump_QQ_Group {
        @SerializedName("QQ_Group")
        public String QQ_Group;
    }

    //跳转邮箱
    public static class Jump_Email {
        @SerializedName("Email")
        public String Email;
    }


    //跳转制作帮助教程
    public static class Jump_Help_WebSite {
        @SerializedName("Url")
        public String Url;
    }


}
