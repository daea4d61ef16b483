/*
 * Declares the pay module's entry points for the game: a product-id lookup; three purchase routes
 * (a parameter object, an order the SDK makes from a PayItem, or a server order given by a goods
 * token URL); a recharge by save value; and a switch that turns payment on or off together with a
 * message item.
 */
package app.sdk.internal.core.module.pay;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

/** The pay module's API for the game. */
public interface PayService {
    String getPayProductId(boolean isCanChange, PayItem item, String productId, String app_metadata);

    void buyGoods(PayBuyGoodsPara para, PayListener listener);

    void buyGoodsWithSdkOrder(String zoneId, PayItem item, String productId, byte[] resData, boolean isCanChange,
            String app_metadata, String ysdkExt, PayListener listener);

    void buyGoodsWithServerOrder(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData,
            String ysdkExt, PayListener listener);

    void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt,
            PayListener listener);

    void setPayEnabled(boolean enabled, MsgItem msgItem);
}
