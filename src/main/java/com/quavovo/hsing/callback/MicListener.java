/*
 * Callback delivering a changed KMicItem through its single method.
 */
package com.quavovo.hsing.callback;

import com.quavovo.hsing.model.KMicItem;

public interface MicListener {
    void onMicChanged(KMicItem kMicItem);
}
