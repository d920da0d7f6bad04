/*
 * Filters messages by a static numeric level and echoes the ones that pass to logcat under one
 * tag. It also appends them as timestamped lines to a main file and, optionally, a second file.
 * Each public level method checks its own level range, logs, then calls writeLog. writeLog creates
 * the file if needed, takes a size limit from the decrypted cloud config or the local upload
 * threshold, and starts a LogUploadTask once the main file is over that limit. All state is static
 * and set through the setters, and file output also needs TransConfig.isEnabled() to be true.
 */
package com.iqiyi.qilin.trans.log;

import android.os.AsyncTask;
import android.util.Log;

import com.iqiyi.qilin.trans.config.ConfigStore;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.pingback.crypto.RequestSigner;
import com.iqiyi.qilin.trans.logupload.LogUploadTask;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FileLogger {
    // 0 turns logging off; 1 logs debug and up, 2 warnings and up, 3 errors only
    private static int level = 0;
    private static String path;
    private static String secondaryPath;
    private static boolean secondaryEnabled;
    private static boolean fileEnabled;

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    public static void setFileEnabled(boolean enabled) {
        fileEnabled = enabled;
    }

    public static void setSecondaryPath(String logPath) {
        secondaryPath = logPath;
    }

    public static void setPath(String logPath) {
        path = logPath;
    }

    public static void warn(String content) {
        if (content == null) {
            return;
        }

        // Passes only at level 1 or 2, so at level 3 only error and errorWithCause still get
        // through.
        if (level >= 3 || level <= 0) {
            return;
        }

        Log.w("QiLinTransLog", content);

        writeLog(content, "W");
    }

    /**
     * Creates the parent directories and the file when they are absent, and returns null when the
     * file cannot be created. If the path has no parent, the null parent string makes the File
     * constructor throw, and the first catch only logs it before the file step runs.
     */
    private static File ensureFile(String logPath) {
        File f = new File(logPath);
        String parentPath = f.getParent();
        try {
            File parentDir = new File(parentPath);
            if (!parentDir.exists()) {
                if (parentDir.mkdirs()) {
                    Log.d("QiLinTransLog", "create log path success");
                } else {
                    Log.d("QiLinTransLog", "create log path failed");
                }
            }
        } catch (Exception e) {
            Log.e("QiLinTransLog", "create path error", e);
        }
        try {
            boolean success = true;
            if (!f.exists()) {
                success = f.createNewFile();
            }
            if (!success) {
                return null;
            }
            return f;
        } catch (Exception e) {
            Log.e("QiLinTransLog", "create log file error", e);
        }
        return null;
    }

    public static void setSecondaryEnabled(boolean enabled) {
        secondaryEnabled = enabled;
    }

    public static void error(String content) {
        if (content == null) {
            return;
        }

        // Passes for levels 1 to 3, so at level 3 errors are the only messages written.
        if (level >= 4 || level <= 0) {
            return;
        }

        Log.e("QiLinTransLog", content);

        writeLog(content, "E");
    }

    public static String getPath() {
        return path;
    }

    public static void debug(String content) {
        if (content == null) {
            return;
        }

        // Passes only at level 1, the single level that records debug lines.
        if (level >= 2 || level <= 0) {
            return;
        }

        Log.d("QiLinTransLog", content);

        writeLog(content, "D");
    }

    public static void errorWithCause(String content, Throwable throwable) {
        if (content == null || throwable == null) {
            return;
        }

        if (level >= 4 || level <= 0) {
            return;
        }

        Log.e("QiLinTransLog", content, throwable);

        writeLog(content, "E");

        // The throwable is written as its toString() on a separate E line, so the full stack trace
        // reaches logcat only.
        writeLog(throwable.toString(), "E");
    }

    private static void writeLog(String content, String tag) {
        if (fileEnabled && TransUtils.isNotEmpty(path) && TransConfig.isEnabled()) {
            File logFile = ensureFile(path);
            // size limit in KB: cloud config "mls", overridden by the local threshold
            //default value
            int defaultMaxSize = 3 * 1024;
            // Stays -1 when the cloud config is empty, lacks "mls", or fails to decrypt or parse,
            // which leaves the 3 * 1024 default in force.
            int maxLogSize = -1;
            try {
                String conf = ConfigStore.getInstance().getCloudConf();
                if (TransUtils.isNotEmpty(conf)) {
                    String config = RequestSigner.decrypt(conf, TransConfig.getAppId());
                    JSONObject json = new JSONObject(config);
                    if (json.has("mls")) {
                        maxLogSize = json.getInt("mls");
                    }
                }
            } catch (Exception e) {
                Log.e("QiLinTransLog", "get upload domain error");
            }
            if (maxLogSize > 0) {
                defaultMaxSize = maxLogSize;
            }
            // Example: an "mls" of 500 gives 500 KB (512000 bytes), but a local threshold of 2048
            // replaces it with 2048 KB (2097152 bytes). Zero or negative values from either source
            // are ignored.
            int thresholdSize = TransConfig.getUploadThreshold();
            if (thresholdSize > 0) {
                defaultMaxSize = thresholdSize;
            }

            // The upload task is only started here; the current line is still appended right
            // after, whatever the task later does with the file.
            if (logFile != null && logFile.length() > 1024 * defaultMaxSize) {
                new LogUploadTask(new LogUploadCallback()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            appendLine(logFile, content, tag);
        }

        // The second file gets the same line but no size check and no upload.
        if (secondaryEnabled && TransUtils.isNotEmpty(secondaryPath) && TransConfig.isEnabled()) {
            File logFile = ensureFile(secondaryPath);
            appendLine(logFile, content, tag);
        }
    }

    /**
     * Synchronized on the class so concurrent callers never interleave lines in a file. Any I/O
     * failure is dropped silently and that message is lost.
     */
    private synchronized static void appendLine(File logFile, String content, String tag) {
        try {
            if (logFile == null) {
                return;
            }

            if (!logFile.exists()) {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            }

            String str = "";

            Date date = new Date();
            // Lines take the shape "<time> <tag> <content>"; hh is the 12-hour hour field and no
            // AM/PM marker is written.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
            str += formatter.format(date) + " " + tag + " " + content;

            // Opening with append set to true keeps earlier lines, and the writer is opened and
            // closed for every message.
            FileWriter fw = new FileWriter(logFile, true);
            BufferedWriter bw = new BufferedWriter(fw);
            try {
                bw.write(str);
                bw.newLine();
            } finally {
                bw.close();
                fw.close();
            }
        } catch (Exception e) {
        }
    }
}
