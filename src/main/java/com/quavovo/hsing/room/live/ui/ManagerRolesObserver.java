/*
 * Replaces LiveManagerActivity's user list with the ulist of each non-null roles result, then
 * refreshes its empty state.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveRolesInfo;

final class ManagerRolesObserver implements Observer<LiveRolesInfo> {
    final LiveManagerActivity activity;

    ManagerRolesObserver(LiveManagerActivity liveManagerActivity) {
        this.activity = liveManagerActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(LiveRolesInfo liveRolesInfo) {
        // Null results are ignored, so the previous list stays shown.
        if (liveRolesInfo != null) {
            LiveManagerActivity.setUserList(this.activity, liveRolesInfo.getUlist());
            LiveManagerActivity.refreshEmptyState(this.activity);
        }
    }
}
