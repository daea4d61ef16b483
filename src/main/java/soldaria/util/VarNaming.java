/*
 * Picks a variable name for a type by trying numbered lower-case candidates from
 * MethodNameFormatter until one is not a key of the name-to-type map. test shows the result in a
 * share alert for a map with two names already taken.
 */
package soldaria.util;

import android.app.Activity;
import android.content.Context;

import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.ShareAlert;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import support.text.format.builder.MethodNameFormatter;

public class VarNaming
{
    public static String getName(String type,Map<String,String> typeVars){
        Set vars = typeVars.keySet();
        Iterator iterator = typeVars.keySet().iterator();
        while(iterator.hasNext()){
            Object o = iterator.next();
            if (typeVars.get(o).equals(type))
                break;
        }
        // first numbered lower-case name for the type that is not taken yet
        for (int i=1;i<100;i++){
            if (!vars.contains(new String(MethodNameFormatter.getTypeVar(type,i)).toLowerCase())){
                return new String(MethodNameFormatter.getTypeVar(type,i)).toLowerCase();
            }
        }
        return "";
    }

    public static void test(Context context){
        Class task = MapBuilder.class;
        Map typevars = MapBuilder.build().add("mapbuilder1",task.getSimpleName())
                .add("mapbuilder2",task.getSimpleName()).get();
        // The context must be an Activity for this cast.
        ShareAlert.shareAlert((Activity) context,getName(task.getSimpleName(),typevars));
    }
}
