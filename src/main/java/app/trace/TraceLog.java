/*
 * Sends log lines to logcat and to a per-day text file, each path switched by static flags.
 * logDebug and logInfo both go through logWithLevel, which filters logcat output by logLevel and
 * then, separately, calls writeToFile. writeToFile names the file by month and day, records it in
 * currentFilePath, deletes every other file in the log directory and appends one line.
 * readLogEntries and deleteLogFile act on the file from the last write, so before any write they
 * find nothing.
 */
package app.trace;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文本文档存储打印日志
 */
public class TraceLog {

    /**
     * Empty until writeToFile runs, then reset on every write to the file just used.
     */
    public static String currentFilePath = "";

    /**
     * 设置日志等级
     */
    public static char logLevel = 'v';
    /**
     * 设置日志名称
     */
    public static String logFileName = "Log.txt";

    /**
     * 是否打印除异常外的所有信息
     */
    public static Boolean debugEnabled = false;
    /**
     * 是否输出到 logcat
     */
    public static Boolean logcatEnabled = false;

    /**
     * 是否写入日志文件
     */
    public static Boolean fileLogEnabled = true;

    /**
     * SimpleDateFormat keeps internal state between calls, so writeToFile uses both formatters
     * only inside a lock on TraceLog.class.
     */
    public static SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
    /**
     * Gives the file name prefix, e.g. on 3 March the file is "03-03Log.txt".
     */
    public static SimpleDateFormat dailyFormatter = new SimpleDateFormat("MM-dd");

    /**
     * new File("") does not exist, so before the first write nothing is removed.
     */
    public static void deleteLogFile() {
        File file = new File(currentFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Dropped unless debugEnabled is set, which it is not by default; when on, messages go out at
     * level 'd'.
     */
    public static void logDebug(String msg) {
        if (debugEnabled) {
            TraceLog.logWithLevel("hhlog", msg, 'd');
        }
    }

    /**
     * For logcat, a level that matches no branch still prints through Log.v, e.g. level 'i' with
     * logLevel 'w' ends in Log.v. Level 'i' reaches Log.i only when logLevel is 'd' or 'v'.
     */
    public static void logWithLevel(String tag, String msg, char level) {
        if (logcatEnabled) {
            if ('e' == level && ('e' == logLevel || 'v' == logLevel)) {
                Log.e(tag, msg);
            } else if ('w' == level && ('w' == logLevel || 'v' == logLevel)) {
                Log.w(tag, msg);
            } else if ('d' == level && ('d' == logLevel || 'v' == logLevel)) {
                Log.d(tag, msg);
            } else if ('i' == level && ('d' == logLevel || 'v' == logLevel)) {
                Log.i(tag, msg);
            } else {
                Log.v(tag, msg);
            }
        }
        // The file receives every message whatever logLevel is.
        if (fileLogEnabled) {
            writeToFile(String.valueOf(level), tag, msg);
        }
    }

    public static void writeToFile(String priority, String tag, String message) {
        Date now = new Date();
        String fileName;
        String strTimeStamp;
        synchronized (TraceLog.class) {
            fileName = dailyFormatter.format(now);
            strTimeStamp = formatter.format(now);
        }
        // Fields are separated by four spaces, e.g. "03-03 14:05:09    d    hhlog    text".
        String data = strTimeStamp + "    " + priority + "    " +
                tag + "    " + message;
        File path = new File(getLogDir());
        if (!path.exists()) {
            path.mkdirs();
        }
        // The directory is created first, so the name resolves even on a first run.
        File f = new File(path.toString(), fileName + logFileName);
        currentFilePath = f.getPath();
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (Exception ignored) {
            }
        }

        // 只保留当天的日志文件
        File[] children = path.listFiles();
        // Every other entry in the directory is deleted on each write. The first line after
        // midnight therefore removes the previous day's log, along with any other files kept
        // there.
        if (children != null) {
            for (File child : children) {
                if (!child.getName().equals(f.getName())) {
                    try {
                        child.delete();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // Opens in append mode with a new writer for each line, so every call opens and closes the
        // file. An IOException only prints a stack trace, and the line is lost.
        try {
            FileWriter fh = new FileWriter(f, true);
            BufferedWriter buff = new BufferedWriter(fh);
            buff.write(data);
            buff.newLine();
            buff.close();
            fh.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the app's external cache dir once TraceManager.application is set, and the shared
     * external storage root before that or when that cache dir is unavailable. Both paths end in
     * system_trace_log/log.
     */
    public static String getLogDir() {
        String dir = Environment.getExternalStorageDirectory().getPath() + "/" + "system_trace_log/log";
        if (TraceManager.application == null) {
            return dir;
        }
        File cacheDir = TraceManager.application.getExternalCacheDir();
        if (cacheDir == null) {
            return dir;
        }
        return cacheDir.getPath() + "/" + "system_trace_log/log";
    }

    /**
     * Unlike logDebug, this is not gated by debugEnabled.
     */
    public static void logInfo(String msg) {
        TraceLog.logWithLevel("hhlog", msg, 'i');
    }

    /**
     * Returns an empty list when nothing has been written yet or the read throws. Otherwise it
     * skips empty lines and keeps each line's text up to the first '+'.
     */
    public static List<String> readLogEntries() {
        List<String> logEntries = new ArrayList<>();
        try {
            File file = new File(currentFilePath);
            if (file.isFile() && file.exists()) { //判断文件是否存在
                InputStreamReader read = new InputStreamReader(new FileInputStream(file));
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt;
                int index = 0;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    if (!"".equals(lineTxt)) {
                        // index always equals the list size here, so each entry is appended in
                        // file order.
                        logEntries.add(index, lineTxt.split("\\+")[0]);
                        index += 1;
                    }
                }
                read.close();
                bufferedReader.close();
            } else {
                Log.e("tag", "can not find file");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logEntries;
    }
}
