/*
 * Accepts a message and discards it, so every log call does nothing.
 */
package app.download2;

public class LogUtil {

    public static void log(String log){
    }
}
