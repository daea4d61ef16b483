// Stand-in for the host services SDK's annotation naming the SDK version that a type or call needs.
package com.tencent.ysdk.framework.verification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface YSDKSupportVersion {
    String value();
}
