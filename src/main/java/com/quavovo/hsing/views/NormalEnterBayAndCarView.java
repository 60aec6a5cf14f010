/*
 * Plays queued car or gift animations in an inflated bay-window layout, one at a time, and passes
 * entering users on to the layout's EnterBayWindowView. Callers put items on a blocking queue. A
 * worker thread takes one item only while ready is true, clears ready and sends the item to a
 * main-looper Handler. handleMessage, on the main thread, plays the item's resource path on the
 * SVGA view and slides that view in. Nothing in this file sets ready back to true except setReady,
 * so the next item waits for some caller to invoke it. Detaching from the window stops the worker.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valtemex.hsing.R;
import com.valtemex.hsing.databinding.EnterBayWindowAndCarNormalBinding;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.utils.AnimResUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runnable is the worker thread's body, and Handler.Callback receives its messages on the main
 * thread.
 */
public final class NormalEnterBayAndCarView extends ConstraintLayout implements Runnable, Handler.Callback {
   public static final NormalEnterBayAndCarView.Companion Companion = new NormalEnterBayAndCarView.Companion(null);
   private AlphaAnimation alphaAnimation;
   private EnterBayWindowAndCarNormalBinding mBinding;
   private Handler mHandler;
   /**
    * Starts true so the first queued item is dispatched at once. The worker clears it on each
    * take, and it is volatile because the main thread and the worker both read and write it.
    */
   private volatile boolean ready;
   /**
    * Unbounded, so put never waits for space. LinkedBlockingQueue rejects null elements.
    */
   private final LinkedBlockingQueue<Object> queue;
   private TranslateAnimation translateAnimationEndToMiddle;
   private Object currentItem;
   /**
    * Volatile so the worker's loop sees the stop set on the main thread.
    */
   private volatile boolean stopped;
   private Thread thread;

   /**
    * The binding, handler and worker exist only after onFinishInflate, which Android calls when
    * the view is inflated from XML. Until then, the getters below throw
    * UninitializedPropertyAccessException.
    */
   public NormalEnterBayAndCarView(Context context) {
      super(context);
      this.ready = true;
      this.queue = new LinkedBlockingQueue();
   }

   public NormalEnterBayAndCarView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.ready = true;
      this.queue = new LinkedBlockingQueue();
   }

   public NormalEnterBayAndCarView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.ready = true;
      this.queue = new LinkedBlockingQueue();
   }

   /**
    * Static getters and setters expose the private fields to other classes. Each getter throws
    * instead of returning null when its field is unset.
    */
   public static final AlphaAnimation getAlphaAnimation(NormalEnterBayAndCarView view) {
      AlphaAnimation animation = view.alphaAnimation;
      if(animation == null) {
         Intrinsics.throwUninitializedPropertyAccessException("alphaAnimation");
         throw null;
      } else {
         return animation;
      }
   }

   public static final boolean isReady(NormalEnterBayAndCarView view) {
      return view.ready;
   }

   public static final EnterBayWindowAndCarNormalBinding getBinding(NormalEnterBayAndCarView view) {
      EnterBayWindowAndCarNormalBinding binding = view.mBinding;
      if(binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mBinding");
         throw null;
      } else {
         return binding;
      }
   }

   public static final Handler getMainHandler(NormalEnterBayAndCarView view) {
      Handler handler = view.mHandler;
      if(handler == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mHandler");
         throw null;
      } else {
         return handler;
      }
   }

   /**
    * Setting true lets the worker take the next item on its next pass, which can be up to 500 ms
    * later because of its sleep.
    */
   public static final void setReady(NormalEnterBayAndCarView view, boolean ready) {
      view.ready = ready;
   }

   public static final void setCurrentItem(NormalEnterBayAndCarView view, Object currentItem) {
      view.currentItem = currentItem;
   }

   /**
    * A fresh fade from fully opaque to transparent over 400 ms, with an AccountSession listener
    * bound to this view, is built for every item. It is created here but not started in this file.
    */
   private final void initAlphaAnimation() {
      AlphaAnimation created = new AlphaAnimation(1.0F, 0.0F);
      this.alphaAnimation = created;
      AlphaAnimation animation = this.alphaAnimation;
      if(animation == null) {
         Intrinsics.throwUninitializedPropertyAccessException("alphaAnimation");
         throw null;
      } else {
         animation.setDuration(400L);
         animation = this.alphaAnimation;
         if(animation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alphaAnimation");
            throw null;
         } else {
            animation.setAnimationListener(new AccountSession(this));
         }
      }
   }

   private final void initTranslateAnimation() {
      // Type 1 is RELATIVE_TO_SELF and type 0 is ABSOLUTE, so only X moves, from one own width
      // right to the layout position; a 300 px wide view starts 300 px to the right and slides in
      // over 500 ms.
      TranslateAnimation created = new TranslateAnimation(1, 1.0F, 1, 0.0F, 0, 0.0F, 0, 0.0F);
      this.translateAnimationEndToMiddle = created;
      TranslateAnimation animation = this.translateAnimationEndToMiddle;
      if(animation == null) {
         Intrinsics.throwUninitializedPropertyAccessException("translateAnimationEndToMiddle");
         throw null;
      } else {
         animation.setDuration(500L);
         animation = this.translateAnimationEndToMiddle;
         if(animation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("translateAnimationEndToMiddle");
            throw null;
         } else {
            animation.setAnimationListener(new NormalEnterAnimationListener(this));
         }
      }
   }

   /**
    * Both animations are rebuilt on each call, so every item gets new listener objects. Only the
    * slide-in is started here.
    */
   private final void startEnterAnimation() {
      this.initTranslateAnimation();
      this.initAlphaAnimation();
      EnterBayWindowAndCarNormalBinding binding = this.mBinding;
      if(binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mBinding");
         throw null;
      } else {
         ImageView imageView = binding.liveAnimSvgaViewNormal;
         TranslateAnimation animation = this.translateAnimationEndToMiddle;
         if(animation != null) {
            imageView.startAnimation(animation);
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("translateAnimationEndToMiddle");
            throw null;
         }
      }
   }

   /**
    * Runs on the main thread because mHandler uses the main looper. Returning true marks the
    * message as handled.
    */
   public boolean handleMessage(Message msg) {
      Intrinsics.checkNotNullParameter(msg, "msg");
      EnterBayWindowAndCarNormalBinding binding = this.mBinding;
      if(binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mBinding");
         throw null;
      } else {
         // The view stays INVISIBLE from inflation until the first item arrives.
         binding.liveAnimSvgaViewNormal.setVisibility(View.VISIBLE);
         Object item = msg.obj;
         // Items of any other type play nothing, but the view still becomes visible and slides in.
         if(item instanceof GiftResInfo) {
            binding = this.mBinding;
            if(binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mBinding");
               throw null;
            }

            WrapSVGAImageView svgaView = binding.liveAnimSvgaViewNormal;
            GiftResInfo giftResInfo = (GiftResInfo)item;
            String path;
            if(giftResInfo != null) {
               path = giftResInfo.getPath();
            } else {
               path = null;
            }

            // Throws NullPointerException when the item has no path, which skips the slide-in for
            // that item.
            Intrinsics.checkNotNull(path);
            svgaView.play(path);
         } else if(item instanceof AnimResUtil.AnimInfo) {
            binding = this.mBinding;
            if(binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mBinding");
               throw null;
            }

            WrapSVGAImageView svgaView = binding.liveAnimSvgaViewNormal;
            AnimResUtil.AnimInfo animInfo = (AnimResUtil.AnimInfo)item;
            String path;
            if(animInfo != null) {
               path = animInfo.path;
            } else {
               path = null;
            }

            Intrinsics.checkNotNull(path);
            svgaView.play(path);
         }

         // Called for every dispatched item, whatever its type.
         this.startEnterAnimation();
         return true;
      }
   }

   /**
    * The queue is cleared, stopped is set and the worker is interrupted so it ends even while
    * waiting.
    */
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      System.out.print("onDetachedFromWindow");
      this.queue.clear();
      this.currentItem = null;
      // The stop flag is set before the interrupt, so the loop ends whether the worker is blocked
      // in take, sleeping or between checks.
      this.stopped = true;
      Thread worker = this.thread;
      if(worker != null) {
         worker.interrupt();
      }
   }

   protected void onFinishInflate() {
      super.onFinishInflate();
      // Created before the worker starts, so run always finds mHandler set.
      this.mHandler = new Handler(Looper.getMainLooper(), this);
      // attachToRoot is true, so the layout's views become children of this ConstraintLayout.
      ViewDataBinding dataBinding = DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.enter_bay_window_and_car_normal, this, true);
      Intrinsics.checkNotNullExpressionValue(dataBinding, "DataBindingUtil.inflate(\u2026d_car_normal, this, true)");
      this.mBinding = (EnterBayWindowAndCarNormalBinding)dataBinding;
      EnterBayWindowAndCarNormalBinding binding = this.mBinding;
      if(binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mBinding");
         throw null;
      } else {
         binding.liveAnimSvgaViewNormal.setVisibility(View.INVISIBLE);
         // A single worker per inflation. It is started here and stopped only in
         // onDetachedFromWindow.
         this.thread = new Thread(this, "BayWindowView");
         Thread worker = this.thread;
         Intrinsics.checkNotNull(worker);
         worker.start();
      }
   }

   // Hands queued items to the main thread one at a time, each once the previous animation has finished.
   public void run() {
      // A polling loop that sleeps 500 ms on every pass, including passes where ready is false.
      // For example, if ready turns true just after a sleep begins, the next item is taken up to
      // 500 ms later.
      try {
         while(!this.stopped) {
            if(this.ready) {
               this.ready = false;
               // Blocks while the queue is empty. An interrupt here throws InterruptedException.
               this.currentItem = this.queue.take();
               if(this.currentItem != null) {
                  Message message = Message.obtain();
                  message.obj = this.currentItem;
                  Handler handler = this.mHandler;
                  if(handler == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("mHandler");
                     throw null;
                  }

                  handler.sendMessage(message);
               }
            }

            Thread.sleep(500L);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Forwards the message type to the child EnterBayWindowView.
    */
   public final void setMsgType(EnterBayWindowView.RoomType2 type) {
      Intrinsics.checkNotNullParameter(type, "type");
      EnterBayWindowAndCarNormalBinding binding = this.mBinding;
      if(binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mBinding");
         throw null;
      } else {
         binding.enterBayWindowView.setMsgItemType(type);
      }
   }

   /**
    * checkNotNullParameter throws for null. Because the queue is unbounded, put does not block,
    * but it can throw InterruptedException, which sneakyThrow rethrows without a checked
    * declaration.
    */
   public final void addGiftCar(Object giftCar) {
      try {
         Intrinsics.checkNotNullParameter(giftCar, "giftCar");
         this.queue.put(giftCar);
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   /**
    * Users go to the child EnterBayWindowView's own handling, not to this view's car queue, so the
    * two run independently.
    */
   public final void addUser(LRoomUserInfo userInfo) {
      Intrinsics.checkNotNullParameter(userInfo, "userInfo");
      EnterBayWindowAndCarNormalBinding binding = this.mBinding;
      if(binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mBinding");
         throw null;
      } else {
         binding.enterBayWindowView.enqueueLRoomUser(userInfo);
      }
   }

   /**
    * Same as the LRoomUserInfo overload, for K-room users.
    */
   public final void addUser(KRoomUserInfo userInfo) {
      Intrinsics.checkNotNullParameter(userInfo, "userInfo");
      EnterBayWindowAndCarNormalBinding binding = this.mBinding;
      if(binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mBinding");
         throw null;
      } else {
         binding.enterBayWindowView.enqueueKRoomUser(userInfo);
      }
   }

   /** A car animation to play (an entering user's car resource), as addGiftCar. */
   public final void enqueue(Object giftCar) {
      addGiftCar(giftCar);
   }

   /** Plays an entering user's car, as addGiftCar. */
   public final void playCar(Object carRes) {
      addGiftCar(carRes);
   }

   /** A K-room user entered: shown in the bay window, as addUser. */
   public final void showEnter(KRoomUserInfo userInfo) {
      addUser(userInfo);
   }

   /** A live-room user entered: shown in the bay window, as addUser. */
   public final void showLRoomUserInfo(LRoomUserInfo userInfo) {
      addUser(userInfo);
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
      throw (T)throwable;
   }

   /**
    * Has no members beyond its constructors.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
