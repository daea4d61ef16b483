/*
 * Tells single clicks from double clicks on a view by keeping the uptime of the last two clicks
 * and comparing their gap against 350 ms.
 */
package app.auto.runner.base.utility.base;

import android.os.SystemClock;
import android.view.View;

import app.auto.runner.base.intf.FunCallback;

public class DoubleClickListener implements View.OnClickListener {
    public long[] clickTimes = new long[2];
    public FunCallback doubleClickCallback;
    public final FunCallback singleClickCallback;
    public void setFun(FunCallback doubleClickCallback){
        this.doubleClickCallback = doubleClickCallback; }

    public DoubleClickListener(FunCallback doubleClickCallback, FunCallback singleClickCallBack) {
        this.doubleClickCallback = doubleClickCallback;
        setFun(doubleClickCallback);
        this.singleClickCallback = singleClickCallBack;
    }

    @Override
    public void onClick(View v) {
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);//实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于350毫秒，即双击
        clickTimes[clickTimes.length-1] = SystemClock.uptimeMillis();
        // Compares now with the older stored click: clicks at 1000 and 1200 ms give 200 < 350,
        // which counts as a double. The first click of a pair always runs the single callback, so
        // a double click fires both callbacks.
        if(350l>(SystemClock.uptimeMillis()-clickTimes[0])){//双击执行
            if(doubleClickCallback!=null)
            doubleClickCallback.simpleRun(v);
        }else{//单击执行
            if(singleClickCallback!=null)
            singleClickCallback.simpleRun(v);
        }


    }

}
