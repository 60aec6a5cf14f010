/*
 * Shows a static wallet beans help page. It inflates the layout, then, once the activity exists,
 * fills four text views and the button label from ResourceHelper strings and wires the button to
 * WalletBeanLinkClickListener. The remaining overrides call super first and then report the
 * fragment's lifecycle to Sensors analytics.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.ResourceHelper;

public class WalletBeanFragment extends Fragment {
  private Button beanButton;

  /**
   * Needs getView() to be non-null, so it runs from onActivityCreated, after onCreateView has
   * inflated wallet_bean2.
   */
  private void setupViews() {
    ((TextView) getView().findViewById(R.id.tv_wallet_beans_title1)).setText(ResourceHelper.getInstance().getString(R.string.wallet_beans_title1));
    ((TextView) getView().findViewById(R.id.tv_wallet_beans_content1)).setText(ResourceHelper.getInstance().getString(R.string.wallet_beans_content1));
    ((TextView) getView().findViewById(R.id.wallet_beans_title2)).setText(ResourceHelper.getInstance().getString(R.string.wallet_beans_title2));
    ((TextView) getView().findViewById(R.id.tv_wallet_beans_content2)).setText(ResourceHelper.getInstance().getString(R.string.wallet_beans_content2));
    this.beanButton = (Button) getView().findViewById(R.id.bean_button);
    this.beanButton.setText(ResourceHelper.getInstance().getString(R.string.wallet_beans_button_text));
    this.beanButton.setOnClickListener(new WalletBeanLinkClickListener(this));
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupViews();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.wallet_bean2, container, false);
  }

  /**
   * Reports show and hide changes, which Fragment delivers here rather than through onResume when
   * a fragment is toggled with hide and show.
   */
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
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Gives the tracker the newly created view and the saved state.
    SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // Forwards the visibility hint to the tracker after the base class has recorded it.
    super.setUserVisibleHint(isVisibleToUser);
    SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }
}
