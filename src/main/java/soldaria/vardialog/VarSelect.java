/*
 * Walks the keys of a variable-name-to-type map, reading each type, and returns null without
 * building a list.
 */
package soldaria.vardialog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import soldaria.bean.StringType;

public class VarSelect
{
    public static List<StringType> popVarsSelect(Map<String,String> mvar){
        Iterator iterator = mvar.keySet().iterator();
        while (iterator.hasNext()){
            Object key = iterator.next();
            String vartype = mvar.get(key);
        }

        return null;
    }
}
