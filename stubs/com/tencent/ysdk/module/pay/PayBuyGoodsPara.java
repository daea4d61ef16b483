// Stand-in for the host services SDK's goods purchase parameters.
package com.tencent.ysdk.module.pay;

public class PayBuyGoodsPara {
    public String zoneId = "";
    public int mallType;
    public int tokenType;
    public String prodcutId = "";
    public String goodsTokenUrl = "";
    public boolean isCanChange;
    public byte[] resData;
    public String reserv = "";
    public String unit = "";
    public boolean isShowNum;
    public String payChannel = "";
    public int gameLogo;
    public String ysdkExt = "";
}
