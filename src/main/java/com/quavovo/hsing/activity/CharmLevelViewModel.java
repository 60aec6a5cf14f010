/*
 * Holds the current charm level as LiveData so that observers follow the screen lifecycle.
 * setLevel uses setValue, so it must be called on the main thread.
 */
package com.quavovo.hsing.activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class CharmLevelViewModel extends ViewModel {

    private final MutableLiveData<Integer> level = new MutableLiveData<Integer>();

    public final void setLevel(int n) {
        this.level.setValue(n);
    }

    public final MutableLiveData<Integer> getLevel() {
        return this.level;
    }
}
