/*
 * Connects the fragment to its layout. The constructor finds each required view by id, casts it,
 * and stores it in the fragment's fields. Six views also get a debouncing click listener that
 * forwards to the fragment's onViewClicked, and this object keeps those views so the listeners can
 * be removed later. unbind clears the fragment's view fields and those listeners. It can run only
 * once, because the target is cleared first and a second call throws.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;

public class SendRoomRedEnvelopeFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind. Null means the bindings are already cleared.
   */
  private SendRoomRedEnvelopeFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View lookRecordsView;

  private View typeNormalView;

  private View handOutLazyBtnView;

  private View handOutBtnView;

  private View playRulesHelperView;

  private View typeDependLuckView;

  public SendRoomRedEnvelopeFragment_ViewBinding(final SendRoomRedEnvelopeFragment target,
      View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is not in the layout. The description string names
    // the field or method in that error.
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitle'", TextView.class);
    // For clickable views, lookup and cast are separate steps so the same view can be stored and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.type_depend_luck, "field 'mTypeDependLuck' and method 'onViewClicked'");
    target.mTypeDependLuck = Utils.castView(view, R.id.type_depend_luck, "field 'mTypeDependLuck'", TextView.class);
    typeDependLuckView = view;
    // The debouncing listener ignores quick repeat clicks, so a fast double tap on a send button
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.type_normal, "field 'mTypeNormal' and method 'onViewClicked'");
    target.mTypeNormal = Utils.castView(view, R.id.type_normal, "field 'mTypeNormal'", TextView.class);
    typeNormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTypeRecommend = Utils.findRequiredViewAsType(source, R.id.type_recommend, "field 'mTypeRecommend'", TextView.class);
    target.mTotalMoneyEdit = Utils.findRequiredViewAsType(source, R.id.total_money_edit, "field 'mTotalMoneyEdit'", EditText.class);
    target.mTotalMoneyTv = Utils.findRequiredViewAsType(source, R.id.total_money_tv, "field 'mTotalMoneyTv'", TextView.class);
    target.mGoldTv = Utils.findRequiredViewAsType(source, R.id.gold_tv, "field 'mGoldTv'", TextView.class);
    target.mSplitNumberEdit = Utils.findRequiredViewAsType(source, R.id.split_number_edit, "field 'mSplitNumberEdit'", EditText.class);
    target.mSplitNumberTv = Utils.findRequiredViewAsType(source, R.id.split_number_tv, "field 'mSplitNumberTv'", TextView.class);
    target.mNumberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'mNumberTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hand_out_btn, "field 'mSendBtn' and method 'onViewClicked'");
    target.mSendBtn = Utils.castView(view, R.id.hand_out_btn, "field 'mSendBtn'", TextView.class);
    handOutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.look_records, "field 'mLookRecords' and method 'onViewClicked'");
    target.mLookRecords = Utils.castView(view, R.id.look_records, "field 'mLookRecords'", TextView.class);
    lookRecordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mGroupPlayRules = Utils.findRequiredViewAsType(source, R.id.group_play_rules, "field 'mGroupPlayRules'", Group.class);
    target.mPlayRulesTitle1 = Utils.findRequiredViewAsType(source, R.id.play_rules_title_1, "field 'mPlayRulesTitle1'", TextView.class);
    target.mPlayRulesContent1 = Utils.findRequiredViewAsType(source, R.id.play_rules_content_1, "field 'mPlayRulesContent1'", TextView.class);
    target.mPlayRulesTitle2 = Utils.findRequiredViewAsType(source, R.id.play_rules_title_2, "field 'mPlayRulesTitle2'", TextView.class);
    target.mPlayRulesContent2 = Utils.findRequiredViewAsType(source, R.id.play_rules_content_2, "field 'mPlayRulesContent2'", TextView.class);
    target.mPlayRulesTitle3 = Utils.findRequiredViewAsType(source, R.id.play_rules_title_3, "field 'mPlayRulesTitle3'", TextView.class);
    target.mPlayRulesContent3 = Utils.findRequiredViewAsType(source, R.id.play_rules_content_3, "field 'mPlayRulesContent3'", TextView.class);
    target.mSplitNumRecommend = Utils.findRequiredViewAsType(source, R.id.split_num_recommend, "field 'mSplitNumRecommend'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hand_out_lazy_btn, "field 'mHandOutLazyBtn' and method 'onViewClicked'");
    target.mHandOutLazyBtn = Utils.castView(view, R.id.hand_out_lazy_btn, "field 'mHandOutLazyBtn'", TextView.class);
    handOutLazyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCoin1Tv = Utils.findRequiredViewAsType(source, R.id.money_progress1_tv, "field 'mCoin1Tv'", TextView.class);
    target.mCoinHint1Tv = Utils.findRequiredViewAsType(source, R.id.money_progress1_hint, "field 'mCoinHint1Tv'", TextView.class);
    target.mCoin2Tv = Utils.findRequiredViewAsType(source, R.id.money_progress2_tv, "field 'mCoin2Tv'", TextView.class);
    target.mCoinHint2Tv = Utils.findRequiredViewAsType(source, R.id.money_progress2_hint, "field 'mCoinHint2Tv'", TextView.class);
    target.mCoin3Tv = Utils.findRequiredViewAsType(source, R.id.money_progress3_tv, "field 'mCoin3Tv'", TextView.class);
    target.mCoinHint3Tv = Utils.findRequiredViewAsType(source, R.id.money_progress3_hint, "field 'mCoinHint3Tv'", TextView.class);
    target.mProgressIv = Utils.findRequiredViewAsType(source, R.id.money_progress, "field 'mProgressIv'", ImageView.class);
    // Only a listener is set here, with no field. setupViews finds this view by id itself when it
    // needs to hide it.
    view = Utils.findRequiredView(source, R.id.play_rules_helper, "method 'onViewClicked'");
    playRulesHelperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target before anything else makes a repeated unbind throw instead of running twice.
    SendRoomRedEnvelopeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, so setupViews, validateInputs or
    // setDependLuck would throw until the view is bound again.
    target.mSubTitle = null;
    target.mTypeDependLuck = null;
    target.mTypeNormal = null;
    target.mTypeRecommend = null;
    target.mTotalMoneyEdit = null;
    target.mTotalMoneyTv = null;
    target.mGoldTv = null;
    target.mSplitNumberEdit = null;
    target.mSplitNumberTv = null;
    target.mNumberTv = null;
    target.mSendBtn = null;
    target.mLookRecords = null;
    target.mGroupPlayRules = null;
    target.mPlayRulesTitle1 = null;
    target.mPlayRulesContent1 = null;
    target.mPlayRulesTitle2 = null;
    target.mPlayRulesContent2 = null;
    target.mPlayRulesTitle3 = null;
    target.mPlayRulesContent3 = null;
    target.mSplitNumRecommend = null;
    target.mHandOutLazyBtn = null;
    target.mCoin1Tv = null;
    target.mCoinHint1Tv = null;
    target.mCoin2Tv = null;
    target.mCoinHint2Tv = null;
    target.mCoin3Tv = null;
    target.mCoinHint3Tv = null;
    target.mProgressIv = null;

    // Removing the listeners drops the anonymous classes that hold the target, so the views stop
    // referring to the fragment.
    typeDependLuckView.setOnClickListener(null);
    typeDependLuckView = null;
    typeNormalView.setOnClickListener(null);
    typeNormalView = null;
    handOutBtnView.setOnClickListener(null);
    handOutBtnView = null;
    lookRecordsView.setOnClickListener(null);
    lookRecordsView = null;
    handOutLazyBtnView.setOnClickListener(null);
    handOutLazyBtnView = null;
    playRulesHelperView.setOnClickListener(null);
    playRulesHelperView = null;
  }
}
