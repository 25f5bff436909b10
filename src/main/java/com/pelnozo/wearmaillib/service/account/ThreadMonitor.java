/*
 * Tracks the per-account scan threads running in a shared thread pool and periodically repairs
 * them. Threads register through addThread and removeThread, and the list is guarded by the
 * instance lock. startMonitor launches a daemon thread that every 30 minutes logs the pool's
 * counters and calls recoverThreads. There, checkPoolHealth compares the pool's active count with
 * the account count and the tracked list; an unhealthy pool is handed to the ServiceRestarter,
 * otherwise stalled threads found by isThreadFresh are interrupted. Either repair ends with a
 * broadcast of the start action.
 */
package com.pelnozo.wearmaillib.service.account;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.AppLog;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadMonitor implements Runnable {

    private final static String LOG_TAG = ThreadMonitor.class.getName();

    /**
     * Volatile because startMonitor reads it on the caller's thread while run clears it on exit.
     */
    private volatile Thread monitorThread;
    /**
     * Raw list of AccountScanThread, touched only while holding this object's lock.
     */
    private ArrayList threads = new ArrayList();
    /**
     * Volatile so a stopMonitor call from another thread is seen by the loop in run.
     */
    private volatile boolean running = true;
    private ThreadPoolExecutor pool;
    private ServiceRestarter restarter;
    private Context context;

    public ThreadMonitor(Context context, ThreadPoolExecutor pool, ServiceRestarter restarter) {
        this.context = context;
        this.pool = pool;
        this.restarter = restarter;
    }

    /**
     * Returns true only when a tracked thread for the account exists and is not idle; an unknown
     * account and an idle thread both give false.
     */
    public boolean isThreadStopped(int accountId) {
        boolean isAnyThreadStopped = false;
        AccountScanThread scanThread = findThread(accountId);
        if (scanThread != null) {
            if (scanThread.isIdle()) {
                Log.i(LOG_TAG, "isScanning(): " + true);
            } else {
                Log.i(LOG_TAG, "isScanning(): thread stopped; " + false);
                isAnyThreadStopped = true;
            }
        }
        return isAnyThreadStopped;
    }

    /**
     * Returns the first tracked thread whose getAccountId() equals accountId, or null when none does.
     */
    private synchronized AccountScanThread findThread(int accountId) {
        AccountScanThread accountThread = null;
        Iterator itrThreads = threads.iterator();

        while (itrThreads.hasNext()) {
            accountThread = (AccountScanThread) itrThreads.next();
            if (accountThread.getAccountId() == accountId) {
                break;
            }
            // Reset after each mismatch so the loop ends with null when no thread matches.
            accountThread = null;
        }
        return accountThread;
    }

    public synchronized void stopAll() {
        Iterator itr = this.threads.iterator();
        while (itr.hasNext()) {
            AccountScanThread thread = (AccountScanThread) itr.next();
            int accountId = thread.getAccountId();
            // Zeroing the stored last scan time makes isScanWindowOpen treat the account as due on
            // its next check, once uptime exceeds the interval.
            ScanScheduler.updateLastScanTime(context, accountId, 0);
            thread.interruptIdle();
        }
        // The threads are only interrupted, but the list is emptied, so they are no longer tracked
        // or recovered afterwards.
        threads.clear();
    }

    public synchronized void addThread(AccountScanThread thread) {
        this.threads.add(thread);
    }

    public synchronized void removeThread(AccountScanThread thread) {
        this.threads.remove(thread);
    }

    /**
     * Returns true as soon as any tracked thread is not idle; an empty list gives false.
     */
    public synchronized boolean hasStoppedThread() {
        boolean isScanning = false;

        Iterator itrThreads = threads.iterator();
        while (itrThreads.hasNext()) {
            AccountScanThread accountThread = (AccountScanThread) itrThreads.next();
            if (!accountThread.isIdle()) {
                isScanning = true;
                break;
            }
        }

        return isScanning;
    }

    public void startMonitor() {
        // A second call while the monitor thread exists only logs; the reference is cleared only
        // when run exits.
        if (monitorThread != null) {
            Log.w(LOG_TAG, "monitor thread already running");
        } else {
            running = true;
            monitorThread = new Thread(this);
            // Daemon so the monitor cannot keep the process alive on its own.
            monitorThread.setDaemon(true);
            monitorThread.start();
        }
    }

    public void stopMonitor() {
        // Only clears the flag; the loop sees it after the current 30-minute sleep, and
        // monitorThread stays set until then.
        running = false;
    }

    @Override
    public void run() {
        try {
            while (running) {
                Object arg;
                String outputFmt = "[monitor] [pool: %d, core pool: %d, max pool: %d] Active: %d, Completed: %d, Task: %d, isShutdown: %s, isTerminated: %s";
                arg = String.format(Locale.getDefault(), outputFmt,
                        pool.getPoolSize(), pool.getCorePoolSize(),
                        pool.getMaximumPoolSize(), pool.getActiveCount(),
                        pool.getCompletedTaskCount(), pool.getTaskCount(),
                        pool.isShutdown(), pool.isTerminated());
                Log.i(LOG_TAG, (String) arg);

                recoverThreads();
                // An interrupt during this sleep throws InterruptedException, which the catch
                // below absorbs, ending the loop.
                Thread.sleep(1800000L); // 30 minutes
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so startMonitor can launch a new thread after this one ends for
            // any reason.
            monitorThread = null;
        }
        Log.i(LOG_TAG, "run complete");
    }

    public void recoverThreads() {
        // Holding the lock for the whole pass keeps addThread and removeThread from changing the
        // list while it is checked; the inner block re-enters the same lock.
        synchronized (this) {
            boolean restart = false;
            boolean poolHealthy = checkPoolHealth();

            if (poolHealthy) {
                synchronized (this) {
                    Iterator itrThreads = threads.iterator();

                    // Reset every thread that has shown no activity for too long.
                    while (itrThreads.hasNext()) {
                        AccountScanThread accountThread = (AccountScanThread) itrThreads.next();
                        // Each thread is checked inside its own try, so an exception from one does
                        // not skip the rest.
                        try {
                            if (!isThreadFresh(accountThread)) {
                                AppLog.warning(LOG_TAG, "Reseting account thread: " +
                                        accountThread.getDescription());
                                accountThread.interruptIdle();
                                restart = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else { // pool is not healthy: restart it
                AppLog.warning(LOG_TAG, "Reseting account service");
                Log.w(LOG_TAG, "Service not within normal parameters -- restarting it to clear any problems");

                // What gets rebuilt is up to the restarter supplied to the constructor.
                restarter.restart();

                restart = true;
            }

            // Something was reset: broadcast the start action.
            if (restart) {
                // The broadcast carries only the start action, with no component set.
                Intent intent = new Intent();
                intent.setAction(AppConfig.startAction);
                context.sendBroadcast(intent);
            }
        }
    }

    // Check the health of the pool by comparing the pool's active count
    // with the number of accounts and with the tracked threads.
    // On a healthy service, these should all be equal.

    private boolean checkPoolHealth() {
        boolean isHealthy = true;
        String message;

        // A shutdown or terminated pool is unhealthy outright; the count checks run only on a live
        // pool.
        if (pool.isShutdown()) {
            AppLog.warning(LOG_TAG, "pool shutdown");
            isHealthy = false;
        } else if (pool.isTerminated()) {
            Log.w(LOG_TAG, "pool termianted");
            isHealthy = false;
        } else {
            int poolCount = pool.getActiveCount();
            long numAccounts = ProviderUris.AccountHelper.countAccounts(context);
            String accountsLog;

            // The pool count should eual the number of accounts
            // (and should also equal the tracking count).
            if (poolCount > numAccounts) {
                accountsLog = "009: active count is greater than account count: (" + poolCount + ", " + numAccounts + ")";
                AppLog.info(LOG_TAG, accountsLog);

                // Subtracts the number of idle tracked threads from the pool's active count.
                int activeCount = poolCount - countScanning();
                if (activeCount == numAccounts) {
                    accountsLog = "006: active count correct -- Cancelled threads exist";
                    AppLog.debug(LOG_TAG, accountsLog);
                } else {
                    accountsLog = "007: active thread count exceeds account count";
                    AppLog.debug(LOG_TAG, accountsLog);
                }

                // The only count-based failure: more than five active threads per account plus
                // one. Example: with 2 accounts the limit is 11, so 12 active threads make the
                // pool unhealthy and lead to a restart. The other mismatches are only logged.
                if (poolCount > ((numAccounts * 5) + 1)) {
                    accountsLog = "008: Active thread count high";
                    AppLog.error(LOG_TAG, accountsLog);
                    return false;
                }
            } else if (poolCount < numAccounts) {
                accountsLog = "010: Not all accounts running";
                AppLog.debug(LOG_TAG, accountsLog);
            } else {
                accountsLog = "011: All accounts running";
                AppLog.debug(LOG_TAG, accountsLog);
            }

            // The pool count should equal the tracked thread count.

            int trackingCount = threads.size();
            // Compares against the tracked list size; all three outcomes only log and leave
            // isHealthy unchanged.
            if (poolCount > trackingCount) {
                message = "005: pool active count is greater than the recorded active count: (" + poolCount + ", " + trackingCount + ")";
                AppLog.debug(LOG_TAG, message);
            } else if (poolCount < trackingCount) {
                Log.e(LOG_TAG, "Tracked account not completed");
                message = "004: pool active count is less than the recorded active count: (" + poolCount + ", " + trackingCount + ")";
                AppLog.debug(LOG_TAG, message);
            } else {
                message = "003: pool is consistent: (" + poolCount + ", " + trackingCount + ")";
                AppLog.debug(LOG_TAG, message);
            }
        }
        return isHealthy;
    }

    /*
     * Return true if the thread is finished, idle, or was active recently
     * (within 10 minutes for push accounts, 2 minutes otherwise),
     * or false if it has stalled and needs a reset.
     */
    private boolean isThreadFresh(AccountScanThread thread) {
        boolean isFresh = false;
        String description = thread.getDescription();

        // A quick check to see if a thread is alive.
        if ((!thread.isFinished()) && (!thread.isIdle())) {
            long lastActivity = thread.getLastActivity();
            int checkInterval = thread.getCheckInterval();
            long timer = 120000;

            // An interval of -1, the push case, is allowed ten minutes of silence instead of two.
            if (checkInterval == -1) {
                timer = 600000;
            }

            // Example: last activity 150000 ms ago exceeds 120000 for an interval account, so that
            // thread is stale, while a push account stays fresh.
            long silence = SystemClock.elapsedRealtime() - lastActivity;
            if (silence > timer) {
                String outputMsg;
                if (checkInterval == -1) {
                    outputMsg = "001: No activity -- Refreshing push email account thread: " + description;
                    AppLog.debug(LOG_TAG, outputMsg);
                } else {
                    outputMsg = "002: No activity -- Refreshing interval account thread: " + description;
                    AppLog.debug(LOG_TAG, outputMsg);
                }
            } else {
                isFresh = true;
                String outputMsg = "Account active and fresh: " + description;
                Log.i(LOG_TAG, outputMsg);
            }
        } else {
            isFresh = true;
            String outputMsg = "account thread not alive: " + description;
            Log.i(LOG_TAG, outputMsg);
        }
        return isFresh;
    }

    /**
     * Counts the tracked threads whose isIdle() returns true.
     */
    private synchronized int countScanning() {
        Iterator itrThreads;
        int stoppedCount = 0;
        itrThreads = this.threads.iterator();
        while (itrThreads.hasNext()) {
            AccountScanThread aThread = (AccountScanThread) itrThreads.next();
            if (aThread.isIdle()) {
                stoppedCount++;
            }
        }

        return stoppedCount;
    }

    /**
     * Called by recoverThreads when checkPoolHealth reports the pool unhealthy.
     */
    interface ServiceRestarter {
        void restart();
    }

}
