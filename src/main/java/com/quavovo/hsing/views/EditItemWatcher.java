/*
 * Forwards each TextWatcher callback to whatever watcher the EditItem holds in its textWatcher
 * field, and does nothing while that field is null.
 */
package com.quavovo.hsing.views;

import android.text.Editable;
import android.text.TextWatcher;

class EditItemWatcher implements TextWatcher {
  final EditItem editItem;

  EditItemWatcher(EditItem item) {
    editItem = item;
  }

  @Override
  public void afterTextChanged(Editable editable) {
    // The field is read on every callback rather than captured once, so a watcher set or cleared
    // on the EditItem after construction takes effect on the next text change.
    if (editItem.textWatcher != null) {
      editItem.textWatcher.afterTextChanged(editable);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    if (editItem.textWatcher != null) {
      editItem.textWatcher.beforeTextChanged(charSequence, start, count, after);
    }
  }

  @Override
  public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    if (editItem.textWatcher != null) {
      editItem.textWatcher.onTextChanged(charSequence, start, before, count);
    }
  }
}
