// Stand-in for the host services SDK's person info.
package com.tencent.ysdk.module.user;

public class PersonInfo {
    public String openId = "";
    public String nickName = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";

    @Override
    public String toString() {
        return "PersonInfo{openId='" + openId + "', nickName='" + nickName + "'}";
    }
}
