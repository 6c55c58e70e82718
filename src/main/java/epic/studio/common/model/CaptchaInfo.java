/*
 * Basic plus a captcha token and a captcha image string, each read from its snake_case JSON key.
 */
package epic.studio.common.model;

import com.google.gson.annotations.SerializedName;

public class CaptchaInfo extends Basic {

    @SerializedName("captcha_token")
    public String captcha_token;

    @SerializedName("captcha_img")
    public String captcha_img;
}
