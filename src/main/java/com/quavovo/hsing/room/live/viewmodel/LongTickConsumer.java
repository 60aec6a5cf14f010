package com.quavovo.hsing.room.live.viewmodel;

/**
 * Passes each Long it receives to InviteViewModel.setCountdownSeconds on the stored controller.
 */
final class LongTickConsumer<T> implements f.b.a.d.d_2<Long> {
    final InviteViewModel controller;

    @Override
    public final void accept(Long l) {
        InviteViewModel inviteViewModel = this.controller;
        InviteViewModel.setCountdownSeconds(inviteViewModel, l.longValue());
    }

    LongTickConsumer(InviteViewModel inviteViewModel) {
        this.controller = inviteViewModel;
    }
}
