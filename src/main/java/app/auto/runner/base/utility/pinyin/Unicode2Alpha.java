package app.auto.runner.base.utility.pinyin;

public class Unicode2Alpha {

    /** The first letter of each character's pinyin; other characters stay as they are. */
    public static String toAlpha(String text) {
        return PinyinHelper.shuangpinTransfer(text);
    }
}
