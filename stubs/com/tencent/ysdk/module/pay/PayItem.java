// Stand-in for the host services SDK's goods item: what the game sells, as PayModule signs it.
package com.tencent.ysdk.module.pay;

public class PayItem {
    public String id = "";
    public String name = "";
    public String desc = "";
    public int price;
    public int num;
    public String unit = "";
}
