package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.ResourceHelper;
import com.valtemex.hsing.R;

import java.io.Serializable;

/** A user of a charm rank and the charm value the rank counts; subclasses count other values. */
public class CharmUserItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserInfo mUserInfo;
    public int mValue;

    /** The label of mValue. */
    public String getItemValueText() {
        return ResourceHelper.getInstance().getString(R.string.obtain_charm);
    }
}
