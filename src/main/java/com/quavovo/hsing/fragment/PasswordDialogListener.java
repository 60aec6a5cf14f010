/*
 * Applies a chosen password to EnterPermissionFragment when a dialog item is selected: it cancels
 * the dialog, stores the password on the fragment, shows it in passwordTv through a Locale.US
 * format string, then triggers the activity's back press.
 */
package com.quavovo.hsing.fragment;

import com.valtemex.hsing.R;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.CustomDialog;

import java.util.Locale;

class PasswordDialogListener
  implements ItemSelectListener
{
  final EnterPermissionFragment fragment;
  final String password;

  PasswordDialogListener(EnterPermissionFragment fragment, String password)
  {
    this.fragment = fragment;
    this.password = password;
  }
  
  @Override
  public void onSelect(CustomDialog dialog, int which)
  {
    dialog.cancel();
    this.fragment.password = this.password;
    this.fragment.passwordTv.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.enter_by_passward_s), new Object[] { this.fragment.password }));
    this.fragment.getActivity().onBackPressed();
  }
}
