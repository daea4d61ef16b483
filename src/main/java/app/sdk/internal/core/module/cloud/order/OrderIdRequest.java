/*
 * Builds the query for the pay server's /pay/get_order_id path from the app and offer ids plus the
 * login's platform and open id. Both a parsed reply and an error are wrapped into an
 * OrderIdResponse and handed to the single callback.
 */
package app.sdk.internal.core.module.cloud.order;

import app.sdk.impl.core.base.util.JsonHelper;
import app.sdk.impl.core.module.report.ErrorReporter;
import app.sdk.impl.core.module.user.LoginManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.h;

/** Asks the pay server for an order id and cloud pay session for the current login. */
public class OrderIdRequest extends f {
    private final h<OrderIdResponse> callback;

    public OrderIdRequest(h<OrderIdResponse> callback) {
        super("/pay/get_order_id");
        this.callback = callback;
    }

    @Override
    public String d() {
        StringBuilder query = new StringBuilder("openappid=").append(d.m().q()).append("&offerid=").append(d.m().o());
        try {
            UserLoginRet ret = LoginManager.getInstance().getLoginRet();
            // A missing or broken login record is only reported. The query then goes out with the
            // app and offer ids alone.
            query.append(b(ePlatform.getEnum(ret.platform), ret.open_id));
        } catch (Exception e) {
            ErrorReporter.report(null, e);
        }
        return a() + "?" + query;
    }

    @Override
    public void a(int code, JsonHelper data) {
        OrderIdResponse rsp = new OrderIdResponse();
        rsp.a(code, data);
        callback.a(rsp);
    }

    /**
     * Errors also reach the same callback as an OrderIdResponse. The caller has to check the
     * response's code, since there is no separate failure path.
     */
    @Override
    public void a(int code, String msg) {
        OrderIdResponse rsp = new OrderIdResponse();
        rsp.a(code, msg);
        callback.a(rsp);
    }
}
