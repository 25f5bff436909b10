/*
 * Collects log entries from the app. Each call goes to Logcat and, when the level allows it
 * (errors always do), becomes a timestamped line. That line is kept in a 100-line memory buffer,
 * passed to the registered listeners and, while file logging is on, queued to a background thread
 * that appends it to log.txt in the storage log directory. The level, details flag, file flag and
 * maximum file size live in the default shared preferences. init must run first to load them and
 * set the file path, and shutdown stops the writer and drops the listeners.
 */
package com.pelnozo.wearmaillib.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 1. before usage init() must be called to get the desired preferences.
 *
 * 2. addListener() adds a LogListener
 * 
 * 3. removeListener() removes the listener
 */
public final class Logger {

    public static final String TAG = Logger.class.getName();

    /**
     * Package-private so LogPrefListener can update it. writeEntry reads it on every entry.
     */
    static boolean logToFile;
    /**
     * Stays null until init finds a log directory. Writing, deleting and purging all use this one
     * path.
     */
    private static String logFilePath;
    static SharedPreferences prefs;
    private static SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    /**
     * Holds the newest line first and never more than LINES entries. Only touched while holding
     * recentLock.
     */
    private static LinkedList recentLines = new LinkedList();
    /**
     * Set to null by LogPrefListener when file logging is switched off. writeEntry creates a new
     * one when it is needed again.
     */
    static FileLogWriter fileWriter = new FileLogWriter();
    private static Object recentLock = new Object();
    /**
     * Guarded by listenersLock. init replaces it with an empty Vector.
     */
    private static Vector listeners = new Vector();
    private static boolean initialized = false;
    private static Object listenersLock = new Object();

    // log levels
    public static int LEVEL_VERBOSE = 0;
    public static int LEVEL_DEBUG = 100;
    public static int LEVEL_INFO = 200;
    public static int LEVEL_WARNING = 300;
    // default level is 100 == DEBUG
    private static int level = LEVEL_DEBUG;

    // log message details flag, stored in the preferences
    private static boolean logDetails = false;

    // maximum log file size in MB, read from the preferences when not set
    private static int maxFileSizeMb = 0;


    /**
     * Set the log level (affects the log file and listener output)
     *
     * @param level - one of the levels
     *
     */
    public static void setLevel(Context context, int level) {
        // commit writes the value synchronously, then the field is updated so the next entry
        // already uses the new level.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("log_level", level).commit();
        Logger.level = level;
    }

    public static void loadLevel(Context context) {
        level = PreferenceManager.getDefaultSharedPreferences(context).getInt("log_level", LEVEL_DEBUG);
    }

    /**
     * Reads the stored preference, not the field. The two agree after setLevel or loadLevel.
     */
    public static int getLevel(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("log_level", LEVEL_DEBUG);
    }

    public static void setLogDetails(Context context, boolean bln) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("log_msg_details", bln).commit();
        Logger.logDetails = bln;
    }

    public static void loadLogDetails(Context context) {
        logDetails = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("log_msg_details", false);
    }

    public static boolean isLogDetails() {
        return logDetails;
    }

    /**
     * 1. must be called before the Logger is used
     */
    public static void init(Context ctx) {
        // Later calls do nothing, so the first context passed fixes prefs, the file path and the
        // size limit.
        if (!initialized) {
            initialized = true;
            // must load the preference for the log level somewhere
            Logger.loadLevel(ctx);
            // must load the preference for log details
            Logger.loadLogDetails(ctx);

            listeners = new Vector();
            prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            logToFile = prefs.getBoolean("log_file", false);

            // register the pref change listener
            prefListener = new LogPrefListener();
            // The listener is kept in a field so shutdown can unregister the same object.
            prefs.registerOnSharedPreferenceChangeListener(prefListener);

            // get the log file
            String logPath = null;

            try {
                // Any exception from the lookup is treated the same as having no directory.
                logPath = AlertUtils.StoragePaths.getLogDir(ctx);
            } catch (Exception ex) {
                // ingore it here
            }

            // With no directory, file logging is switched off both in the stored preference and in
            // memory, and logFilePath stays null. The listener is already registered above, so
            // this commit can also reach LogPrefListener.
            if (logPath == null) {
                ActivityHelper.showToast(ctx, ctx.getString(Resources.String.external_storage_not_available), Toast.LENGTH_SHORT);
                PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("log_file", false).commit();
                Log.w(TAG, "turning log to file off -> no external storage");
                logToFile = false;
            } else {
                // For example, a log directory "/x/logs" gives "/x/logs/log.txt".
                logFilePath = logPath + "/" + "log.txt";
            }

            // Defaults to 10 MB. writeLine reads it again only when it is 0 or less.
            maxFileSizeMb = prefs.getInt("log_file_max_size", 10);

        }
    }

    /**
     * Get the full path of the log file
     */
    public static String getLogFilePath() {
        return logFilePath;
    }

    /**
     * Stop log file writing, clear the listeners, remove itself as pref listener.
     */
    public static void shutdown() {
        // Failures are printed, not thrown, for example when prefs is still null because init
        // never ran. stopWriting has already run by then.
        try {
            if (Logger.fileWriter != null) {
                // This only sets the flag. The thread leaves its loop after it returns from its
                // current or next takeLine.
                Logger.fileWriter.stopWriting();
            }
            Logger.clearListeners();
            prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds LogListener if not already added.
     */
    public static void addListener(Context ctx, LogListener l) {
        synchronized (listenersLock) {
            if (l != null) {
                // contains uses equals, so a listener added twice is still notified once. A null
                // listener is ignored.
                if (!listeners.contains(l)) {
                    listeners.add(l);
                }
            }

        }
    }

    /**
     * Remove the listener
     */
    public static void removeListener(Context ctx, LogListener l) {
        synchronized (listenersLock) {
            listeners.remove(l);
        }
    }

    /**
     * A shotclut of clear all listeners.
     *
     */
    public static void clearListeners() {
        synchronized (listenersLock) {
            listeners.clear();
        }
    }

    /**
     * Notify listeners of new log message
     */
    private static void notifyListeners(String msg) {
        // onMessage runs on the logging thread while listenersLock is held, so adding or removing
        // a listener waits until every listener has returned.
        synchronized (listenersLock) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                LogListener l = (LogListener)iterator.next();
                if (l != null) {
                    l.onMessage(msg);
                }
            }
        }
    }

    public static final void debug(String tag, String msg) {
        Log.d(tag, msg);

        // An entry is kept only when level is strictly below the method's threshold. At the
        // default 100, debug entries reach Logcat only, while info (200) and warning (300) entries
        // are kept. At LEVEL_VERBOSE everything is kept, and at LEVEL_WARNING only errors are.
        if (level < LEVEL_DEBUG) {
            writeEntry("D", tag, msg);
        }
    }

    public static final void info(String tag, String msg) {
        Log.i(tag, msg);

        if (level < LEVEL_INFO) {
            writeEntry("I", tag, msg);
        }
    }


    public static final void warning(String tag, String msg) {
        Log.w(tag, msg);

        if (level < LEVEL_WARNING) {
            writeEntry("W", tag, msg);
        }
    }

    public static final void error(String tag, String msg) {
        // A null message is dropped entirely. Any other error skips the level check.
        if (msg!=null) {
            Log.e(tag, msg);
            //always log erros even when then are not enabled
            writeEntry("E", tag, msg);
        }
    }


    // write the log entry
    private static void writeEntry(String lev, String tag, String msg) {
        // The stored line is "timestamp - message". lev and tag are not part of it. The order is
        // buffer first, then listeners, then file.
        String line = String.format("%s - %s", timestamp(), msg);
        addRecentLine(line);
        notifyListeners(line);
        if (logToFile) {
            // A new writer is needed after a purge, because a Thread can be started only once.
            if (fileWriter == null) {
                fileWriter = new FileLogWriter();
            }
            // The started flag ensures start() is called at most once per writer instance.
            if (!fileWriter.isStarted()) {
                fileWriter.startWriting(logFilePath);
            }
            fileWriter.enqueue(line);
        }
    }

    private static String timestamp() {
        long time = System.currentTimeMillis();

        //set the format here
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Locale.getDefault());
        return fmt.format(new Date(time));
    }

    public interface LogListener {
        public void onMessage(String value);
    }

    private static final int LINES = 100;

    private static void addRecentLine(String msg) {
        synchronized (recentLock) {
            // Once the buffer holds 100 lines, the oldest (last) one is removed before the new one
            // is inserted at index 0, so the size stays at 100.
            if (recentLines.size() == LINES) {
                recentLines.removeLast();
            }

            recentLines.add(0, msg);
        }
    }

    /**
     * Get the recent logs stored in the memory queue, if a listener is passed
     * it will be added to the listeners list.
     *
     * A convinience metod to display the logs provied by the logger into the activity
     * in real time.
     */
    public static List getRecentLogs(Context ctx, LogListener listener) {
        // Returns a copy, newest first. Later entries do not change it.
        final Vector vector = new Vector(recentLines.size());

        synchronized (recentLock) {
            // Because the listener is added while recentLock is held, no line can enter the buffer
            // between registering it and taking the copy.
            addListener(ctx, listener);

            for (Iterator iterator = recentLines.iterator(); iterator.hasNext();) {
                String line = (String)iterator.next();
                vector.add(line);
            }

            return vector;
        }
    }

    /**
     * Remove the log file - cannot be undeleted
     */
    public static boolean deleteLogFile() {
        // Returns false when the path is unknown or the delete fails.
        if (!TextUtils.isEmpty(logFilePath)) {
            final File f = new File(logFilePath);
            return f.delete();
        }

        return false;
    }

    /**
     * A single consumer thread: any thread can call enqueue, and run writes the lines in the order
     * they were queued.
     */
    public static class FileLogWriter extends Thread {

        /**
         * Static, so every writer instance, including one created after a purge, shares this
         * monitor.
         */
        private static Object lock = new Object();
        /**
         * volatile so that a stop set by stopWriting or purge on another thread is seen by run.
         */
        private volatile boolean stopped = false;
        private LinkedList queue = new LinkedList();
        private boolean started;

        @Override
        public void run() {
            // The flag is checked only between lines. A thread waiting in takeLine stays there
            // until enqueue notifies it.
            while (!stopped) {
                //get the line otherwise block and wait untill notified
                final String line = takeLine();

                // write the log
                writeLine(line);
            }
        }

        public void startWriting(String logFilePth) {
            started = true;
            start();
        }

        public void stopWriting() {
            stopped = true;
        }

        public boolean isStarted() {
            return started;
        }

        public void enqueue(String line) {
            synchronized (lock) {
                queue.add(line);
                // Wakes the writer thread if it is waiting in takeLine.
                lock.notifyAll();
            }
        }

        public void purge() {
            synchronized (lock) {
                // Queued lines that were never written are dropped before the file is deleted.
                queue.clear();

                if (!TextUtils.isEmpty(logFilePath)) {
                    // delete the log file
                    final File f = new File(logFilePath);
                    if (f.exists()) {
                        if (f.delete()) {
                            Log.i(TAG, "deleted log file");
                        } else {
                            Log.w(TAG, "cannot delete log file");
                        }
                    }
                }

                // then stop the logging
                stopped = true;
            }
        }

        private String takeLine() {
            synchronized (lock) {
                try {
                    if (queue.size() == 0) {
                        lock.wait();
                    }
                    // If the queue is still empty here, removeFirst throws. That case and an
                    // interrupt both return "", which writeLine skips.
                    return (String)queue.removeFirst();
                } catch (InterruptedException e) {
                    System.out.println("Thread interrupted");
                    return "";
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }

            }

        }

        // write the log
        private void writeLine(String line) {
            if (!TextUtils.isEmpty(line)) {
                File f;
                BufferedWriter b = null;

                try {
                    f = new File(logFilePath);

                    // read the maxsize if not set
                    if (maxFileSizeMb <= 0) {
                        // Uses the prefs set by init.
                        maxFileSizeMb = prefs.getInt("log_file_max_size", 10);
                    }

                    if (!f.exists()) {
                        f.createNewFile();
                    } else {
                        // With the default of 10, the limit is 10 * 1024 * 1024 = 10485760 bytes.
                        // A larger file is deleted and recreated empty before the line is
                        // appended, so its earlier contents are lost.
                        if (f.length() > maxFileSizeMb * 1024 * 1024) {
                            f.delete();
                            f.createNewFile();
                        }
                    }

                    // The file is opened in append mode for each line and closed in finally, and
                    // closing flushes the line to disk.
                    b = new BufferedWriter(new FileWriter(logFilePath, true));
                    b.append(line);
                    b.newLine();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (b != null) {
                        try {
                            b.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

}
