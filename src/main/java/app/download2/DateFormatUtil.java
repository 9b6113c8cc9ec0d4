/*
 * Returns the current local date as an eight-digit yyyyMMdd string, using the default time zone.
 */
package app.download2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
    public static String getTodayDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String today = sdf.format(new Date());
        return today;
    }
}
