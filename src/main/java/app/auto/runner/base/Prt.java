/*
 * String slicing helpers built around a delimiter string. cat finds the text between a left and a
 * right marker and returns it in a new Prt: the delimiter field holds the extracted text and the
 * bound indices locate it in the source. getLinks repeats cat over shrinking text to collect every
 * match with a given prefix. catInner does the same extraction but returns a trimmed String.
 * newInstance and hold share one static instance.
 */
package app.auto.runner.base;

import app.auto.runner.base.framework.CrashHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Prt {
    /**
     * The delimiter being searched for, or, for objects made by cat, the extracted text.
     */
    public String delimiter;
    public static Prt instance;
    public int afterIdx;
    public int preIdx;
    /**
     * Set only by cat: boundPreIdx is the first index after the left marker's first occurrence in
     * the whole text, and boundAfterIdx is the start of the right marker after the extracted text.
     */
    public int boundPreIdx, boundAfterIdx;

    public String getPrt() {
        return delimiter;
    }

    public int getAfteridx() {
        return afterIdx;
    }

    public int getBoundafteridx() {
        return boundAfterIdx;
    }

    public int getBoundpreidx() {
        return boundPreIdx;
    }

    public int getPreidx() {
        return preIdx;
    }


    /**
     * Returns the index of the delimiter's last character, or -1 if it is not found; for delimiter
     * "<a>" in "x<a>hi" that is 1 + 3 - 1 = 3.
     */
    public int getAfterIndex(String target, int fromIndex) {
        try {
            int rightidx = target.indexOf(this.delimiter, fromIndex);
            if (rightidx < 0) return -1;
            return rightidx + this.getLeng() - 1;
        } catch (Exception e) {

            return -1;
        }
    }
    /**
     * Returns the index just past the first occurrence, searched from 0; the "- 1 + 1" cancels
     * out, giving 4 for the example above.
     */
    public int getAfterIndex(String target) {

        int rightidx = target.indexOf(this.delimiter, 0);
        return rightidx + this.getLeng() - 1 + 1;
    }

    /**
     * Start index of the delimiter, or -1 when it is absent.
     */
    public int getAfter_startIndex(String target, int fromIndex) {
        try {
            int rightidx = target.indexOf(this.delimiter, fromIndex);
            return rightidx;
        } catch (Exception e) {

            return -1;
        }
    }

    public int getPreviousIndex(String target, int fromIndex) {


        return target.indexOf(this.delimiter, fromIndex);


    }

    public int getPreviousIndex(String target) {


        return target.indexOf(this.delimiter, 0);


    }

    public Prt(String delimiter) {
        this.delimiter = delimiter;
    }

    public int getLeng() {
        return delimiter.length();
    }

    public static Prt newInstance(String s) {
        instance = new Prt(s);
        return instance;
    }

    public static Prt hold() {
        return instance;

    }

    public static Prt cat(String left, String right, String originText) {
        return cat(left, right, 0, originText);
    }

    /**
     * left is searched from indexFromOrigin and right from the end of left. The text between them
     * is trimmed, and null is returned if left is absent or the substring fails.
     */
    public static String catInner(String left, String right, int indexFromOrigin, String originText) {
        String s;
        try {
            int starttmp = new Prt(left).getAfter_startIndex(originText, indexFromOrigin);
            if (starttmp >= 0) {
                // When right is missing, endtmp is -1, substring throws and the catch returns
                // null.
                int endtmp = new Prt(right).getAfter_startIndex(originText, starttmp + left.length());
                 s = originText.substring(starttmp + left.length(), endtmp).trim();
            } else {
                return null;
            }

        } catch (Exception e) {
                return  null;
       }
       return s;
    }
    /**
     * Trace with left "<a>", right "</a>" and text "x<a>hi</a>": starttmp is 3 and is incremented
     * to 4, endtmp is 6, and s is "hi"; boundPreIdx becomes 4 and boundAfterIdx 6. A missing left
     * returns null quietly. A missing right makes substring throw, which shows the crash dialog
     * and returns null.
     */
    public static Prt cat(String left, String right, int indexFromOrigin, String originText) {
        String s;
        int starttmp;
        try {
            starttmp = new Prt(left).getAfterIndex(originText, indexFromOrigin);
            if (starttmp >= 0) {
                starttmp++;
                int endtmp = new Prt(right).getPreviousIndex(originText, starttmp);
                s = originText.substring(starttmp, endtmp);
            } else {
                return null;
            }

        } catch (Exception e) {
            CrashHandler.errorDialog(e);
            e.printStackTrace();
            return null;
        }
        return new Prt(s).setBoundPre(left, originText).setBoundAfter(right, starttmp + s.length(), originText);
    }

    /**
     * remainder is the text left after the last cut; toreplaceList holds the distinct matches in
     * the order found.
     */
    public static class Result {
        public String remainder;
        public Collection<String> toreplaceList = new ArrayList<>();
    }

    public static Result getLinks(String originText, String startMark, String endMark, String filterprefix) {
        return getLinks(originText, startMark, endMark, filterprefix, false);
    }

    /**
     * needPrefix puts startMark back in front of each stored match; matches that do not start with
     * filterprefix are dropped.
     */
    public static Result getLinks(String originText, String startMark, String endMark, String filterprefix, boolean needPrefix) {
        List<String> linkList = new ArrayList<>();
        Prt cslicer = Prt.cat(startMark, endMark, originText);

        // The first match is taken before the loop. The loop finds it again from the start, and
        // the contains check keeps only one copy.
        if (cslicer == null) return new Result();
        else if (cslicer.getPrt().startsWith(filterprefix)) {
            if (!linkList.contains((needPrefix ? startMark : "") + cslicer.getPrt()))
                //获取htm内的提取链接
                linkList.add((needPrefix ? startMark : "") + cslicer.getPrt());
        }
        // Each pass cuts originText at the right marker of the match just found, so the next
        // search starts there. The loop ends when startMark no longer occurs or cat returns null.
        while (originText.contains(startMark)) {
            try {
                cslicer = Prt.cat(startMark, endMark, 0, originText);
                if (cslicer == null || cslicer.getPrt() == null)
                    break;
                originText = originText.substring(cslicer.getBoundafteridx());
                if (cslicer.getPrt().startsWith(filterprefix)) {
                    if (!linkList.contains((needPrefix ? startMark : "") + cslicer.getPrt())) linkList.add((needPrefix ? startMark : "") + cslicer.getPrt());

                }
            } catch (Exception e) {
                continue;
            }
        }
        Result result = new Result();
        result.remainder = originText;
        result.toreplaceList = linkList;
        return result;
    }
    /**
     * Searches from index 0, not from where cat started.
     */
    public Prt setBoundPre(String s, String originText) {
        this.boundPreIdx = new Prt(s).getAfterIndex(originText);
        return this;
    }

    public Prt setBoundAfter(String s, int startIdx, String originText) {
        this.boundAfterIdx = new Prt(s).getPreviousIndex(originText, startIdx);
        return this;
    }
    public Prt setBoundAfter(String s, String originText) {
        this.boundAfterIdx = new Prt(s).getPreviousIndex(originText);
        return this;
    }

}
