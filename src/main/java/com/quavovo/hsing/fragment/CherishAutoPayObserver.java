/*
 * Handles the result of toggling auto-pay on one joined cherish entry. The observed map carries an
 * entry keyed by the row's position in the fragment's cherish list, and its Resource holds a
 * status message and a Boolean result. A non-empty message is shown as a toast and nothing else
 * changes. Otherwise a true result flips the bean's is_auto flag, refreshes that row and shows a
 * confirmation dialog when auto-pay was turned on. A false result shows a network tip and redraws
 * the row from its unchanged bean.
 */
package com.quavovo.hsing.fragment;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.bean.CherishBean;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.views.AppToast;

import java.util.HashMap;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class CherishAutoPayObserver<T> implements Observer<HashMap<Integer, Resource<Boolean>>> {
    final CherishJoinedFragment fragment;

    CherishAutoPayObserver(CherishJoinedFragment cherishJoinedFragment) {
        this.fragment = cherishJoinedFragment;
    }

    @Override
    public final void onChanged(HashMap<Integer, Resource<Boolean>> hashMap) {
        Set<Integer> keys = hashMap.keySet();
        Intrinsics.checkNotNullExpressionValue(keys, "it.keys");
        // Only the first key is used, so the map is expected to hold one entry; an empty map makes
        // the [0] access throw, and with several keys HashMap iteration order decides which one is
        // taken.
        int intValue = CollectionsKt.toIntArray(keys)[0];
        Resource<Boolean> resource = hashMap.get(intValue);
        Resource.ResponseStatus responseStatus;
        CharSequence message;
        Boolean valueOf;
        // valueOf stays null when the resource, its status or the message is null, and
        // checkNotNull below then throws, so every update must carry a non-null status message,
        // empty when the call succeeded.
        if (resource != null && (responseStatus = resource.status) != null && (message = responseStatus.message) != null) {
            valueOf = message.length() > 0;
        } else {
            valueOf = null;
        }
        Intrinsics.checkNotNull(valueOf);
        if (valueOf) {
            // the request failed with a message from the server
            Context context = this.fragment.getContext();
            String text = null;
            if (resource != null) {
                Resource.ResponseStatus status = resource.status;
                if (status != null) {
                    text = status.message;
                }
            }
            AppToast.showText(context, text);
            return;
        }
        Boolean booleanValue;
        if (resource != null) {
            booleanValue = resource.data;
        } else {
            booleanValue = null;
        }
        // Once the message is empty, data must be non-null; a null data throws here.
        Intrinsics.checkNotNull(booleanValue);
        if (booleanValue) {
            CherishBean cherishBean = (CherishBean) CherishJoinedFragment.getCherishList(this.fragment).get(intValue);
            Integer isAuto;
            if (cherishBean != null) {
                isAuto = cherishBean.is_auto();
            } else {
                isAuto = null;
            }
            Intrinsics.checkNotNull(isAuto);
            // Example: row 3 has is_auto 1, so it becomes 0 and only the row refresh follows; with
            // is_auto 0, or any value other than 1, it becomes 1 and the dialog below names the
            // anchor.
            if (isAuto.intValue() == 1) {
                cherishBean = (CherishBean) CherishJoinedFragment.getCherishList(this.fragment).get(intValue);
                if (cherishBean != null) {
                    cherishBean.set_auto(0);
                }
            } else {
                cherishBean = (CherishBean) CherishJoinedFragment.getCherishList(this.fragment).get(intValue);
                if (cherishBean != null) {
                    cherishBean.set_auto(1);
                }
                Object nick = null;
                CherishBean anchorBean = (CherishBean) CherishJoinedFragment.getCherishList(this.fragment).get(intValue);
                if (anchorBean != null) {
                    UserInfo anchorInfo = anchorBean.getAnchor_info();
                    if (anchorInfo != null) {
                        nick = anchorInfo.nick;
                    }
                }
                Object[] formatArgs = new Object[]{nick};
                // The anchor's nick is formatted into the success text; a missing bean or anchor
                // info passes null as the format argument.
                String a = StringUtil.format(HSingApplication.getResString(R.string.cherish_auto_pay_success), formatArgs);
                Intrinsics.checkNotNullExpressionValue(a, "StringUtil.format(HSingA…tion]?.anchor_info?.nick)");
                String confirm = ValuesUtil.getInstance().getText(R.string.confirm);
                Intrinsics.checkNotNullExpressionValue(confirm, "ValuesUtil.getInstance().getText(R.string.confirm)");
                CherishJoinedFragment.showDialogFor(this.fragment, a, confirm, false, null, null);
            }
            CherishJoinedFragment.getCherishAdapter(this.fragment).refreshItem(intValue);
        } else {
            // The bean was not changed on this path, so refreshing the row puts the control back
            // to its stored state.
            AppToast.showText(this.fragment.getContext(), HSingApplication.getResString(R.string.net_is_invalid_tip));
            Integer isAuto = null;
            CherishBean cherishBean = (CherishBean) CherishJoinedFragment.getCherishList(this.fragment).get(intValue);
            if (cherishBean != null) {
                isAuto = cherishBean.is_auto();
            }
            Intrinsics.checkNotNull(isAuto);
            isAuto.intValue();
            CherishBean cherishBean2 = (CherishBean) CherishJoinedFragment.getCherishList(this.fragment).get(intValue);
            if (cherishBean2 != null) {
                cherishBean2.is_auto();
            }
            CherishJoinedFragment.getCherishAdapter(this.fragment).refreshItem(intValue);
        }
    }
}
