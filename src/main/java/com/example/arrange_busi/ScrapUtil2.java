/*
 * Scans log/log.txt for entries starting at the marker "Raise to" and writes each distinct
 * server,client pair found in them to appaccount.csv in the package directory. use loads the text
 * into whole on the instance returned by get, then runs buildAppAccountCsv. Any exception is
 * printed and shown in an error dialog.
 */
package com.example.arrange_busi;

import app.auto.AndroidInstance;
import app.auto.runner.base.Logs;
import app.auto.runner.base.Prt;
import app.auto.runner.base.framework.CrashHandler;
import app.auto.runner.base.utility.AssetUtil;
import app.auto.runner.base.utility.ReadFileUtil;
import app.auto.runner.base.utility.StorageUtil;
import app.auto.runner.base.utility.WriteFileUtil;

import java.util.Set;
import java.util.TreeSet;

public class ScrapUtil2 extends AndroidInstance {
    public String whole;

    public String getWhole() {
        return whole;
    }

    public void setWhole(String full) {
        this.whole = full;
    }

    /**
     * Each segment runs from one marker to the next. The catch ends the loop when no later marker
     * gives a valid end, so the text after the final marker adds no row.
     */
    private String buildAppAccountCsv() {
        Set outList = new TreeSet();
        int begin = 0;
        Prt prtp = new Prt("Raise to");
        while (true) {
            begin = prtp.getAfterIndex(this.whole, begin);
            if (begin == -1) {
                break;
            }
            final int start = begin;
            int end = new Prt("Raise to").getAfterIndex(this.whole, start);
            String midstr = null;
            try {
                midstr = whole.substring(begin + 1, end);
            } catch (Exception e) {
                break;
            }
            // Segments without ", due to" add nothing. The part before it names the server, and
            // the part after it names the client.
            String content[] = midstr.split(", due to");
            String msg1 = content[0];
            if (content.length > 1) {
                String msg2 = content[1];
                String app = Prt.catInner("{", "/", 0, msg1);
                // The text between "{" and "/" is split on ":" and its second field kept, plus the
                // third when there are exactly three. For example, "x:com.foo:remote" gives
                // "com.foo:remote".
                String server = app.split(":")[1];
                if (app.split(":").length == 3) {
                    server += ":" + app.split(":")[2];
                }

                String client = Prt.catInner("{", "/", 0, msg2).split(":")[1];

                Logs.i("server: " + server + " client: " + client);
                // The TreeSet drops repeated pairs and keeps the rows sorted as strings.
                outList.add(server + "," + client + "\n");
            }
        }

        String outc = "app,client\n";
        for (Object app : outList) {
            outc += app.toString();
        }

        WriteFileUtil.writeTxtToFile(outc, StorageUtil.getPackageDir(this.getContext()) + "/appaccount.csv");

        return outc;
    }

    @Override
    public AndroidInstance use(Object context, Object... objects) {
        AssetUtil.copyFilesFromAssets(this.getContext(), "log", StorageUtil.getPackageDir(this.getContext()));
        String str = ReadFileUtil.readsd(this.getContext(), StorageUtil.getPackageDir(this.getContext()) + "/log/log.txt");
        ScrapUtil2 scrapUtil = AndroidInstance.get(ScrapUtil2.class, this.getContext());
        scrapUtil.setWhole(str);

        try {
            scrapUtil.buildAppAccountCsv();
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.errorDialog(e);
        }
        return this;
    }
}
