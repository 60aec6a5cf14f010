package com.quavovo.hsing.room.live.viewmodel;

import app.hints.ab;

import com.quavovo.hsing.room.live.bean.LiveGiftRecord;

import h.f.a.a_2;
import h.f.b.m;

/**
 * Every invoke() builds a new GiftRecordPagingSource and hands it this initializer, not the view
 * model.
 */
final  class GiftRecordCacheInitializer extends m<ab<Integer,LiveGiftRecord>> implements a_2<ab<Integer,LiveGiftRecord>>{
    final  LiveGiftRecordViewModel repository;
    @Override
    public final ab<Integer,LiveGiftRecord> invoke() {
        return new GiftRecordPagingSource(this);
    }
    GiftRecordCacheInitializer(LiveGiftRecordViewModel repository) {
        super(0);
        this.repository=repository;
    }
}
