/*
 * Acts as a zero-argument Kotlin function that builds a new gift-record paging source on every
 * invoke, handing that source this initializer so it can reach the view model given at
 * construction.
 */
package com.quavovo.hsing.room.live.viewmodel;

import androidx.paging.PagingSource;

import com.quavovo.hsing.room.live.bean.LiveGiftRecord;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GiftRecordCacheInitializer extends Lambda<PagingSource<Integer,LiveGiftRecord>> implements Function0<PagingSource<Integer,LiveGiftRecord>>{
    final  LiveGiftRecordViewModel repository;

    public LiveGiftRecordViewModel getRepository() {
        return repository;
    }
    @Override
    public final PagingSource<Integer,LiveGiftRecord> invoke() {
        return new GiftRecordPagingSource(this);
    }
    GiftRecordCacheInitializer(LiveGiftRecordViewModel repository) {
        // Arity zero matches the Function0 contract of invoke taking no arguments.
        super(0);
        this.repository=repository;
    }
}
