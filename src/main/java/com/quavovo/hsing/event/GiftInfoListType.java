/*
 * Gives Gson the full generic type List<? extends LGiftInfo> for parsing a JSON array.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.LGiftInfo;

import java.util.List;

public final class GiftInfoListType extends TypeToken<List<? extends LGiftInfo>> {
    GiftInfoListType() {
        super();
    }
}
