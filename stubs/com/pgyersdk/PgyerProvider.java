// Stand-in for the feedback SDK's context holder (the SDK is not in the project, not served): the application
// context that its helpers use; the voice dialog sets it when it opens.
package com.pgyersdk;

import android.content.Context;

public class PgyerProvider {
    public static Context context;
}
