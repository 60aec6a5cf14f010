package com.quavovo.hsing.room.live.viewmodel;

/**
 * Passes each Long it receives to InviteViewModel.updateOriginCountdown on the stored controller.
 */
final class LongTickConsumer implements io.reactivex.rxjava3.functions.Consumer<Long> {
    final InviteViewModel controller;

    @Override
    public final void accept(Long l) {
        InviteViewModel inviteViewModel = this.controller;
        InviteViewModel.updateOriginCountdown(inviteViewModel, l.longValue());
    }

    LongTickConsumer(InviteViewModel inviteViewModel) {
        this.controller = inviteViewModel;
    }
}
