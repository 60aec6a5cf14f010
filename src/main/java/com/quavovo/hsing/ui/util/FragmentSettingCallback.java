/*
 * A fragment-side callback for permissions that PermissionX says must be granted in system
 * settings. It shows the library's forward-to-settings dialog with the permission_setting message
 * and OK and Cancel labels; PermissionRequestKt uses its single instance.
 */
package com.quavovo.hsing.ui.util;

import com.valtemex.hsing.R;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.request.ForwardScope;
import com.quavovo.hsing.HSingApplication;

import java.util.List;

final class FragmentSettingCallback implements ForwardToSettingsCallback {
	
	public static final FragmentSettingCallback INSTANCE = new FragmentSettingCallback();
	
	@Override
	public final void onForwardToSettings(ForwardScope scope, List<String> it) {
		scope.showForwardToSettingsDialog(it, HSingApplication.getStringById(R.string.permission_setting), HSingApplication.getStringById(R.string.ok), HSingApplication.getStringById(R.string.cancel));
	}
}
