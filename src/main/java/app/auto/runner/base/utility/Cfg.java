/*
 * Holds shared static screen defaults, a 1920 by 1080 size at 480 dpi, plus fixed scale and
 * padding constants.
 */
package app.auto.runner.base.utility;

public class Cfg {

    public static int width = 1920;

    public static int height = 1080;

    public static int densityDpi = 480;



    public static final int line = 2203;

    //屏幕缩放标尺
    public static final float screenParam = (float) 5.12;

    //padding上下左右的边界
    public static final float paddingdip = 3;


}
