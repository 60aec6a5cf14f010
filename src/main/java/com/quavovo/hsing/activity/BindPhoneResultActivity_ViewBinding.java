/*
 * ButterKnife binder for BindPhoneResultActivity. The constructor finds the content and tip
 * TextViews in the source view and assigns them to the target's fields; findRequiredViewAsType
 * fails if a view is missing or has the wrong type. unbind clears both fields and the target, and
 * a second call throws IllegalStateException.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;

public class BindPhoneResultActivity_ViewBinding implements Unbinder {
  private BindPhoneResultActivity target;

  public BindPhoneResultActivity_ViewBinding(BindPhoneResultActivity target, View source) {
    this.target = target;

    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mTip = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.tip, "field 'mTip'", TextView.class);
  }

  @Override
  public void unbind() {
    BindPhoneResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mTip = null;
  }
}
