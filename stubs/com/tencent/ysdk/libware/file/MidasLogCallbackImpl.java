// Stand-in for the host SDK's log sink class that PayModule hands to the payment SDK (host framework; not in
// the project).
package com.tencent.ysdk.libware.file;

public class MidasLogCallbackImpl {
}
