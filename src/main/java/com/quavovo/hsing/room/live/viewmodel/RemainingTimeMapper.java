package com.quavovo.hsing.room.live.viewmodel;

// Maps an elapsed value to what remains of the base time (baseTime - elapsed).
final class RemainingTimeMapper<T, R> implements io.reactivex.rxjava3.functions.Function<Long, Long> {
    final long baseTime;

    RemainingTimeMapper(long baseTime) {
        this.baseTime = baseTime;
    }

    /**
     * Transforms an elapsed time into the time remaining from the base time.
     * @param preciselyTime the elapsed time
     * @return the base time minus the elapsed time
     */
    @Override
    public final Long apply(Long preciselyTime) {
        // A null input throws on unboxing. Base 60000 and elapsed 75000 give -15000, which is not
        // clamped to zero.
        return baseTime - preciselyTime;
    }
}
