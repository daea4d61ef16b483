package common.file;

/** A file name for a URL's cached copy: the URL with every character that a file name can't hold made '_'. */
public class FileNameUtil {
    public static String getFileName(String url) {
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
