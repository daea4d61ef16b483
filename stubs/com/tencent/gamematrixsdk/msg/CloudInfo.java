// Stand-in for the cloud-game SDK's cloud info message.
package com.tencent.gamematrixsdk.msg;

public class CloudInfo {
    public String device_id = "";
    public String identity = "";
}
