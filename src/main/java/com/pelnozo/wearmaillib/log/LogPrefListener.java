/*
 * Listens for changes to the "log_file" preference and copies the new value into Logger.logToFile.
 * Turning it off purges the writer, which clears its queue, deletes the log file and stops it, and
 * then drops it. writeEntry builds a fresh writer if file logging is turned on again.
 */
package com.pelnozo.wearmaillib.log;

import android.content.SharedPreferences;

class LogPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        //global log
        if ("log_file".equals(key)) {
            Logger.logToFile = Logger.prefs.getBoolean("log_file", false);
            if (!Logger.logToFile) {
                if (Logger.fileWriter != null) {
                    Logger.fileWriter.purge();
                    Logger.fileWriter = null;
                }
            }
        }
    }

}
