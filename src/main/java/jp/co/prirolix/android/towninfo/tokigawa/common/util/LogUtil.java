/*
 * Appends timestamped log lines to a fixed file on external storage, optionally echoing them to
 * the Android debug log, through the single shared instance. Every overload funnels into the
 * four-argument log, which holds a lock so concurrent callers write whole entries one after
 * another. The on/off switch is read once from the settings when the class loads.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;

public class LogUtil {

    public static final LogUtil instance = new LogUtil();

    protected static final String LOG_FILE = "/sdcard/log.txt";

    /**
     * Decided once at class load: it stays true unless the settings were already initialised with
     * a system config at that moment, so later changes to isWriteLog never reach this flag.
     */
    protected static boolean isWrite = true;
    static {
        if (AllSettings.isInit == true
            && AllSettings.getInstance() != null
            && AllSettings.getInstance().systemConfig != null) {
            isWrite = AllSettings.getInstance().systemConfig.isWriteLog;
        }
    }

    /**
     * Shared by every call on the instance so that the open, append and close of one entry never
     * interleave with another entry's.
     */
    protected Object lockObj = new Object();

    private LogUtil() {

    }

    public void log(String msg, String className) {
        log(msg, className, false, null);
    }

    public void log(String msg, String className, Throwable e) {
        log(msg, className, false, e);
    }

    public void log(String msg, String className, boolean isLogOut) {
        log(msg, className, isLogOut, null);
    }

    /**
     * Each call reopens the file in append mode and closes it in finally, so no handle is kept
     * between calls; an IOException is printed and swallowed rather than passed to the caller.
     */
    public void log(String msg, String className, boolean isLogOut, Throwable e) {
        synchronized (lockObj) {
            if (isWrite == false) {
                return;
            }
            FileWriter out = null;
            PrintWriter printWriter = null;
            StringWriter stringWriter = null;

            Date now = new Date();

            try {
                out = new FileWriter(new File(LOG_FILE), true);

                StringBuffer logMsg = new StringBuffer();
                // Line format is date, class name and message separated by colons, ending in a
                // newline.
                logMsg.append(now).append(":").append(className).append(":")
                        .append(msg).append("\n");

                String useMsg = logMsg.toString();

                if (isLogOut == true) {
                    Log.d("", useMsg);
                }

                out.write(useMsg);

                // The stack trace follows the message line in the file only and is never echoed to
                // the debug log.
                if (e != null) {
                    stringWriter = new StringWriter();
                    printWriter = new PrintWriter(stringWriter);

                    e.printStackTrace(printWriter);
                    out.write(stringWriter.toString());

                    printWriter.flush();
                    stringWriter.flush();
                }
            } catch (IOException ee) {
                ee.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (printWriter != null) {
                        printWriter.close();
                    }
                    if (stringWriter != null) {
                        stringWriter.close();
                    }
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        }
    }
}
