// Stand-in for the payment SDK's game-currency (recharge) request (billing service; not served by any registry).
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
