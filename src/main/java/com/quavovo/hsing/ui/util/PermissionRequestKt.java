/*
 * Builds PermissionX requests for an activity or a fragment, with the rationale and go-to-settings
 * dialogs already attached from the shared singleton callbacks. The caller still has to start the
 * request on the returned builder, for example by calling its request method with a result
 * callback.
 */
package com.quavovo.hsing.ui.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.PermissionBuilder;

import java.util.Arrays;

public final class PermissionRequestKt {
	/**
	 * activity 申请权限
	 */
	public static final PermissionBuilder requestPermissions(FragmentActivity ac, String... permissions) {
		
		// The activity path uses ExplainPermissionCallback and SettingPermissionCallback. The
		// varargs become a fixed-size list, and passing no permissions gives an empty list.
		PermissionBuilder builder = PermissionX.init(ac).permissions(Arrays.asList(permissions));
		builder.onExplainRequestReason(ExplainPermissionCallback.INSTANCE);
		builder.onForwardToSettings(SettingPermissionCallback.INSTANCE);
		return builder;
	}
	
	/**
	 * fragment 申请权限
	 */
	public static final PermissionBuilder requestPermissions(Fragment fr, String... permissions) {
		
		// The fragment path attaches the fragment callbacks, which show the same texts as the
		// activity ones.
		PermissionBuilder builder = PermissionX.init(fr).permissions(Arrays.asList(permissions));
		builder.onExplainRequestReason(FragmentExplainCallback.INSTANCE);
		builder.onForwardToSettings(FragmentSettingCallback.INSTANCE);
		return builder;
	}
}
