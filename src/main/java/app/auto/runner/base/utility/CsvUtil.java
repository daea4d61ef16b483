/*
 * Joins list values into one string, each value's toString followed by "&&", so [a, b] gives
 * "a&&b&&"; the list is kept in items.
 */
package app.auto.runner.base.utility;

import app.auto.AndroidInstance;

import java.util.List;

public class CsvUtil extends AndroidInstance {


    public List items;


    public String toCsv(List vals){
        String csv ="";
        this.items = vals;
        for(Object obj:vals){
                csv = csv + obj.toString() + "&&";
        }
        return csv;
    }
    @Override
    public AndroidInstance use(Object s, Object... var) {
        return null;
    }
}
