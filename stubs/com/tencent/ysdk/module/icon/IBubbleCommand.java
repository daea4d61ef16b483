// Stand-in for the host services SDK's bubble command (what a message item runs on its bubble).
package com.tencent.ysdk.module.icon;

public interface IBubbleCommand {
    void execute();
}
