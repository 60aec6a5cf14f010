/*
 * A shared callback with no state, which PermissionRequestKt attaches to activity permission
 * requests. When PermissionX asks for a rationale, it shows the library's reason dialog for the
 * listed permissions, with the permission_explain message and OK and Cancel labels.
 */
package com.quavovo.hsing.ui.util;

import com.valtemex.hsing.R;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.quavovo.hsing.HSingApplication;

import java.util.List;

final class ExplainPermissionCallback implements ExplainReasonCallback {
	
	public static final ExplainPermissionCallback INSTANCE = new ExplainPermissionCallback();
	
	@Override
	public final void onExplainReason(ExplainScope scope, List<String> it) {
		scope.showRequestReasonDialog(it, HSingApplication.getStringById(R.string.permission_explain), HSingApplication.getStringById(R.string.ok), HSingApplication.getStringById(R.string.cancel));
	}
}
