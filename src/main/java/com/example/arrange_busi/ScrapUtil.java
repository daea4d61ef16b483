/*
 * Parses a text log held in whole into two CSV reports under the package directory's txt folder.
 * tackle scans "Permission [name]" entries and keeps those whose protection level is dangerous or
 * signature-based. It returns them as a name-to-level map and writes permissions.csv.
 * tacklePackages then scans "Package [name]" entries and writes packages1.csv, listing for each
 * package the install and runtime permissions found in that map. use loads log/log.txt, stores it
 * through setWhole and calls the two methods in that order, since the second needs the first's
 * map.
 */
package com.example.arrange_busi;

import android.text.TextUtils;

import app.auto.AndroidInstance;
import app.auto.runner.base.Logs;
import app.auto.runner.base.Prt;
import app.auto.runner.base.framework.CrashHandler;
import app.auto.runner.base.utility.AssetUtil;
import app.auto.runner.base.utility.ReadFileUtil;
import app.auto.runner.base.utility.StorageUtil;
import app.auto.runner.base.utility.WriteFileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ScrapUtil extends AndroidInstance {
    /**
     * Full log text; both scans read it, so it must be set before tackle runs.
     */
    public String whole;

    public String getWhole() {
        return whole;
    }

    public void setWhole(String full) {
        this.whole = full;
    }

    /**
     * Returns permission name → "dangerous", "signature|privileged" or "signature". Permissions
     * with any other level get neither a map entry nor a CSV row.
     */
    public Map tackle() {
        Map db = new HashMap();
        Set pt = new TreeSet() {
            {
                this.add("dangerous");
                this.add("signature|privileged");
                this.add("signature");
            }
        };
        int begin = 0;
        Prt prtp = new Prt("Permission [");
        String outc = "Permission,uid,gid,protect level";
        while (true) {
            int start = prtp.getAfterIndex(this.whole, begin);
            if (start == -1) {
                break;
            }

            int end = new Prt("]").getAfterIndex(this.whole, start);
            // the next search continues after the closing bracket
            begin = end;
            String permName = whole.substring(start + 1, end);
            String uid = Prt.catInner("uid=", " gids=", end, whole);
            // Square brackets are stripped from the gids text so it reads as a plain list.
            String gids = Prt.catInner("gids=", " type=", end, whole)
                    .replace("[", "").replace("]", "");
            String prot = Prt.catInner("prot=", "    perm=", end, whole);
            // Keeps only the first word of the raw level: double spaces become single and the text
            // is cut at the first space, so "dangerous  foo" becomes "dangerous".
            if (prot.contains(" ")) {
                prot = prot.replaceAll("  ", " ").split(" ")[0].trim();
            }

            // A name containing a space ends the whole scan, not just this entry.
            if (permName.contains(" ")) {
                break;
            }

            // Only the first entry of each name is recorded; later duplicates are ignored.
            if (!db.containsKey(permName)) {
                // The default already matches the exact "dangerous" case, so only the signature
                // branches change it.
                String prot_calc = "dangerous";
                if (prot.equals("dangerous")) {
                    db.put(permName, "dangerous");
                } else {
                    // Levels are matched by substring. For example,
                    // "signature|privileged|development" maps to "signature|privileged" and
                    // "signature|setup" maps to "signature".
                    if (prot.contains("signature") && prot.contains("privileged")) {
                        db.put(permName, "signature|privileged");
                        prot_calc = "signature|privileged";
                    } else if (prot.contains("signature")) {
                        db.put(permName, "signature");
                        prot_calc = "signature";
                    } else {
                        // Levels such as "normal" skip both the log line and the CSV row.
                        continue;
                    }
                }

                Logs.i("Permission[" + permName
                        + ",uid=" + uid
                        + ",gids=" + gids
                        + ",prot=" + prot_calc
                        + ",prot_raw=" + prot + "] " + db.size());

                // Row columns: name, uid, gids, mapped level, raw level.
                outc += "\n" + permName + ","
                        + uid + ","
                        + gids + ","
                        + prot_calc + ","
                        + prot;
            }
        }


        // permissions.csv is written once, after the scan, holding the header plus one row per
        // kept permission.
        WriteFileUtil.writeTxtToFile(outc, StorageUtil.getPackageDir(getContext()) + "/txt/permissions.csv");

        return db;
    }

    /**
     * Writes one row per distinct package name: signature flag, uid-1000 flag, first mapped
     * permission with its level, and persistent flag. Each further mapped permission gets its own
     * extra row. Only db entries with a non-null level are listed.
     */
    public void tacklePackages(Map db) {
        List plist = new ArrayList();
        int addc = 0;
        int begin = 0;
        Prt prtp = new Prt("Package [");
        String outc = "package,系统签名,system uid(uid=1000),permissions,protect level(当前仅统计dangerous，signature|privileged以及signature),persistent";
        String permissions = "";
        // prot fills two CSV columns, so its empty form is a lone comma.
        String prot = ",";
        while (true) {
            int start = prtp.getAfterIndex(this.whole, begin);
            if (start == -1) {
                break;
            }
            int end = new Prt("]").getAfterIndex(this.whole, start);
            // the next search continues after the closing bracket
            begin = end;
            String packageName = whole.substring(start + 1, end);
            prot = ",";
            permissions = "";

            String signatures = Prt.catInner("signatures=", " installPermissionsFixed=", end, whole);
            String sysSign = "No";
            // sysSign is "Yes" only when the signatures text contains this fixed fragment.
            if (signatures.contains("b4addb29")) sysSign = "Yes";

            String persistent = Prt.catInner("flags=[", "privateFlags=[", end, whole);
            String isPersis = "No";
            // Matched case-insensitively within the flags text.
            if (persistent.toLowerCase().contains("persistent")) isPersis = "Yes";

            String uid = Prt.catInner("userId=", " sharedUser=", end, whole);
            String sysu = "No";
            // uid must be exactly "1000". Such packages skip permission collection and keep empty
            // permission columns.
            if (uid.equals("1000")) sysu = "Yes";

            if (sysu.equals("No")) {
                List<String> pl = new ArrayList<>();
                List<String> phid = new ArrayList<>();


                // Install permissions run up to the next "User " text, and runtime ones up to the
                // next "Package [" text. Both are null-checked before use.
                String permission1 = Prt.catInner("install permissions:", "User ", end, whole);
                String permission2 = Prt.catInner("runtime permissions:", "Package [", end, whole);

                if (permission1 != null) {
                    // Spaces are removed and the text is split at ":granted=true", leaving about
                    // one permission name per piece. Surrounding line breaks are removed later by
                    // trim.
                    String[] ps = permission1.replaceAll(" ", "")
                            .split(":granted=true");
                    pl.addAll(Arrays.asList(ps));
                }

                if (permission2 != null) {
                    String[] ps = permission2.replaceAll(" ", "").split(":granted=true");
                    for (String p : ps) {
                        // Runtime pieces containing "flag" are dropped.
                        if (!p.contains("flag")) phid.add(p);
                    }
                    pl.addAll(phid);
                }

                if (pl.size() > 0) {
                    // needRemove collects pieces not in db or mapped to null; removeAll then drops
                    // every copy of each.
                    Set needRemove = new TreeSet();
                    for (int i = 0; i < pl.size() - 1; i++) {
                        if (!db.containsKey(pl.get(i).trim())) {
                            needRemove.add(pl.get(i).toString());
                        } else if (db.get(pl.get(i).trim()) == null) {
                            needRemove.add(pl.get(i).toString());
                        }
                    }
                    pl.removeAll(needRemove);
                    if (pl.size() > 0) {
                        // The first remaining permission goes in the package's own row as
                        // "name,level". If it is not in db, the two columns stay empty.
                        prot = db.containsKey(pl.get(0).trim()) ? pl.get(0).trim() + "," + db.get(pl.get(0).trim()) : ",";
                        pl.remove(0);
                        for (final String p : pl) {
                            if (db.get(p.trim()) == null) continue;
                            // Each further permission gets its own row with the first three
                            // columns empty. For example, with A→dangerous and B→signature the
                            // output is "pkg,No,No,A,dangerous,No" followed by ",,,B,signature".
                            permissions += "\n,,," + p.trim() + "," + db.get(p.trim());
                        }
                    }
                }
            }

            // As with permissions, a package name containing a space ends the scan.
            if (packageName.contains(" ")) break;
            // A repeated package name produces no second row.
            if (!plist.contains(packageName)) {
                plist.add(packageName);
                addc++;
                Logs.i("Package [" + packageName
                        + ",uid=" + sysu
                        + ",persistent=" + isPersis
                        + ",gids=] " + plist.size());

                outc += "\n" + packageName + "," +
                        sysSign + "," +
                        sysu + "," + prot + "," + isPersis;
                if (!TextUtils.isEmpty(permissions)) {
                    outc += permissions;
                }
                // Both are reset for each package and again after a row is written.
                prot = ",";
                permissions = "";
            }
            if (addc == plist.size()) continue;
            break;
        }

        // packages1.csv is written once, after the scan ends.
        WriteFileUtil.writeTxtToFile(outc, StorageUtil.getPackageDir(getContext()) + "/txt/packages1.csv");
    }

    @Override
    public AndroidInstance use(Object context, Object... objects) {
        // Copies the asset folder "log" into the package directory, then reads log/log.txt from
        // there.
        AssetUtil.copyFilesFromAssets(this.getContext(), "log", StorageUtil.getPackageDir(this.getContext()));
        String str = ReadFileUtil.readsd(this.getContext(), StorageUtil.getPackageDir(this.getContext()) + "/log/log.txt");
        // setWhole and both scans act on the instance returned by get, which is not necessarily
        // this one.
        ScrapUtil scrapUtil = get(ScrapUtil.class, this.getContext());
        scrapUtil.setWhole(str);
        try {
            Map db = scrapUtil.tackle();
            scrapUtil.tacklePackages(db);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in either scan is printed and shown in an error dialog. The permissions
            // file may already be written when the packages scan fails.
            CrashHandler.errorDialog(e);
        }
        return this;
    }
}
