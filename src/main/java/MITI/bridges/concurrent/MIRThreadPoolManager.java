/*
 * Runs a batch of tasks on a fixed-size thread pool and logs progress as they finish. A static
 * initializer reads the JVM architecture and CPU count once, and computeWorkerThreadsCount uses
 * them to turn a user setting into a thread count. invokeTasks records the batch size and scales
 * the print step before invoking all tasks. afterExecute runs on worker threads and compares each
 * completion count with that stored size.
 */
package MITI.bridges.concurrent;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;
import MITI.util.thread.SimpleThreadPool;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.Collection;

public class MIRThreadPoolManager extends SimpleThreadPool
{
    private static final int WORKER_THREADS_AUTO = -1;
    private static final int DEFAULT_PRINT_STEP = 10;
    private static final int MAX_DEFAULT_WORKERS = 6;
    private MIRLogger mainLogger;
    private long tasksCount;
    private boolean displayProgress;
    private int statusPrintStep;
    private static boolean jvm64;
    private static int numCpus;
    
    static {
        MIRThreadPoolManager.jvm64 = false;
        MIRThreadPoolManager.numCpus = 1;
        final OperatingSystemMXBean bean = ManagementFactory.getOperatingSystemMXBean();
        final String arch = bean.getArch();
        if (arch != null) {
            // Any architecture string containing "64", such as "amd64", counts as a 64-bit JVM.
            MIRThreadPoolManager.jvm64 = (arch.indexOf("64") >= 0);
        }
        MIRThreadPoolManager.numCpus = bean.getAvailableProcessors();
    }
    
    private static int getNumWorkerThreads(final int userValue, final boolean limit32Bit) {
        int numThreads = userValue;
        if (userValue == WORKER_THREADS_AUTO) {
            // With the 32-bit limit on a JVM whose architecture lacks "64", automatic mode uses a
            // single thread.
            if (limit32Bit && !MIRThreadPoolManager.jvm64) {
                numThreads = 1;
            }
            else {
                // Leaves one CPU free and caps the count at six: 8 CPUs give 6, 4 give 3, and 1 or
                // 2 give 1.
                numThreads = Math.max(1, Math.min(MIRThreadPoolManager.numCpus - 1, MAX_DEFAULT_WORKERS));
            }
        }
        return numThreads;
    }
    
    private void setStatusPrintStep(final Collection<? extends Task> tasks) {
        // Scaling applies only while the step still equals the default of 10, so a different value
        // set through setStatusPrintStep(int) is kept. For example, 750 tasks give a step of 20.
        if (this.statusPrintStep != DEFAULT_PRINT_STEP) {
            return;
        }
        final int tasksNum = tasks.size();
        if (tasksNum < 200) {
            this.statusPrintStep = 10;
        }
        else if (tasksNum < 500) {
            this.statusPrintStep = 15;
        }
        else if (tasksNum < 1000) {
            this.statusPrintStep = 20;
        }
        else if (tasksNum < 2000) {
            this.statusPrintStep = 25;
        }
        else if (tasksNum < 3000) {
            this.statusPrintStep = 30;
        }
        else if (tasksNum < 4000) {
            this.statusPrintStep = 50;
        }
        else {
            this.statusPrintStep = 100;
        }
    }
    
    public static int computeWorkerThreadsCount(final String workerThreadsStr, final boolean limit32Bit) throws MIRException {
        int workerThreadsNum = 0;
        boolean error = false;
        // A null or empty string selects automatic sizing; a parsed value is used as is.
        if (workerThreadsStr == null || workerThreadsStr.isEmpty()) {
            workerThreadsNum = WORKER_THREADS_AUTO;
        }
        else {
            try {
                workerThreadsNum = Integer.parseInt(workerThreadsStr);
                // Zero, negative numbers and unparsable text are logged and replaced by 1. Since
                // "-1" also fails this check, automatic mode can only be reached through an empty
                // value.
                if (workerThreadsNum < 1) {
                    error = true;
                }
            }
            catch (NumberFormatException e) {
                error = true;
            }
        }
        if (error) {
            BLIB.INVALID_WORKER_THREADS.log(new Object[] { workerThreadsStr });
            workerThreadsNum = 1;
        }
        final int numThreads = getNumWorkerThreads(workerThreadsNum, limit32Bit);
        if (workerThreadsNum == WORKER_THREADS_AUTO) {
            BLIB.AUTO_WORKER_THREADS.log(new Object[] { numThreads });
        }
        else {
            BLIB.NUM_WORKER_THREADS.log(new Object[] { numThreads });
        }
        return numThreads;
    }
    
    public MIRThreadPoolManager(final String name, final int numThreads, final MIRLogger parentLogger) {
        super(name, numThreads);
        this.tasksCount = 0L;
        this.displayProgress = true;
        this.statusPrintStep = DEFAULT_PRINT_STEP;
        this.mainLogger = parentLogger;
    }
    
    public void setStatusPrintStep(final int printStep) {
        this.statusPrintStep = printStep;
    }
    
    public void setDisplayProgress(final boolean displayProgress) {
        this.displayProgress = displayProgress;
    }
    
    public void invokeTasks(final Collection<? extends Task> tasks) {
        try {
            // tasksCount must be set before invokeAll, because afterExecute reads it to detect the
            // last task.
            this.tasksCount = tasks.size();
            this.setStatusPrintStep(tasks);
            this.invokeAll(tasks);
        }
        catch (InterruptedException e) {
            // An interrupt is logged at debug level and not rethrown.
            BLIB.DBG_DEBUG.log(this.mainLogger, e, new Object[] { "Parallel execution was interrupted!" });
        }
    }
    
    @Override
    protected void afterExecute(final Runnable r, final Throwable t) {
        super.afterExecute(r, t);
        // the task that just finished is not yet included in the completed count
        final long completedTasks = this.getCompletedTaskCount() + 1L;
        final boolean lastTask = completedTasks == this.tasksCount;
        // Progress is printed on every statusPrintStep-th completion and on the final one; with a
        // step of 10 and 25 tasks, it prints at 10, 20 and 25.
        if (this.displayProgress && (completedTasks % this.statusPrintStep == 0L || lastTask)) {
            // Worker threads finish concurrently, so logging is serialized on the shared logger.
            synchronized (this.mainLogger) {
                BLIB.STS_TASKS_PROGRESS_INDICATOR.log(this.mainLogger, new Object[] { String.valueOf(completedTasks), String.valueOf(this.tasksCount) });
            }
        }
    }
}
