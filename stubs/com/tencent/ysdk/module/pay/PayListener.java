// Stand-in for the host services SDK's pay result listener that the game implements.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
