/*
 * Runs a command line as a child process and returns its text output. That is standard output if
 * there is any, else standard error, else an empty string; if starting or reading fails, it
 * returns the exception's cause and message.
 */
package app.auto.runner.base;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ProcessUtil {
    public static String getAdbInfo(String s ){
        java.lang.ProcessBuilder builder = new java.lang.ProcessBuilder();
        try {
            // Split on single spaces with no quoting, so "ls -l /sdcard" becomes three arguments
            // and no argument can contain a space.
            String[] cmdList=  s.split(" ");
            java.lang.Process p = builder.command(cmdList).start();
            StringBuilder resText = new StringBuilder(), errText= new StringBuilder();
                BufferedReader reader=    new BufferedReader(new InputStreamReader(p.getInputStream()));
                BufferedReader reader1=    new BufferedReader(new InputStreamReader(p.getErrorStream()));
                String resPartText;
                while ((resPartText = reader.readLine()) != null) {
                    // Lines are joined without separators, so two output lines "a" and "b" become
                    // "ab".
                    resText.append(resPartText);
                }
                while ((resPartText = reader1.readLine()) != null) {
                    errText.append(resPartText);
                }
                // Both streams are read to the end before waiting for exit; the exit code is not
                // checked.
                p.waitFor();

            if(!TextUtils.isEmpty(resText.toString()))
                return resText.toString();
            else if(!TextUtils.isEmpty(errText.toString()))
                return errText.toString();
            return "";
        }
        catch (Exception e){

            return e.getCause() +" "+ e.getMessage();
        }
    }
}
