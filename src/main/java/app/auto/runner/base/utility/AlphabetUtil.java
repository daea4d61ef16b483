/*
 * Builds short random identifiers: randomLetter gives one lowercase letter 'a' to 'z', datedSerial
 * gives the six-digit yyMMdd date plus five random digits, and getrandomId joins them into twelve
 * characters.
 */
package app.auto.runner.base.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class AlphabetUtil {

    public static String randomLetter() {
        Random r = new Random();
        int number = r.nextInt(26) + 97;
        Character ch = new Character((char)number);
        return ch.toString();
    }

    public static String get(){
        return randomLetter();
    }

    public static String getRandom(){
       return datedSerial();
    }

    /**
     * 获取本地短随机ID
     */
    public static String getrandomId(){
        return get()+getRandom();
    }

    public static String datedSerial(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String date = sdf.format(new Date());
        Random r = new Random();
        // nextDouble is below 1, so n runs from 10000 to 99999 and always has five digits.
        int n = (int)(r.nextDouble() * 90000) + 10000;
        return date+n;
    }
}
