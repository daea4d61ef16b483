/*
 * Builds avatar URLs in three sizes from a single avatar string, chosen by login platform. The
 * URLs go into the inherited pictureSmall, pictureMiddle and pictureLarge fields, and the base URL
 * goes into pictureBaseUrl, which toString appends. For WX a known size suffix is stripped and
 * 46/96/132 appended. For QQ a size suffix is swapped for 30/50/100, or else the string is read as
 * JSON. Any other platform is only logged.
 */
package app.user.extra;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;

import org.json.JSONException;

import app.sdk.impl.core.base.log.Logger2;
import app.sdk.impl.core.base.util.JsonHelper;

public class PersonAvatarInfo extends PersonInfo {
    public String pictureBaseUrl = "";

    private void parseWxPicture(String url) {
        String baseUrl = url;
        // Only these five suffixes are stripped. For example, ".../abc/132" gives the base
        // ".../abc" and the small URL ".../abc/46". Any other URL is used whole as the base, so
        // ".../abc" gives ".../abc/46".
        if (url.endsWith("/0") || url.endsWith("/46") || url.endsWith("/96") || url.endsWith("/132") || url.endsWith("/64")) {
            // 处理微信头像返回url格式为/0（合法尺寸）,/46,/96,/64,/132的url。默认取到/46前的url
            baseUrl = url.substring(0, url.lastIndexOf("/"));
        }

        this.pictureBaseUrl = baseUrl;
        this.pictureSmall = baseUrl + "/46";
        this.pictureMiddle = baseUrl + "/96";
        this.pictureLarge = baseUrl + "/132";
    }

    private void parseQqPicture(String avatarJson, String url) {
        // A QQ URL ending in a size suffix keeps its base and gets the three QQ sizes. Any other
        // string is treated as JSON, and pictureBaseUrl is left as it was, which is empty by
        // default.
        if (url.endsWith("/30") || url.endsWith("/50") || url.endsWith("/100")) {
            String baseUrl = url.substring(0, url.lastIndexOf("/"));
            this.pictureBaseUrl = baseUrl;
            this.pictureSmall = baseUrl + "/30";
            this.pictureMiddle = baseUrl + "/50";
            this.pictureLarge = baseUrl + "/100";
        } else {
            try {
                JsonHelper helper = new JsonHelper(avatarJson);
                this.pictureSmall = helper.getString("small_url");
                this.pictureMiddle = helper.getString("middle_url");
                this.pictureLarge = helper.getString("big_url");
            } catch (JSONException e) {
                Logger2.info("YSDK_USER_PERSON", "bad avatar json string");
            }
        }
    }

    public void parsePicture(ePlatform platform, String avatar) {
        if (ePlatform.WX == platform) {
            parseWxPicture(avatar);
        } else if (ePlatform.QQ == platform) {
            // The same avatar string is passed both as the JSON text and as the URL.
            parseQqPicture(avatar, avatar);
        } else {
            Logger2.info("YSDK_USER_PERSON", new StringBuilder("bad platform:").append(platform.platformStr()).toString());
        }
    }

    @Override
    public String toString() {
        String s = super.toString() + "";
        s += new StringBuilder("pictureURL: ").append(pictureBaseUrl).append("\n").toString();
        return s;
    }
}
