// Stand-in for the payment SDK's request (billing service; not served by any registry): the session and order
// fields that PayModule fills.
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public String offerId = "";
    public String openId = "";
    public String openKey = "";
    public String sessionId = "";
    public String sessionType = "";
    public String pf = "";
    public String pfKey = "";
    public String acctType = "";
    public String zoneId = "";
    public String saveValue = "";
    public boolean isCanChange = true;
    public byte[] resData;
}
