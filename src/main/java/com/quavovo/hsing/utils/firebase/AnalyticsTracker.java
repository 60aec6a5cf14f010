/*
 * Records first-days engagement milestones to Firebase Analytics, keeping running totals in
 * UserPrefs and room entry timestamps in static fields. The first login time saved by
 * saveFirstLoginDay anchors the window checks: the next-day event needs it to be yesterday, while
 * listening time and room entries count only when it is today or yesterday. Room stays need paired
 * calls: onRoomEntered (or startTimer) stamps the entry time, and logRoomStay (or stopTimer) adds
 * the elapsed time to the persisted total and resets the stamp to 0. Each milestone is sent
 * through logEvent, which also writes an info log line.
 */
package com.quavovo.hsing.utils.firebase;

import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserPrefs;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsTracker {

    /**
     * The one shared tracker; INSTANCE refers to the same object, so callers may use either name.
     */
    public static final EventTracker Companion = new EventTracker((DefaultConstructorMarker) null);
    public static final EventTracker INSTANCE = Companion;
    /**
     * Entry timestamps in epoch ms for the current karaoke and live room stays, where 0 means no
     * stay is being timed; they are held only in memory, so a stay still open when the process
     * ends is not added to the totals.
     */
    private static long karaokeEnterTime;
    private static long liveEnterTime;
    private static final FirebaseAnalytics analytics;

    public AnalyticsTracker() {
    }

    public static final long getKaraokeEnterTime() {
        return karaokeEnterTime;
    }

    public static final long getLiveEnterTime() {
        return liveEnterTime;
    }

    public static final FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public static final void setKaraokeEnterTime(long time) {
        karaokeEnterTime = time;
    }

    public static final void setLiveEnterTime(long time) {
        liveEnterTime = time;
    }

    static {
        // Runs once when the class loads, so the application context must already be available;
        // the not-null check throws if getInstance returns null.
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(HSingApplication.getContext());
        Intrinsics.checkNotNullExpressionValue(instance, "FirebaseAnalytics.getIns\u2026Application.getContext())");
        analytics = instance;
    }

    public static final class EventTracker {

        /**
         * Overwrites any earlier value, so calling it again moves the start of the two-day window.
         */
        public final void saveFirstLoginDay() {
            UserPrefs.getInstance().putLong("key_first_login_day", System.currentTimeMillis());
        }

        /**
         * Fires on every call made while the first login day is yesterday, so repeated calls on
         * that day send the event repeatedly.
         */
        public final void logNextDayOpen() {
            long firstLoginDay = UserPrefs.getInstance().getLong("key_first_login_day", 0L);
            if (TimeFormatUtils.isYesterday(firstLoginDay)) {
                this.logEvent("Open_the_app_the_next_day");
            }

        }

        /**
         * Adds playTime in ms to the persisted total while inside the window; 1,200,000 ms is 20
         * minutes. Once reached, every call logs again, e.g. 1,150,000 stored plus 60,000 gives
         * 1,210,000 and logs, and the next call logs too.
         */
        public final void logPlaySongTime(long playTime) {
            long firstLoginDay = UserPrefs.getInstance().getLong("key_first_login_day", 0L);
            if (TimeFormatUtils.isYesterday(firstLoginDay) || TimeFormatUtils.isToday(firstLoginDay)) {
                long total = UserPrefs.getInstance().getLong("key_play_song_timelong", 0L) + playTime;
                UserPrefs.getInstance().putLong("key_play_song_timelong", total);
                if (total >= 1200000L) {
                    this.logEvent("Listen_to_songs_more_than_20mins_in_the_first_two_days");
                }
            }

        }

        /**
         * Always logs the room entry event, then starts a stay timer only inside the window and
         * only while that room kind's persisted total is under 1,800,000 ms (30 minutes); any op
         * other than the two stay event names only logs the entry.
         */
        public final void onRoomEntered(String op) {
            Intrinsics.checkNotNullParameter(op, "op");
            this.logEvent("Enter_any_room");
            long firstLoginDay = UserPrefs.getInstance().getLong("key_first_login_day", 0L);
            if (TimeFormatUtils.isYesterday(firstLoginDay) || TimeFormatUtils.isToday(firstLoginDay)) {
                if (Intrinsics.areEqual(op, "Stay_in_a_karaoke_room_for_a_total_of_more_than_30_minutes_in_the_first_two_days") && UserPrefs.getInstance().getLong("key_stay_kroom_timelong", 0L) < 1800000L) {
                    AnalyticsTracker.setKaraokeEnterTime(System.currentTimeMillis());
                }

                if (Intrinsics.areEqual(op, "Stay_in_a_live_room_for_a_total_of_more_than_30_minutes_in_the_first_two_days") && UserPrefs.getInstance().getLong("key_stay_lroom_timelong", 0L) < 1800000L) {
                    AnalyticsTracker.setLiveEnterTime(System.currentTimeMillis());
                }
            }

        }

        public final void logRoomStay(String op) {
            Intrinsics.checkNotNullParameter(op, "op");
            long total;
            long elapsed;
            // Skipped when no entry stamp is set, so a stop without a matching start, or a second
            // stop, adds nothing. Example: entered at 1,000,000 and stopped at 1,600,000 adds
            // 600,000 ms to the stored total.
            if (Intrinsics.areEqual(op, "Stay_in_a_karaoke_room_for_a_total_of_more_than_30_minutes_in_the_first_two_days") && AnalyticsTracker.getKaraokeEnterTime() > 0L) {
                elapsed = System.currentTimeMillis() - AnalyticsTracker.getKaraokeEnterTime();
                total = UserPrefs.getInstance().getLong("key_stay_kroom_timelong", 0L) + elapsed;
                UserPrefs.getInstance().putLong("key_stay_kroom_timelong", total);
                if (total >= 1800000L) {
                    this.logEvent("Stay_in_a_karaoke_room_for_a_total_of_more_than_30_minutes_in_the_first_two_days");
                }

                // Clearing the stamp ends this stay so the same interval cannot be counted twice.
                AnalyticsTracker.setKaraokeEnterTime(0L);
            }

            if (Intrinsics.areEqual(op, "Stay_in_a_live_room_for_a_total_of_more_than_30_minutes_in_the_first_two_days") && AnalyticsTracker.getLiveEnterTime() > 0L) {
                elapsed = System.currentTimeMillis() - AnalyticsTracker.getLiveEnterTime();
                total = UserPrefs.getInstance().getLong("key_stay_lroom_timelong", 0L) + elapsed;
                UserPrefs.getInstance().putLong("key_stay_lroom_timelong", total);
                if (total >= 1800000L) {
                    this.logEvent("Stay_in_a_live_room_for_a_total_of_more_than_30_minutes_in_the_first_two_days");
                }

                AnalyticsTracker.setLiveEnterTime(0L);
            }

        }

        public final void logEvent(String event) {
            Intrinsics.checkNotNullParameter(event, "event");
            // Sends the event name with no parameters.
            AnalyticsTracker.getAnalytics().logEvent(event, null);
            Log.i("TEST", "logEvent " + event);
        }

        // ---- the names the screens use ----

        public final void trackEvent(String event) {
            logEvent(event);
        }

        /** A room stay of op starts being timed. */
        public final void startTimer(String op) {
            onRoomEntered(op);
        }

        /** The room stay of op ends and is counted. */
        public final void stopTimer(String op) {
            logRoomStay(op);
        }

        /** Each visit of the home screen: the app opened again the day after the first login. */
        public final void onHomeEntered() {
            logNextDayOpen();
        }

        /** A work was listened to for playTime ms. */
        public final void setKaraokeEnterTime(long playTime) {
            // Forwards to logPlaySongTime and leaves the karaoke room entry stamp unchanged,
            // unlike the outer class's setter of the same name.
            logPlaySongTime(playTime);
        }

        private EventTracker() {
        }

        /**
         * Takes an ignored marker argument; this is how Companion is built, since the no-argument
         * constructor is private.
         */
        public EventTracker(DefaultConstructorMarker marker) {
            this();
        }
    }
}
