/*
 * The rationale callback for fragment permission requests built by PermissionRequestKt. It shows
 * PermissionX's reason dialog for the given permissions with the same permission_explain text and
 * OK and Cancel labels as the activity version.
 */
package com.quavovo.hsing.ui.util;

import com.valtemex.hsing.R;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.quavovo.hsing.HSingApplication;

import java.util.List;

final class FragmentExplainCallback implements ExplainReasonCallback {
	
	public static final FragmentExplainCallback INSTANCE = new FragmentExplainCallback();
	
	@Override
	public final void onExplainReason(ExplainScope scope, List<String> it) {
		scope.showRequestReasonDialog(it, HSingApplication.getStringById(R.string.permission_explain), HSingApplication.getStringById(R.string.ok), HSingApplication.getStringById(R.string.cancel));
	}
}
