/*
 * Builds the column lists that go into SQL text for the stuff and container tables. The two arrays
 * hold the base columns. The getInsert methods return copies with "createtime" placed first. The
 * transferSTringArray overloads turn such an array into the comma-separated text that follows
 * "select".
 */
package com.example.arrange_busi.ds.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.text.format.builder.MethodNameFormatter;

public class Insert {

    public static String[] stuffColumns = {"name", "cate", "location", "recom", "amount", "price", "sort_key", "image", "parentid", "barcode", "out_of_date", "consumetype"};
    public static String[] containerColumns = {"name", "cate", "location", "recom", "amount", "price", "sort_key", "image", "parentid"};


    public static String[] getInsertColumns() {
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before add and
        // the static array stays unchanged. With the 12 stuff columns the result has 13, with
        // "createtime" at index 0.
        List insertlist = new ArrayList(Arrays.asList(stuffColumns));
        insertlist.add(0, "createtime");
        String[] arrcolumns = new String[insertlist.size()];
        insertlist.toArray(arrcolumns);
        return arrcolumns;
    }

    public static String[] getInsertContainerColumns() {
        List insertlist = new ArrayList(Arrays.asList(containerColumns));
        insertlist.add(0, "createtime");
        String[] arrcolumns = new String[insertlist.size()];
        insertlist.toArray(arrcolumns);
        return arrcolumns;
    }

    /**
     * Joins the given columns into a comma-separated list.
     */
    public static String transferSTringArray(String... columns) {
        String marge = "";
        for (String column : columns) {
            marge = MethodNameFormatter.concatThree(marge, ",", column);
        }

        return marge.substring(1);
    }

    /**
     * Joins the given columns into a comma-separated list, each prefixed with the table alias.
     *
     * @param tableAlias prefix put before every column name
     */
    public static String transferSTringArray(String tableAlias, String... whereAndColunms) {
        // Each pass puts a comma in front, so the text starts with one that substring(1) below
        // removes. An empty column list leaves marge empty, and substring(1) then throws.
        String marge = "";
        for (String column : whereAndColunms) {
            marge = marge+ ","
                    +tableAlias
                    +column
                    +(tableAlias.isEmpty() ? "" : MethodNameFormatter.concatTwo(" ",column));
        }
        return marge.substring(1);
    }

}
