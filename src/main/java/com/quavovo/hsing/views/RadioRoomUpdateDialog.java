/*
 * Non-cancelable dialog that shows a title and text. On confirm, it posts a close request for the
 * radio room and routes the user according to the reply. setContent stores the title, text and
 * hasKtvRoom flag in the fragment arguments. onCreateView inflates the binding, and
 * onActivityCreated fills the views and wires both buttons, so setContent must come before the
 * dialog is shown. sendCloseRequest shows the loading view and sends the request with this dialog
 * as listener; onResponse hides the loading view, may post room events, and dismisses. The
 * analytics overrides only forward lifecycle calls to the tracking helper.
 */
package com.quavovo.hsing.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

import com.valtemex.hsing.R;
import com.valtemex.hsing.databinding.LayoutDialogRadioRoomUpdateBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ResponseParsers;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.HttpRequest;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class RadioRoomUpdateDialog extends DialogFragment implements HttpRequest.ResponseListener2 {

  private LayoutDialogRadioRoomUpdateBinding binding;

  private HashMap cachedViews;

  /**
   * Empties the view cache when one exists. onDestroyView calls this after the view hierarchy is
   * destroyed.
   */
  public void clearCachedViews() {
    HashMap cachedViews = this.cachedViews;
    if (cachedViews != null) {
      cachedViews.clear();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearCachedViews();
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override
  @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    SensorsDataAutoTrackHelper.trackFragmentResume(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // binding is set in onCreateView, which the fragment lifecycle runs before this method. The
    // else branch throws through the Kotlin runtime, so the throw null after it is never reached.
    if (binding != null) {
      TextView textView = binding.title;
      // requireArguments throws when setContent was never called; a key that is missing yields
      // null.
      textView.setText(requireArguments().getString("title"));
      binding.content.setText(requireArguments().getString("text"));
      binding.cancelButton.setOnClickListener(new RadioRoomUpdateDismissListener(this));
      binding.confirmButton.setOnClickListener(new RadioRoomUpdateClickListener(this));
      return;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      throw null;
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Style 1 is DialogFragment.STYLE_NO_TITLE. Making the dialog non-cancelable means back
    // presses and outside touches do not close it.
    setStyle(1, R.style.LiveInviteDialog);
    setCancelable(false);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // With a context available, builds a plain Dialog in the fragment's theme and sets a window
    // type on it; without one, it falls back to the default dialog.
    if (getContext() != null) {
      Dialog dialog = new Dialog(requireContext(), getTheme());
      Window window = dialog.getWindow();
      if (window != null) {
        window.setType(99);
      }
      return dialog;
    }
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
    ViewDataBinding inflated = DataBindingUtil
        .inflate(layoutInflater, R.layout.layout_dialog_radio_room_update, viewGroup, false);
    Intrinsics.checkNotNullExpressionValue(inflated, "DataBindingUtil.inflate(\u2026update, container, false)");
    binding = ((LayoutDialogRadioRoomUpdateBinding) inflated);
    if (binding != null) {
      View root = binding.getRoot();
      Intrinsics.checkNotNullExpressionValue(root, "binding.root");
      return root;
    }
    Intrinsics.throwUninitializedPropertyAccessException("binding");
    throw null;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      Intrinsics.checkNotNullExpressionValue(dialog, "dialog ?: return");
      Window window = dialog.getWindow();
      if (window != null) {
        Intrinsics.checkNotNullExpressionValue(window, "dialog.window ?: return");
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Flag 2 turns on dimming behind the window so dimAmount 0.2 takes effect. The width is
        // 269dp, -2 is WRAP_CONTENT for the height, and gravity 17 centres the window.
        layoutParams.dimAmount = 0.2F;
        layoutParams.flags |= 2;
        layoutParams.width = DimenUtil.dpToPx(269.0F);
        layoutParams.height = -2;
        layoutParams.gravity = 17;
        window.setAttributes(layoutParams);
        return;
      }
    }
  }

  public final void setContent(String title, String text, boolean hasKtvRoom) {
    Intrinsics.checkNotNullParameter(title, "title");
    Intrinsics.checkNotNullParameter(text, "text");
    Bundle bundle = getArguments();
    // Reuses any existing arguments, so other keys survive; only the three keys set here are
    // overwritten.
    if (bundle == null) {
      bundle = new Bundle();
    }
    Intrinsics.checkNotNullExpressionValue(bundle, "arguments ?: Bundle()");
    bundle.putString("title", title);
    bundle.putString("text", text);
    bundle.putBoolean("hasKtvRoom", hasKtvRoom);
    // Call this before showing the dialog, since onActivityCreated reads these keys.
    setArguments(bundle);
  }

  private final void sendCloseRequest() {
    LayoutDialogRadioRoomUpdateBinding currentBinding = binding;
    if (currentBinding != null) {
      // The loading view stays up until onResponse hides it.
      currentBinding.loadingView.show();
      HashMap hashMap = new HashMap();
      hashMap.put("action", "KTV.makeupForCloseRadioRoom");
      HSingApplication con = HSingApplication.getContext();
      Intrinsics.checkNotNullExpressionValue(con, "HSingApplication.getContext()");
      hashMap.put("uid", con.getUid());
      HSingApplication con2 = HSingApplication.getContext();
      Intrinsics.checkNotNullExpressionValue(con2, "HSingApplication.getContext()");
      String token = con2.getToken();
      Intrinsics.checkNotNullExpressionValue(token, "HSingApplication.getContext().token");
      hashMap.put("token", token);
      // Uses request code 0 and no tag. The reply comes back through this dialog's onResponse.
      HttpRequest.sendRequest(AppUrls.indexPhpUrl, "KTV.makeupForCloseRadioRoom", HttpRequest.HttpMethod.POST, hashMap, this, 0, null);
      // The toast fires right after sending, without waiting for the reply, and only when the
      // hasKtvRoom flag is false.
      if (!requireArguments().getBoolean("hasKtvRoom")) {
        AppToast.showText(getContext(), CommonExtKt.getStringById(R.string.radio_room_update_create_kroom));
        return;
      }
      return;
    }
    Intrinsics.throwUninitializedPropertyAccessException("binding");
    throw null;
  }

  /**
   * Static entry point that only calls the private sendCloseRequest.
   */
  public static final void requestClose(RadioRoomUpdateDialog radioRoomUpdateDialog) {
    radioRoomUpdateDialog.sendCloseRequest();
  }

  @Override
  public void onResponse(int httpStatus, String body, int requestCode, Object tag) {
    JSONObject data;
    Dialog dialog = getDialog();
    // A reply that arrives after the dialog has closed is ignored entirely, without hiding the
    // loader or dismissing.
    if (dialog != null && dialog.isShowing()) {
      LayoutDialogRadioRoomUpdateBinding currentBinding = binding;
      if (currentBinding != null) {
        currentBinding.loadingView.hide();
        // A status other than 200, a failed result or a JSON error skips all events but still
        // reaches dismiss.
        if (httpStatus == 200) {
          try {
            Intrinsics.checkNotNull(body);
            JSONObject json = new JSONObject(body);
            if (ResponseParsers.isSuccess(json) && (data = ResponseParsers.getData(json)) != null) {
              int kroomId = data.optInt("kroom_id");
              int coins = data.optInt("coins");
              int ownerKroomId = data.optInt("owner_kroom_id");
              // A positive kroom_id posts event 6601 with a bundle holding the room id, an empty
              // name and two true flags. optInt gives 0 for a missing key, so absent fields post
              // nothing.
              if (kroomId > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_kroom_id", kroomId);
                bundle.putString("extra_kroom_name", "");
                bundle.putBoolean("extra_kroom_notify", true);
                bundle.putBoolean("extra_kroom_my_rid", true);
                EventBus.BusEvent busEvent = new EventBus.BusEvent(6601);
                busEvent.extraA = bundle;
                EventBus.getDefault().post(busEvent);
              }
              // Positive coins refresh the user's own info and leave the current room. If
              // owner_kroom_id is also positive, event 6601 is posted again, carrying only that
              // room id.
              if (coins > 0) {
                UserInfoManager.getInstance().fetchMyselfInfo(null);
                KRoomHandler.getInstance().leaveRoom(true);
                if (ownerKroomId > 0) {
                  Bundle ownerRoomArgs = new Bundle();
                  ownerRoomArgs.putInt("extra_kroom_id", ownerKroomId);
                  EventBus.BusEvent ownerRoomEvent = new EventBus.BusEvent(6601);
                  ownerRoomEvent.extraA = ownerRoomArgs;
                  EventBus.getDefault().post(ownerRoomEvent);
                }
              }
              // Posted on every successful response that has data, whatever the three values were.
              EventBus.getDefault().post(new EventBus.BusEvent(6157));
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        dismiss();
        return;
      }
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      throw null;
    }
  }
}
