/*
 * Reads log/log2-5.txt into whole, splits it at each "related " marker and writes every distinct
 * server,client pair to appaccount2-5.csv in the package directory. A TreeSet sorts and
 * deduplicates the pairs. The work runs in buildRelatedCsv on the instance returned by get, and
 * any exception is printed and shown in an error dialog.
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

public class ScrapUtil3 extends AndroidInstance {
    public String whole;

    public String getWhole() {
        return whole;
    }

    public void setWhole(String full) {
        this.whole = full;
    }

    private String buildRelatedCsv() {
        Set outList = new TreeSet();
        int begin = 0;
        Prt prtp = new Prt("related ");
        while (true) {
            begin = prtp.getAfterIndex(this.whole, begin);
            if (begin == -1) {
                break;
            }
            final int start = begin;
            // A segment ends where the next marker is found. When none follows, substring fails
            // and the loop ends, so the last marker's text yields no row.
            int end = new Prt("related ").getAfterIndex(this.whole, start);
            String midstr = null;
            try {
                midstr = whole.substring(begin + 1, end);
            } catch (Exception e) {
                break;
            }
            // "vice=" also matches inside " service=", so content[1] is the text after the first
            // such match. Segments without it add nothing.
            String content[] = midstr.split("vice=");
            String msg1 = content[0];
            if (content.length > 1) {
                String msg2 = content[1];
                // The server is the text between ":" and "/" inside the app= … service= span of
                // the whole segment.
                String server = Prt.catInner(":", "/", 0, Prt.catInner("app=", " service=", 0, midstr));
                // The client is taken after "client=" in that same piece. A piece without
                // "client=" throws, which ends the whole export in use's catch.
                String client = Prt.catInner(":", "/", 0, msg2.split("client=")[1]);

                Logs.i("server: " + server + " client: " + client);
                outList.add(server + "," + client + "\n");
            }
        }

        String outc = "app,client\n";
        for (Object app : outList) {
            outc += app.toString();
        }

        WriteFileUtil.writeTxtToFile(outc, StorageUtil.getPackageDir(this.getContext()) + "/appaccount2-5.csv");

        return outc;
    }

    @Override
    public AndroidInstance use(Object context, Object... objects) {
        AssetUtil.copyFilesFromAssets(this.getContext(), "log", StorageUtil.getPackageDir(this.getContext()));
        String str = ReadFileUtil.readsd(this.getContext(), StorageUtil.getPackageDir(this.getContext()) + "/log/log2-5.txt");
        ScrapUtil3 scrapUtil = AndroidInstance.get(ScrapUtil3.class, this.getContext());
        scrapUtil.setWhole(str);

        try {
            scrapUtil.buildRelatedCsv();
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.errorDialog(e);
        }
        return this;
    }
}
