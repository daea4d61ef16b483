/*
 * Builds CSV text from a list or a JSON string and writes it to a file, replacing whatever the
 * file held before. Callers set the path and one data source through the chained setters, then
 * call writeCsv. writeCsv converts the list to text through CsvUtil, turns each "&&"-separated
 * piece into a line with writeTxtToCsv, and passes the result to writeTxtToFile. The file writers
 * print or ignore I/O errors instead of throwing them.
 */
package app.auto.runner.base.utility;

import app.auto.AndroidInstance;
import app.auto.runner.base.framework.CrashHandler;
import app.auto.runner.base.intf.json.JsonToMapUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.List;

public class WriteFileUtil extends AndroidInstance {


    public String csvPath;
    public List list;
    public String jsonList;

    public WriteFileUtil setCsvpath(String csvpath) {
        this.csvPath = csvpath;
        return this;
    }

    public WriteFileUtil setJsonlist(String jsonlist) {
        this.jsonList = jsonlist;

        return this;
    }

    public WriteFileUtil setList(List list) {
        this.list = list;
        return this;
    }

    /**
     * Throws a RuntimeException when both data sources are null or the path is null. A set list
     * takes precedence over jsonList. The parsed JSON list is stored in the list field, so a later
     * call reuses it even after jsonList changes.
     */
    public WriteFileUtil writeCsv() {
        if (list == null && jsonList == null) {
            throw new RuntimeException("param list or jsonlist = null ");
        }
        if (csvPath == null) {
            throw new RuntimeException("csvpath = null");
        }
        if (list == null) list = JsonToMapUtils.jsontoList(jsonList);

        writeTxtToFile(writeTxtToCsv(get(CsvUtil.class, getContext()).toCsv(list), "&&").toString(), csvPath);

        return this;
    }

    public static void makeRootDirectory(String filePath) {
        File file;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    /**
     * makeFilePath deletes the file and recreates it empty first, so writing from offset 0
     * replaces the whole content instead of appending. The text is encoded with the platform
     * default charset, and any failure is ignored.
     */
    public static void writeTxtToFile(String strcontent, String filePath, String fileName) {
        //生成文件夹之后，再生成文件，不然会出错
        makeFilePath(filePath, fileName);
        String strFilePath = filePath + "/" + fileName;
        // 每次写入时，都换行写
        String strContent = strcontent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                raf.seek(0);
                raf.write(strContent.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception e) {

        }
    }

    public static File makeFilePath(String filePath, String fileName) {
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + "/" + fileName);
            if (file.exists())//如果文件存在，删除它，目的：清空内容
            {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Splits a full path into its parent directory and file name for the three-argument writer,
     * which deletes and recreates the file again whether or not it existed.
     */
    public static void writeTxtToFile(String strcontent, String path) {
        new File(path).getParentFile().mkdirs();

        if (!new File(path).exists()) {
            try {
                new File(path).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        writeTxtToFile(strcontent, new File(path).getParent(), new File(path).getName());
    }

    public void initData() {

        writeTxtToFile("txt content", "/sdcard/Test/", "log.txt");

    }

    /**
     * Splits strcontent on the regular expression strRegex and writes each piece followed by the
     * platform line separator. For example, "a,b&&c,d" with "&&" gives "a,b", a newline, "c,d", a
     * newline. split never yields null elements, so the loop stops only after the last piece. On a
     * failure the error dialog is shown and null is returned.
     */
    public static StringBuffer writeTxtToCsv(String strcontent, String strRegex) {
        BufferedWriter bw = null;
        StringBuffer sbBuffer = null;
        try {
            StringWriter sw = new StringWriter();
            bw = new BufferedWriter(sw);

            String[] arrayVal = strcontent.split(strRegex);
            int ivalIndex = 0;
            while (true) {

                if (arrayVal[ivalIndex] != null) {
                    bw.write(arrayVal[ivalIndex]);
                    bw.newLine();
                } else {
                    break;
                }
                if (ivalIndex < arrayVal.length - 1) {
                    ivalIndex++;
                } else {
                    break;
                }
            }

            // getBuffer returns the writer's live StringBuffer. Text still buffered in bw reaches
            // it when bw is closed in the finally block, which runs before the return.
            sbBuffer = sw.getBuffer();

        } catch (Exception ex) {
            CrashHandler.errorDialog(ex);
        } finally {
            try {
                bw.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return sbBuffer;

    }


    /**
     * Demonstrates the required call order: set the path, then the data, then call writeCsv.
     */
    public void demo(String msg, Object arg) {
        get(WriteFileUtil.class, getContext()).setCsvpath(StorageUtil.getPrimaryStoragePath(getContext())).setJsonlist("").writeCsv();

    }

    @Override
    public AndroidInstance use(Object name, Object... args) {
        return null;
    }
}
