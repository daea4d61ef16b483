/*
 * Converts Chinese text to toneless lowercase pinyin with pinyin4j, using one shared output format
 * built once when the class loads. rawTransfer joins the pinyin of the whole string with no
 * separator, shuangpinTransfer keeps the first letter of each character's pinyin, and transfer
 * builds a pipe-separated key that ends with rawTransfer's result and the original text. A
 * rejected format combination is printed and treated as empty pinyin.
 */
package app.auto.runner.base.utility.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinHelper {
    /**
     * Shared by all three conversions, so changing its case, ü or tone settings changes every
     * result produced here.
     */
    public static HanyuPinyinOutputFormat outputFormat;

    // 在类加载时初始化输出格式
    static {
        outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 将中文字符串转换为无声调的小写拼音（原始格式，无分隔符）
     * @param chNameString 中文字符串
     * @return 拼音字符串（如输入"张三"返回"zhangsan"）
     */
    public static String rawTransfer(String chNameString) {
        String retrunString = "";
        try {
            // If pinyin4j rejects the format combination, the stack trace is printed and the empty
            // string is returned instead.
            retrunString = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinString(chNameString, outputFormat, "");
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return retrunString;
    }

    /**
     * 输出每个字拼音的首字母
     * @param chNameString 输入中文字符串
     * @return 首字母组成的结果（如"张三"返回"zs"）
     */
    public static String shuangpinTransfer(String chNameString) {
        String retrunString = "";
        // Each character is converted on its own so that it adds exactly one letter; for example
        // 张三 gives zhang then san, so the result is zs.
        for (int i = 0; i < chNameString.length(); i++) {
            String everyWordString = new Character(chNameString.charAt(i)).toString();
            String newString;
            try {
                // 获取无分隔符的拼音
                newString = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinString(everyWordString, outputFormat, "");
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
                newString = "";
            }
            retrunString += newString.substring(0,1); // 取拼音首字母
        }
        return retrunString;
    }

    /**
     * 带分隔符的转换（汉字标记为 *拼音*原字，首个汉字前加拼音首字母）
     * @param chNameString 输入中文字符串
     * @return 带分隔符的拼音结构
     */
    public static String transfer(String chNameString) {
        String retrunString = "";
        boolean dot = true; // 仅在第一个字符前添加拼音首字母

        for (int i = 0; i < chNameString.length(); i++) {
            String everyWordString = new Character(chNameString.charAt(i)).toString();
            String newString;
            try {
                // 获取无分隔符的拼音
                newString = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinString(everyWordString, outputFormat, "");
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
                newString = "";
            }

            // 转换后与原字不同时，标记为 *拼音*原字
            if (!everyWordString.equals(newString)) {
                newString = "*" + newString + "*" + everyWordString;
                if (dot) {
                    // substring(1,2) is the first pinyin letter, right after the leading asterisk,
                    // so 张 becomes z*zhang*张. Because dot is cleared after the first pass even
                    // when nothing was converted, only a first character that converts gets this
                    // prefix.
                    newString = newString.substring(1,2) + newString;
                }
            }
            retrunString += newString;
            dot = false; // 只在第一个字符生效
        }

        // 最终结构：[转换结果] | [字母形式（与转换结果不同时）] | [原始拼音] | [原始字符串]
        if (!Unicode2Alpha.toAlpha(chNameString).equals(retrunString)) {
            retrunString = retrunString + "|" + Unicode2Alpha.toAlpha(chNameString);
        }
        // Example: 张三 yields z*zhang*张*san*三, then the Unicode2Alpha part if it differs, then
        // |zhangsan|张三.
        retrunString += "|" + rawTransfer(chNameString) + "|" + chNameString;
        return retrunString;

    }
}
