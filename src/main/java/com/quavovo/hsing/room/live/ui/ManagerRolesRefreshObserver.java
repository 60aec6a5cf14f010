/*
 * Copies the ulist of a non-null roles result into LiveManagerActivity's user list and refreshes
 * the empty state to match.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveRolesInfo;

final class ManagerRolesRefreshObserver implements Observer<LiveRolesInfo> {
    final LiveManagerActivity activity;

    ManagerRolesRefreshObserver(LiveManagerActivity liveManagerActivity) {
        this.activity = liveManagerActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(LiveRolesInfo liveRolesInfo) {
        // Skipping null keeps the last loaded list instead of clearing it.
        if (liveRolesInfo != null) {
            LiveManagerActivity.setUserList(this.activity, liveRolesInfo.getUlist());
            LiveManagerActivity.refreshEmptyState(this.activity);
        }
    }
}
