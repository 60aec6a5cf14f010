/*
 * Renders a room's eight-seat melee game as a ConstraintLayout and forwards the local user's
 * clicks to the game. After inflation it finds its child views, decodes the background images and
 * pairs each of eight MeleePlayerLayout children with the seat at the same index in
 * RoomModuleHub.multiRadio().getSeatInfos(). Most of the UI is driven by two values: the melee
 * manager's getState() and the local seat's meleeUState. updateButtons maps these to one action
 * button and two countdown views. The public refresh and round methods call updateButtons and then
 * relay the same call to every seat layout. A click on the action button either toggles ready
 * through KRoomJNI or opens a MeleeSelectDialog, and the rule text opens a web page.
 */
package com.quavovo.hsing.room.kroom;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.room.kroom.bean.MeleeInfo;
import com.quavovo.hsing.room.kroom.chat.KRoomMeleeManager;
import com.quavovo.hsing.room.kroom.chat.RadioSeatManager;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.room.kroom.chat.RoomSeatState;
import com.quavovo.hsing.utils.RoomGameUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.IntentLauncher;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.WrapSVGAImageView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as the click listener for both the rule text and the action button (prepare_tv), and
 * dispatches on the clicked view's id.
 */
public final class KRoomMeleeView extends ConstraintLayout implements View.OnClickListener {
   /**
    * Single action button; updateButtons changes its text, background and visibility, and onClick
    * reads the same melee state to decide what a tap does.
    */
   private TextView prepareTv;
   /**
    * Text countdown that updateButtons shows, with empty text, only when melee state is 1 and the
    * local seat's meleeUState is 2.
    */
   private TextView caiquanCountdownTv;
   /**
    * Graphic countdown that updateButtons shows in melee state 1 for seat state 3 or for a
    * non-playing user; resetRound and showRoundState clear it.
    */
   private CaiquanCountdownView caiquanCountdownView;
   private WrapSVGAImageView roundStartView;
   /**
    * Stored by setCallback and exposed through getCallback; nothing in this class calls it
    * directly.
    */
   private KRoomMultiRadioView.OnSeatClickListener callback;
   /**
    * At most one dialog is kept: onClick dismisses and drops the old one before creating the next.
    */
   private MeleeSelectDialog meleeDialog;
   private ImageView meleeBgView;
   private View maskView;
   private View modeLayout;
   private TextView modeTv;
   private TextView tipTv;
   private TextView prizeTv;
   /**
    * Fixed order of eight seat views. Position i always stands for seat i of the radio seat list,
    * and setSeatInfo, showEmoji, getSeatLocation and updateSeats all rely on that mapping.
    */
   private final ArrayList<MeleePlayerLayout> playerLayouts = new ArrayList<>();
   
   public KRoomMeleeView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
   
   /**
    * Order of the add calls sets the seat numbering: 0 bottom, 1 bottom-start, 2 start, 3
    * top-start, 4 top, 5 top-end, 6 end, 7 bottom-end. The seat list must hold at least eight
    * entries, because get(index) is called for each layout.
    */
   private final void initPlayerLayouts() {
      this.playerLayouts.add((MeleePlayerLayout)this.findViewById(R.id.melee_player_layout_bottom));
      this.playerLayouts.add((MeleePlayerLayout)this.findViewById(R.id.melee_player_layout_bottom_start));
      this.playerLayouts.add((MeleePlayerLayout)this.findViewById(R.id.melee_player_layout_start));
      this.playerLayouts.add((MeleePlayerLayout)this.findViewById(R.id.melee_player_layout_top_start));
      this.playerLayouts.add((MeleePlayerLayout)this.findViewById(R.id.melee_player_layout_top));
      this.playerLayouts.add((MeleePlayerLayout)this.findViewById(R.id.melee_player_layout_top_end));
      this.playerLayouts.add((MeleePlayerLayout)this.findViewById(R.id.melee_player_layout_end));
      this.playerLayouts.add((MeleePlayerLayout)this.findViewById(R.id.melee_player_layout_bottom_end));
      RadioSeatManager radioSeatManager = RoomModuleHub.multiRadio();
      ArrayList seatInfos = radioSeatManager.getSeatInfos();
      int size = this.playerLayouts.size();

      for(int index = 0; index < size; ++index) {
         // The layout receives its index before its seat info. The click listener gets the same
         // index plus the shared seat list, so a tap can resolve the seat at click time.
         this.playerLayouts.get(index).setSeatIndex(index);
         MeleePlayerLayout layout = this.playerLayouts.get(index);
         Object seatInfo = seatInfos.get(index);
         layout.setSeatInfo((KRoomRadioSeatInfo)seatInfo);
         this.playerLayouts.get(index).setOnClickListener(new MeleeSeatClickListener(this, index, seatInfos));
      }

   }

   /**
    * Runs once, from onFinishInflate. All lookups after the mask view sit inside its null check,
    * so without mask_iv the remaining fields stay null and every later null guard skips them.
    */
   private final void initViews() {
      View ruleView = this.findViewById(R.id.rule_tv);
      TextView ruleTv = (TextView)ruleView;
      ruleTv.setText(HSingApplication.getStringRes(R.string.sign_in_rule));
      ruleTv.setOnClickListener(this);
      this.meleeBgView = (ImageView)this.findViewById(R.id.melee_bg_iv);
      // Decodes the full background bitmap with no options. clearBackgrounds later drops it from
      // the image view.
      Bitmap bitmap = BitmapUtils.decodeResource(this.getResources(), R.drawable.melee_bg, null, null, null);
      ImageView bgView = this.meleeBgView;
      if(bgView != null) {
         bgView.setImageBitmap(bitmap);
      }

      this.maskView = this.findViewById(R.id.mask_iv);
      BackgroundBuilder.Companion builder = BackgroundBuilder.Companion;
      View view = this.maskView;
      if(view != null) {
         // Paints the mask with a top-to-bottom gradient between the two given colors; the
         // trailing arguments are passed as zeros.
         builder.with(view).setGradient(new int[]{786977, (int)4279044903L}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0.0F, 0, 0);
         this.modeLayout = this.findViewById(R.id.melee_mode_layout);
         bitmap = BitmapUtils.decodeResource(this.getResources(), R.drawable.melee_mode, null, null, null);
         view = this.modeLayout;
         if(view != null) {
            view.setBackground(new BitmapDrawable(this.getResources(), bitmap));
         }

         this.modeTv = (TextView)this.findViewById(R.id.mode_tv);
         this.tipTv = (TextView)this.findViewById(R.id.tip_tv);
         this.prizeTv = (TextView)this.findViewById(R.id.prize_tv);
         TextView textView = this.prizeTv;
         // Tip and prize lines share one area; onRoundStart, setPlayerActive and showRoundState
         // switch between them.
         if(textView != null) {
            // The prize line stays hidden until onRoundStart shows it.
            textView.setVisibility(View.GONE);
         }

         this.prepareTv = (TextView)this.findViewById(R.id.prepare_tv);
         textView = this.prepareTv;
         if(textView != null) {
            textView.setOnClickListener(this);
         }

         textView = this.prepareTv;
         if(textView != null) {
            // Starting label until the first updateButtons call replaces it according to the melee
            // state.
            textView.setText(HSingApplication.getStringRes(R.string.melee_preparing));
         }

         this.caiquanCountdownTv = (TextView)this.findViewById(R.id.caiquan_countdown_tv);
         this.caiquanCountdownView = (CaiquanCountdownView)this.findViewById(R.id.caiquan_countdown_view);
         this.roundStartView = (WrapSVGAImageView)this.findViewById(R.id.round_start_iv);
         SVGAImageView svgaView = this.roundStartView;
         if(svgaView != null) {
            // Animation events from the round-start view go to MeleeAnimationListener, which
            // receives this view.
            svgaView.setCallback(new MeleeAnimationListener(this));
         }

         // Seat layouts are bound last, once the shared views above have been found.
         this.initPlayerLayouts();
      }
   }

   /**
    * Each call installs a new MeleeCountdownListener for this view on the melee manager. It is
    * called from onRoundStart for rounds after the first, and from rebindStatusListener.
    */
   private final void registerStatusListener() {
      RoomModuleHub.melee().setListener(new MeleeCountdownListener(this));
   }

   // Accessors used by the listener classes of this package.
   public final TextView getCaiquanCountdownTv() {
      return this.caiquanCountdownTv;
   }

   public final CaiquanCountdownView getCaiquanCountdownView() {
      return this.caiquanCountdownView;
   }

   public final KRoomMultiRadioView.OnSeatClickListener getCallback() {
      return this.callback;
   }

   public final MeleeSelectDialog getMeleeDialog() {
      return this.meleeDialog;
   }

   public final WrapSVGAImageView getRoundStartView() {
      return this.roundStartView;
   }

   /**
    * Prepare taps act only in melee states 0 and 1; rule taps open the rule page. Every exit,
    * including the early returns, calls trackViewOnClick exactly once.
    */
   @Override
   @SensorsDataInstrumented
   public void onClick(View v) {
      int id = v.getId();
      if(id != R.id.prepare_tv) {
         if(id == R.id.rule_tv) {
            Context context = HSingApplication.getInstance();
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            // The rule page URL comes from RoomGameUrls.lessWinMoreUrl under the extra key
            // "base_webview_url". The intent is built on the application context rather than the
            // view's context.
            intent.putExtra("base_webview_url", RoomGameUrls.lessWinMoreUrl);
            IntentLauncher.startActivity(HSingApplication.getInstance(), intent);
         }
      } else {
         boolean firstRound = false;
         // In state 0 the button toggles ready, matching the labels updateButtons shows:
         // meleeUState 1 cancels and 0 readies. Any other seat state, or no seat at all, sends
         // nothing.
         if(RoomModuleHub.melee().getState() == 0) {
            RadioSeatManager radioSeatManager = RoomModuleHub.multiRadio();
            KRoomRadioSeatInfo mySeat = radioSeatManager.getMySeatInfo();
            if(mySeat != null) {
               int meleeUState = mySeat.meleeUState;
               if(meleeUState == 1) {
                  KRoomJNI.readyLessWinMore(false);
               } else if(meleeUState == 0) {
                  // onReadyClick runs before the info and coin checks, so it is called even when
                  // those checks stop the ready request.
                  RoomModuleHub.melee().onReadyClick();
                  KRoomMeleeManager meleeManager = RoomModuleHub.melee();
                  MeleeInfo meleeInfo = RoomModuleHub.melee().getMeleeInfo();
                  if(meleeInfo == null) {
                     SensorsDataAutoTrackHelper.trackViewOnClick(v);
                     return;
                  }

                  // Ready is sent only if the manager accepts the entry cost. For example, with
                  // cost 100 and checkCoins(100) false, nothing goes to KRoomJNI.
                  if(!meleeManager.checkCoins(meleeInfo.getCost())) {
                     SensorsDataAutoTrackHelper.trackViewOnClick(v);
                     return;
                  }

                  KRoomJNI.readyLessWinMore(true);
               }
            }
         } else if(RoomModuleHub.melee().getState() == 1) {
            // State 1 opens the selection dialog, but only while the presenter still holds a room
            // activity to host it.
            KRoomPresenter presenter = KRoomPresenter.getInstance();
            if(presenter.getKRoomActivity() != null) {
               MeleeInfo meleeInfo = RoomModuleHub.melee().getMeleeInfo();
               if(meleeInfo == null) {
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
                  return;
               }

               CountdownDialog oldDialog = this.meleeDialog;
               if(oldDialog != null) {
                  oldDialog.dismiss();
               }

               this.meleeDialog = null;
               KRoomPresenter kRoomPresenter = KRoomPresenter.getInstance();
               Activity activity = kRoomPresenter.getKRoomActivity();
               int mode = meleeInfo.getMode();
               // firstRound starts false, so the dialog's first-round flag is true only when
               // getRounds() is 1. For example, rounds 1 gives true and rounds 3 gives false.
               boolean isFirstRound = firstRound;
               if(meleeInfo.getRounds() == 1) {
                  isFirstRound = true;
               }

               this.meleeDialog = new MeleeSelectDialog(activity, mode, isFirstRound, meleeInfo.getCost());
               MeleeSelectDialog dialog = this.meleeDialog;
               if(dialog != null) {
                  dialog.show();
               }

               dialog = this.meleeDialog;
               if(dialog != null) {
                  // Seeds the new dialog with the manager's current countdown right after show, so
                  // it does not start from its own default.
                  dialog.updateCountdown(RoomModuleHub.melee().getCountdown());
               }
            }
         }
      }

      SensorsDataAutoTrackHelper.trackViewOnClick(v);
   }

   @Override
   protected void onFinishInflate() {
      // Child views exist only after inflation, so the findViewById work must happen here rather
      // than in the constructor.
      super.onFinishInflate();
      this.initViews();
   }

   /** Every seat shows its current melee state again, e.g. after a seat update. */
   public final void refreshSeatStates() {
      Iterator<MeleePlayerLayout> iterator = this.playerLayouts.iterator();
      while(iterator.hasNext()) {
         iterator.next().refreshStatus();
      }
   }

   /**
    * Buttons are recomputed first, then each seat resets its own layout.
    */
   public final void resetLayout() {
      this.updateButtons();
      Iterator<MeleePlayerLayout> iterator = this.playerLayouts.iterator();

      while(iterator.hasNext()) {
         iterator.next().resetLayout();
      }

   }

   /**
    * Same as resetLayout but with a per-seat round reset, and it also empties the graphic
    * countdown.
    */
   public final void resetRound() {
      this.updateButtons();
      Iterator<MeleePlayerLayout> iterator = this.playerLayouts.iterator();

      while(iterator.hasNext()) {
         iterator.next().resetRound();
      }

      CaiquanCountdownView countdownView = this.caiquanCountdownView;
      if(countdownView != null) {
         countdownView.clear();
      }

   }

   /**
    * Lets other code in the package install a new countdown listener without reaching into
    * registerStatusListener.
    */
   protected final void rebindStatusListener() {
      this.registerStatusListener();
   }

   /**
    * The tip is hidden and the prize line is shown while a round runs.
    */
   public final void onRoundStart() {
      TextView textView = this.tipTv;
      if(textView != null) {
         textView.setVisibility(View.GONE);
      }

      textView = this.prizeTv;
      if(textView != null) {
         textView.setVisibility(View.VISIBLE);
      }

      // Only the first round (getRounds() == 1) plays caiquan.svga, after making the view visible.
      // Later rounds register the countdown listener instead, so in the first round no listener is
      // set here.
      MeleeInfo meleeInfo = RoomModuleHub.melee().getMeleeInfo();
      if(meleeInfo != null && meleeInfo.getRounds() == 1) {
         WrapSVGAImageView svgaView = this.roundStartView;
         if(svgaView != null) {
            svgaView.setVisibility(View.VISIBLE);
         }

         svgaView = this.roundStartView;
         if(svgaView != null) {
            svgaView.playAsset("caiquan.svga");
         }
      } else {
         this.registerStatusListener();
      }

      // Buttons are updated after the tip/prize switch and before each seat's own round start.
      this.updateButtons();
      Iterator<MeleePlayerLayout> iterator = this.playerLayouts.iterator();

      while(iterator.hasNext()) {
         iterator.next().onRoundStart();
      }

   }

   public final void setCallback(KRoomMultiRadioView.OnSeatClickListener callback) {
      this.callback = callback;
   }

   /**
    * The tip is shown only for a seated user and is never hidden here, while the prize line is
    * always hidden. The active flag itself is only passed on to each seat.
    */
   public final void setPlayerActive(boolean active) {
      this.updateButtons();
      RadioSeatManager radioSeatManager = RoomModuleHub.multiRadio();
      if(radioSeatManager.isOnSeat()) {
         TextView tip = this.tipTv;
         if(tip != null) {
            tip.setVisibility(View.VISIBLE);
         }
      }

      TextView prize = this.prizeTv;
      if(prize != null) {
         prize.setVisibility(View.GONE);
      }

      Iterator<MeleePlayerLayout> iterator = this.playerLayouts.iterator();

      while(iterator.hasNext()) {
         iterator.next().setPlayerActive(active);
      }

   }

   public final void setSeatInfo(KRoomRadioSeatInfo userInfo) {
      // Maps the uid to a seat index through the radio seat manager. The index must fall within
      // 0..7 for playerLayouts.get to succeed.
      int index = RoomModuleHub.multiRadio().getSeatIndex(userInfo.uid);
      this.playerLayouts.get(index).setSeatInfo(userInfo);
      this.updateButtons();
   }

   /**
    * Compares every seat's uid with the sender's, so each matching seat shows the emoji. The loop
    * runs over the seat list's size, which must not exceed the eight layouts.
    */
   public final void showEmoji(KRoomUserInfo fromU, EmojiUtils.BagEmoji emoji) {
      RadioSeatManager radioSeatManager = RoomModuleHub.multiRadio();
      ArrayList<KRoomRadioSeatInfo> seatInfos = radioSeatManager.getSeatInfos();
      int size = seatInfos.size();

      for(int index = 0; index < size; ++index) {
         if(seatInfos.get(index).uid == fromU.getUid()) {
            this.playerLayouts.get(index).showEmoji(emoji);
         }
      }

   }

   // Screen center of the seat taken by the given uid, or null if no seat has it.
   public final int[] getSeatLocation(int uid) {
      RadioSeatManager radioSeatManager = RoomModuleHub.multiRadio();
      ArrayList<KRoomRadioSeatInfo> seatInfos = radioSeatManager.getSeatInfos();
      int size = seatInfos.size();
      int index = 0;
      int[] location;
      View seatView;

      // Linear scan where the first seat with the uid wins and null entries are skipped. Running
      // past the end leaves both seatView and location null.
      while(true) {
         location = null;
         if(index >= size) {
            seatView = null;
            break;
         }

         KRoomRadioSeatInfo seatInfo = seatInfos.get(index);
         if(seatInfo != null && seatInfo.uid == uid) {
            seatView = this.playerLayouts.get(index);
            break;
         }

         ++index;
      }

      if(seatView != null) {
         location = new int[2];
         seatView.getLocationOnScreen(location);
         // getLocationOnScreen fills the top-left corner, and half the size is added to reach the
         // center. For example, corner (100, 400) with size 80x120 gives {140, 460}.
         location[0] += seatView.getWidth() / 2;
         location[1] += seatView.getHeight() / 2;
      }

      return location;
   }

   /**
    * All three controls are hidden first (View.INVISIBLE keeps layout space, View.GONE does
    * not), and each branch then turns on only what it needs. A melee state outside 0..4
    * leaves them all hidden.
    */
   public final void updateButtons() {
      TextView textView = this.prepareTv;
      if(textView != null) {
         textView.setVisibility(View.INVISIBLE);
      }

      textView = this.caiquanCountdownTv;
      if(textView != null) {
         textView.setVisibility(View.GONE);
      }

      CaiquanCountdownView countdownView = this.caiquanCountdownView;
      if(countdownView != null) {
         countdownView.setVisibility(View.GONE);
      }

      RadioSeatManager radioSeatManager = RoomModuleHub.multiRadio();
      KRoomRadioSeatInfo mySeat = radioSeatManager.getMySeatInfo();
      boolean isPlaying;
      // isPlaying implies mySeat is non-null, which makes the later mySeat.meleeUState reads safe.
      if(mySeat != null && mySeat.isMeleePlaying()) {
         isPlaying = true;
      } else {
         isPlaying = false;
      }

      // State 0: a playing user with meleeUState 1 sees a dark cancel-ready button, and with 0 a
      // light ready button. A non-playing user sees a plain "preparing" label. A playing user in
      // any other seat state keeps the button invisible.
      if(RoomModuleHub.melee().getState() == 0) {
         if(isPlaying) {
            int meleeUState = mySeat.meleeUState;
            if(meleeUState == 1) {
               textView = this.prepareTv;
               if(textView != null) {
                  textView.setVisibility(View.VISIBLE);
               }

               textView = this.prepareTv;
               if(textView != null) {
                  textView.setText(HSingApplication.getStringRes(R.string.spy_cancel_ready));
               }

               textView = this.prepareTv;
               if(textView != null) {
                  textView.setBackgroundResource(R.drawable.melee_btn_dark);
               }
            } else if(meleeUState == 0) {
               textView = this.prepareTv;
               if(textView != null) {
                  textView.setVisibility(View.VISIBLE);
               }

               textView = this.prepareTv;
               if(textView != null) {
                  textView.setText(HSingApplication.getStringRes(R.string.spy_ready));
               }

               textView = this.prepareTv;
               if(textView != null) {
                  textView.setBackgroundResource(R.drawable.melee_btn_light);
               }
            }
         } else {
            textView = this.prepareTv;
            if(textView != null) {
               textView.setVisibility(View.VISIBLE);
            }

            textView = this.prepareTv;
            if(textView != null) {
               textView.setText(HSingApplication.getStringRes(R.string.melee_preparing));
            }

            textView = this.prepareTv;
            if(textView != null) {
               textView.setBackground(null);
            }
         }
      } else if(RoomModuleHub.melee().getState() == 1) {
         // State 1: meleeUState 2 shows the light chuquan button plus the empty text countdown,
         // while meleeUState 3 or a non-playing user gets the graphic countdown instead. Other
         // seat states leave everything hidden.
         if(isPlaying) {
            int meleeUState = mySeat.meleeUState;
            if(meleeUState == 2) {
               textView = this.prepareTv;
               if(textView != null) {
                  textView.setVisibility(View.VISIBLE);
               }

               textView = this.prepareTv;
               if(textView != null) {
                  textView.setText(HSingApplication.getStringRes(R.string.chuquan));
               }

               textView = this.prepareTv;
               if(textView != null) {
                  textView.setBackgroundResource(R.drawable.melee_btn_light);
               }

               textView = this.caiquanCountdownTv;
               if(textView != null) {
                  textView.setVisibility(View.VISIBLE);
               }

               textView = this.caiquanCountdownTv;
               if(textView != null) {
                  textView.setText("");
               }
            } else if(meleeUState == 3) {
               textView = this.prepareTv;
               if(textView != null) {
                  textView.setVisibility(View.INVISIBLE);
               }

               textView = this.caiquanCountdownTv;
               if(textView != null) {
                  textView.setVisibility(View.GONE);
               }

               CaiquanCountdownView stateCountdownView = this.caiquanCountdownView;
               if(stateCountdownView != null) {
                  stateCountdownView.setVisibility(View.VISIBLE);
               }
            }
         } else {
            textView = this.prepareTv;
            if(textView != null) {
               textView.setVisibility(View.INVISIBLE);
            }

            textView = this.caiquanCountdownTv;
            if(textView != null) {
               textView.setVisibility(View.GONE);
            }

            CaiquanCountdownView idleCountdownView = this.caiquanCountdownView;
            if(idleCountdownView != null) {
               idleCountdownView.setVisibility(View.VISIBLE);
            }
         }
      } else if(RoomModuleHub.melee().getState() == 2) {
         // States 2, 3 and 4 show only a status label without background, whatever the user's seat
         // state.
         textView = this.prepareTv;
         if(textView != null) {
            textView.setVisibility(View.VISIBLE);
         }

         textView = this.prepareTv;
         if(textView != null) {
            textView.setText(HSingApplication.getStringRes(R.string.caiquaning));
         }

         textView = this.prepareTv;
         if(textView != null) {
            textView.setBackground(null);
         }
      } else if(RoomModuleHub.melee().getState() == 3) {
         textView = this.prepareTv;
         if(textView != null) {
            textView.setVisibility(View.VISIBLE);
         }

         textView = this.prepareTv;
         if(textView != null) {
            textView.setText(HSingApplication.getStringRes(R.string.round_finish));
         }

         textView = this.prepareTv;
         if(textView != null) {
            textView.setBackground(null);
         }
      } else if(RoomModuleHub.melee().getState() == 4) {
         textView = this.prepareTv;
         if(textView != null) {
            textView.setVisibility(View.VISIBLE);
         }

         textView = this.prepareTv;
         if(textView != null) {
            textView.setText(HSingApplication.getStringRes(R.string.melee_finish));
         }

         textView = this.prepareTv;
         if(textView != null) {
            textView.setBackground(null);
         }
      }

   }

   /**
    * Nothing changes when there is no melee info. Mode 1 uses the normal strings and every other
    * mode value uses the jiuji strings. Both feed the cost into the mode line and the tip, and the
    * prize line shows getPoolCoins().
    */
   public final void updateModeTexts() {
      MeleeInfo meleeInfo = RoomModuleHub.melee().getMeleeInfo();
      if(meleeInfo != null) {
         if(meleeInfo.getMode() == 1) {
            TextView mode = this.modeTv;
            if(mode != null) {
               // colon_s receives the mode name and the cost as its two format arguments.
               mode.setText(StringUtils.format(HSingApplication.getStringRes(R.string.colon_s), HSingApplication.getStringRes(R.string.mode_normal), Integer.valueOf(meleeInfo.getCost())));
            }

            mode = this.tipTv;
            if(mode != null) {
               mode.setText(StringUtils.format(HSingApplication.getStringRes(R.string.mode_normal_coin), new Object[]{Integer.valueOf(meleeInfo.getCost())}));
            }
         } else {
            TextView mode = this.modeTv;
            if(mode != null) {
               mode.setText(StringUtils.format(HSingApplication.getStringRes(R.string.colon_s), HSingApplication.getStringRes(R.string.mode_jiuji), Integer.valueOf(meleeInfo.getCost())));
            }

            mode = this.tipTv;
            if(mode != null) {
               mode.setText(StringUtils.format(HSingApplication.getStringRes(R.string.mode_jiuji_coin), new Object[]{Integer.valueOf(meleeInfo.getCost())}));
            }
         }

         TextView prize = this.prizeTv;
         if(prize != null) {
            prize.setText(StringUtils.format(HSingApplication.getStringRes(R.string.prize_d), new Object[]{Integer.valueOf(meleeInfo.getPoolCoins())}));
         }
      }

   }

   /**
    * Alias of setSeatInfo, with the same index precondition.
    */
   public final void updateSeat(KRoomRadioSeatInfo userInfo) {
      this.setSeatInfo(userInfo);
   }

   /**
    * Runs only when exactly eight entries arrive; a null or differently sized list skips the
    * update and leaves the tip as it was. Each entry is passed to transform together with the
    * matching radio seat, and that radio seat object is then set on the layout.
    */
   public final void updateSeats(ArrayList<SeatInfo> infos) {
      if(infos != null && infos.size() == this.playerLayouts.size()) {
         RadioSeatManager radioSeatManager = RoomModuleHub.multiRadio();
         ArrayList<KRoomRadioSeatInfo> seatInfos = radioSeatManager.getSeatInfos();
         int size = seatInfos.size();

         for(int i = 0; i < size; ++i) {
            Object info = infos.get(i);
            SeatInfo seatInfo = (SeatInfo)info;
            Object radioInfo = seatInfos.get(i);
            KRoomRadioSeatInfo radioSeatInfo = (KRoomRadioSeatInfo)radioInfo;
            KRoomRadioSeatInfo.transform(radioSeatInfo, seatInfo);
            this.playerLayouts.get(i).setSeatInfo(radioSeatInfo);
         }

         radioSeatManager = RoomModuleHub.multiRadio();
         // The tip is shown only for a seated user before the melee has started; in every other
         // case it is hidden.
         if(radioSeatManager.isOnSeat() && !RoomModuleHub.melee().isStarted()) {
            TextView tip = this.tipTv;
            if(tip != null) {
               tip.setVisibility(View.VISIBLE);
            }
         } else {
            TextView tip = this.tipTv;
            if(tip != null) {
               tip.setVisibility(View.GONE);
               return;
            }
         }
      }

   }

   /**
    * Releases the decoded background and mode images, stops the round animation and clears each
    * seat. Nothing in this class restores them afterwards.
    */
   public final void clearBackgrounds() {
      ImageView bgView = this.meleeBgView;
      if(bgView != null) {
         bgView.setImageDrawable(null);
      }

      View layout = this.modeLayout;
      if(layout != null) {
         layout.setBackground(null);
      }

      SVGAImageView svgaView = this.roundStartView;
      if(svgaView != null) {
         svgaView.stopAnimation();
      }

      Iterator<MeleePlayerLayout> iterator = this.playerLayouts.iterator();

      while(iterator.hasNext()) {
         iterator.next().clearBackgrounds();
      }

   }

   /**
    * Same effect as updateSeat: the seat is located by uid and the buttons are recomputed.
    */
   public final void onSeatChanged(KRoomRadioSeatInfo userInfo) {
      this.setSeatInfo(userInfo);
   }

   /**
    * Refreshes buttons and seats, empties the graphic countdown, and then switches the area back
    * from the prize line to the tip for seated users.
    */
   public final void showRoundState() {
      this.updateButtons();
      Iterator<MeleePlayerLayout> iterator = this.playerLayouts.iterator();

      while(iterator.hasNext()) {
         iterator.next().showRoundState();
      }

      CaiquanCountdownView countdownView = this.caiquanCountdownView;
      if(countdownView != null) {
         countdownView.clear();
      }

      RadioSeatManager radioSeatManager = RoomModuleHub.multiRadio();
      if(radioSeatManager.isOnSeat()) {
         TextView tip = this.tipTv;
         if(tip != null) {
            tip.setVisibility(View.VISIBLE);
         }
      }

      TextView prize = this.prizeTv;
      if(prize != null) {
         prize.setVisibility(View.GONE);
      }

   }

   public final void updateVisibility() {
      RoomSeatState status = RoomModuleHub.status();
      // The view is shown only when the room status reports mode seven, and mode texts are
      // refreshed only in that case.
      if(status.isModeSeven()) {
         this.setVisibility(View.VISIBLE);
         this.updateModeTexts();
      } else {
         this.setVisibility(View.GONE);
      }

   }
}
