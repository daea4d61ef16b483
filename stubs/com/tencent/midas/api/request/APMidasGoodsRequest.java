// Stand-in for the payment SDK's goods request (billing service; not served by any registry).
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
    public int mallType;
    public int tokenType;
    public String prodcutId = "";
    public String goodsTokenUrl = "";
    public String reserv = "";
    public int gameLogo;
    public String unit = "";
    public boolean isShowNum;
    public String payChannel = "";

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setShowNum(boolean isShowNum) {
        this.isShowNum = isShowNum;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
}
