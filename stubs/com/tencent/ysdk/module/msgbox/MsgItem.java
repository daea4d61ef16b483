// Stand-in for the host services SDK's message-box item: what a popup or tip shows and where its button leads.
package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.module.icon.IBubbleCommand;

public class MsgItem {
    private int messageType;
    private String messageId = "";
    private String bussinessId = "";
    private String title = "";
    private String text = "";
    private String pushButtonText = "";
    private String pushButtonUrl = "";
    private String bgPicUrl = "";
    private int showDelaySec;
    private IBubbleCommand bubbleCommand;

    public int getMessageType() { return messageType; }
    public void setMessageType(int messageType) { this.messageType = messageType; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getBussinessId() { return bussinessId; }
    public void setBussinessId(String bussinessId) { this.bussinessId = bussinessId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getPushButtonText() { return pushButtonText; }
    public void setPushButtonText(String pushButtonText) { this.pushButtonText = pushButtonText; }
    public String getPushButtonUrl() { return pushButtonUrl; }
    public void setPushButtonUrl(String pushButtonUrl) { this.pushButtonUrl = pushButtonUrl; }
    public String getBgPicUrl() { return bgPicUrl; }
    public void setBgPicUrl(String bgPicUrl) { this.bgPicUrl = bgPicUrl; }
    public int getShowDelaySec() { return showDelaySec; }
    public void setShowDelaySec(int showDelaySec) { this.showDelaySec = showDelaySec; }
    public IBubbleCommand getBubbleCommand() { return bubbleCommand; }
    public void setBubbleCommand(IBubbleCommand bubbleCommand) { this.bubbleCommand = bubbleCommand; }
}
