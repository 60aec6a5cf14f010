/*
 * Holds the cache file names, log tag and tuning numbers for StatisticReporter. Its constructor
 * and task use literals for 500, 100000 and 3000, so changing MAX_COUNT, MAX_SIZE, TASK_INTERVAL
 * or DEF_INTERVAL here does not affect those.
 */
package sg.bigo.opensdk.libreport.statistic;

public final class StatisticReporterKt {
    public static final String CUR_CACHE = "aestron_cache_cur";
    public static final String CacheName = "aestron_cache";
    public static final long DEF_INTERVAL = 3000;
    public static final int MAX_COUNT = 500;
    public static final long MAX_SIZE = 100000;
    public static final String OLD_CACHE = "aestron_cache_old";
    public static final String TAG = "StatisticReporter";
    public static final long TASK_INTERVAL = 500;
    public static final String TEST_CACHE_LAST = "aestron_cache_test";
}
