/*
 * Same handling as the other role-removal observer for LiveManagerActivity. A result moving the
 * user to role 10 drops the selected row from the user list, and the empty state is then
 * refreshed.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.SetRoleInfo;

final class ManagerRoleRemoveRefreshObserver implements Observer<SetRoleInfo> {
    final LiveManagerActivity activity;

    ManagerRoleRemoveRefreshObserver(LiveManagerActivity liveManagerActivity) {
        this.activity = liveManagerActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(SetRoleInfo setRoleInfo) {
        boolean shouldRemove = true;
        // Only to_role 10 counts; null or other roles skip removal entirely.
        if (setRoleInfo == null || setRoleInfo.getTo_role() != 10) {
            shouldRemove = false;
        }
        // Removal happens only while the selected position is below the current list size, so a
        // stale position past the end is ignored.
        if (shouldRemove && LiveManagerActivity.getUserList(this.activity).size() > LiveManagerActivity.getSelectedPosition(this.activity)) {
            LiveManagerActivity.getUserList(this.activity).remove(LiveManagerActivity.getSelectedPosition(this.activity));
            LiveManagerActivity.refreshEmptyState(this.activity);
        }
    }
}
