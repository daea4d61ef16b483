/*
 * Resolves resource ids by name and type within the calling context's package, for code that only
 * knows a resource's name at runtime. Each method differs only in the resource type string it
 * passes to getIdentifier.
 */
package app.auto.runner.base.utility;

import android.content.Context;

public class ResUtil {
    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers must check
     * for 0 before use. A name lookup is also slower than a compiled R constant.
     */
    public static int getId(Context context, String ressName){
        // Lookups use the context's package name, so resources merged under another package are
        // not found.
        return context.getResources().getIdentifier(ressName, "id", context.getPackageName());
    }
    public static int getStringId(Context context, String ressName){
        return context.getResources().getIdentifier(ressName, "string", context.getPackageName());
    }
    public static int getLayoutId(Context context, String ressName){
        return context.getResources().getIdentifier(ressName, "layout", context.getPackageName());
    }
    /**
     * For example, getDrawbleId(ctx, "logo") returns the same value as R.drawable.logo when that
     * drawable exists, and 0 otherwise.
     */
    public static int getDrawbleId(Context context, String ressName){
        return context.getResources().getIdentifier(ressName, "drawable", context.getPackageName());
    }
    public static int getColorId(Context context, String ressName){
        return context.getResources().getIdentifier(ressName, "color", context.getPackageName());
    }
    public static int getAnimId(Context context, String ressName){
        return context.getResources().getIdentifier(ressName, "anim", context.getPackageName());
    }
    public static int getStyleId(Context context,String ressName){
        return context.getResources().getIdentifier(ressName, "style", context.getPackageName());
    }
    public static int getMenuId(Context context, String ressName){
        return context.getResources().getIdentifier(ressName, "menu", context.getPackageName());
    }
    public static int getMipmapId(Context context, String ressName){
        return context.getResources().getIdentifier(ressName, "mipmap", context.getPackageName());
    }
    public static int getDimenId(Context context, String ressName){
        return context.getResources().getIdentifier(ressName, "dimen", context.getPackageName());
    }
}
