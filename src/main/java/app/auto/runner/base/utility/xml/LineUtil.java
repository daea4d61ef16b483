/*
 * Edits XML layout strings as plain text, line by line: finding the first line that holds a
 * keyword, cutting out a tag block, indenting lines, and inserting, replacing or blanking the line
 * that contains a target string. addline, rmLine and replaceLine all go through insertLineAt. When
 * no line matches, insertLineAt falls back to inserting before self-closing ends or after the
 * opening of the last closed tag. Matching is by substring, not by parsing the XML.
 */
package app.auto.runner.base.utility.xml;

import android.text.TextUtils;

import app.auto.runner.base.framework.CrashHandler;

public class LineUtil {

    /**
     * indentLines sets this to a newline plus four spaces; insertLineAt works with its own local
     * indent.
     */
    public static String indent;

    public static String getLine(String xmlLayoutStr, String keyword) {
        //匹配组件的关键内容
        return findLine(xmlLayoutStr, keyword);
    }

    public static String findLine(String text, String gStr) {
        // Only the first matching line is returned; an empty keyword, or one absent from the text,
        // yields the empty string.
        if (text.contains(gStr) && !TextUtils.isEmpty(gStr)) {
            String[] textlines = text.split("\n");
            for (String tl : textlines) {
                if (tl.contains(gStr)) {
                    return tl;
                }
            }
        }
        return "";
    }

    public static String peraddSpaces(String text) {
        return indentLines(text);
    }

    public static String addline(String xmlLayoutStr, String target, String toInsertLine) {
        return addline(xmlLayoutStr, target, toInsertLine, "");
    }

    public static String getTagWordGraph(String xml, String tarWord) {

        return extractTagBlock(xml, tarWord);
    }

    public static String extractTagBlock(String xml, String tagName) {
        int startIndex = xml.indexOf("<" + tagName);
        if (startIndex == -1) return "";
        int closeIndex = xml.indexOf("</" + tagName + ">", startIndex);
        if (closeIndex == -1) {
            // With no closing tag, the block runs to the first /> after the start, as for a
            // self-closing tag.
            int selfClose = xml.indexOf("/>", startIndex);
            return selfClose == -1 ? "" : xml.substring(startIndex, selfClose + 2);
        }
        // Adds the two-character </ and the closing >; for Button, </Button> is 9 characters, 6
        // plus 3. The block ends at the first closing tag of that name after the start.
        int endIndex = closeIndex + tagName.length() + 3;
        return xml.substring(startIndex, endIndex);
    }

    public static String indentLines(String xml) {
        String _ret = "";
        String[] lines = xml.split("\n");
        for (String line : lines) {
            indent = "\n    ";
            _ret = _ret + indent + line;
        }
        // Every line got a leading newline and four spaces, so dropping one such prefix leaves
        // only the first line unindented: a newline b becomes a, newline, four spaces, b.
        return _ret.substring(indent.length());//去掉开头的换行和缩进
    }

    public static String addline(String xmlLayoutStr, String target, String toInsertLine, String perIndent) {
        return insertLineAt(xmlLayoutStr, target, target, toInsertLine, perIndent);
    }

    public static String insertLineAt(String text, String target, String pname, String toInsertLine, String addspaces) {
        // A non-empty line that is already present is not inserted again; an empty line always
        // goes through, which is what lets rmLine blank a line.
        if (text.contains(toInsertLine) && !toInsertLine.equalsIgnoreCase("")) {
            return text;
        }
        String indent = addspaces;
        boolean closetag = false;
        if (text.contains("/>")) {
            closetag = true;
        }
        String[] textlines = text.split("\n");
        String tmpText = "";
        boolean exd = false;
        for (String ss : textlines) {
            // With an empty target no line is copied at all, so the result comes only from the
            // fallback below.
            if (!target.equals("")) {
                if (ss.contains(target)) {
                    //插入
                    if ((ss.endsWith("\n") || toInsertLine.startsWith("\n"))) {
                        tmpText = tmpText + toInsertLine;
                    } else {
                        tmpText = tmpText + "\n" + indent + toInsertLine;
                    }
                    //对于已有的target
                    if (ss.contains(">") && !toInsertLine.equalsIgnoreCase("")) {
                        // Keeps the matched line's text from its first >, so the closing bracket
                        // survives the replacement; when the inserted line is empty this tail is
                        // dropped too and the whole line disappears.
                        tmpText = tmpText + ss.substring(ss.indexOf(">"));
                    }
                    exd = true;
                } else {
                    tmpText = tmpText + "\n" + ss;
                }
            }
        }
        if (tmpText.startsWith("\n")) {
            tmpText = tmpText.substring(1);
        }
        if (!exd) {
            // Both branches act on every occurrence: each /> gets the line placed before it, or
            // else each <tagword opening is followed by the line indented four spaces.
            if (closetag) {
                tmpText = text.replace("/>", "\n" + toInsertLine + "\n/>");
            } else {
                try {
                    String tagword = getTagWord(text);
                    tmpText = text.replace("<" + tagword, "<" + tagword + "\n    " + toInsertLine);
                    tmpText = tmpText.replace("><", ">\n<");
                } catch (Exception e) {
                    CrashHandler.errorDialog(e.getCause() + "\n" + e.getMessage());
                }
            }
        }
        //优化
        tmpText = tmpText.replaceAll("\n\n", "\n");
        tmpText = tmpText.replaceAll("\n\n\n", "\n");
        tmpText = tmpText.replaceAll("  ", " ");
        return tmpText;
    }

    public static String getTagWord(String xml) {
        // 取最后一个</xxx>标签的xxx部分
        int endIndex = xml.lastIndexOf("</");
        // Example: for text ending in </LinearLayout>, the result is LinearLayout.
        return xml.substring(endIndex + 2, xml.indexOf(">", endIndex));
    }

    public static String rmLine(String xmlLayoutStr, String currentPN, String getLine) {
        // With an empty insert line, the line that contains currentPN becomes an indented blank
        // line and nothing after its > is kept.
        return LineUtil.addline(xmlLayoutStr, currentPN, "", "    ");
    }

    public static String replaceLine(String xmlLayoutStr, String currentPN, String getLine) {
        // The line that contains currentPN is replaced by getLine, indented four spaces and
        // followed by the old line's text from its first >; nothing changes if getLine is already
        // in the text.
        return LineUtil.addline(xmlLayoutStr, currentPN, getLine, "    ");
    }
}
