package app.auto.runner.base.utility;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ReadFileUtil {

    /**
     * The whole text of the file without its last line break (WriteFileUtil.writeTxtToFile always
     * adds one); "" when the file is missing, empty or unreadable.
     */
    public static String readsd(Context context, String path) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            return text.endsWith("\r\n") ? text.substring(0, text.length() - 2)
                    : text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
