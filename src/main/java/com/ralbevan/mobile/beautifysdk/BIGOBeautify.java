/*
 * Prepares camera frames for a beauty effect. FrameWorker.processFrame takes the YUV 4:2:0 frame
 * in frameData, drops leading blank frames, counts black ones and flips or rotates the frame. It
 * then either parks the frame in backFrame for the EffectRender to pull, or publishes it directly
 * as frontFrame and signals pushReady. initEffectRender connects the EffectRender to those two
 * slots through a transfer object: pullFrame takes backFrame, and pushFrame installs a rendered
 * frame as frontFrame. Frames move by swapping byte arrays and FrameInfo objects instead of
 * copying, and processFrame takes pullLock or pushLock only while it holds renderLock.
 */
package com.ralbevan.mobile.beautifysdk;

import android.content.Context;

import com.ralbevan.mobile.util.BizLogger;
import com.ralbevan.mobile.videosdk.AutoToucherWrapper;
import com.ralbevan.mobile.videosdk.RenderStatusCallback;
import com.ralbevan.mobile.videosdk.VideoTransform;
import com.ralbevan.mobile.videosdk.render.EffectRender;
import com.ralbevan.mobile.videosdk.render.FrameInfo;
import com.ralbevan.mobile.videosdk.utils.FPSPrinter;
import com.ralbevan.mobile.videosdk.utils.FPSPrinterFactory;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class BIGOBeautify extends BeautifyBase {  
    
  // frame worker: rotates the camera frame and hands it to the effect render or the front frame.
  public final class FrameWorker {
     
      /**
       * Stays false until a frame passes the blank check; from then on, the check is skipped.
       */
      public boolean inited;  
      /**
       * Starts at 1 and is incremented only while it is at most 10, so it stops at 11. Each call
       * increments it first, even a call that drops a blank frame; with no blank frames, the first
       * filled frame is tagged 2.
       */
      public int frameCounter;
      
      public long lastTimestamp;
      /**
       * Rotation target, reallocated whenever its length differs from width * height * 3 / 2;
       * after a rotation it holds the previous input array.
       */
      public byte[] scratch;
      public FPSPrinter preFpsPrinter;
      public boolean effectWorking;
      public FrameWorker() {  
          inited = false;
          frameCounter = 1;
          lastTimestamp = 0;
          scratch = null;  
          preFpsPrinter = null;
          effectWorking = false;
          
          if (fpsEnabled) {
              preFpsPrinter= FPSPrinterFactory.getFpsPrinterByTag("pre");
              FPSPrinterFactory.getFpsPrinterByTag("ren");
          }
        
      }
      
      /**
       * 0 when the frame is handed to the effect render, otherwise -1.
       */
      public final int processFrame() {
          
          if (fpsEnabled) {
              preFpsPrinter.printFps();
          }
        
          int renderResult;

          
          renderLock.lock();
          try {
              long timestampPass2Encoder = this.lastTimestamp;
              // Set to 0 only on the direct path, and inverted when the method returns.
              renderResult = 1;
              if (this.frameCounter <= 10) {
                  if (this.frameCounter == 1) {
                      // mark started on the first frame.
                      started = true;
                  }
                  this.frameCounter++;
              }
              
              // width and height here are still the outer fields, because the local copies are
              // declared further down.
              if (!this.inited) {
                  // True when every Y byte is 0 and every following chroma byte is -128, the
                  // signed byte for 128.
                  boolean frameY = true;
                  for (int i=0; i<(height*width); i++) {
                    if(frameData[i] != 0) {
                        frameY =  false;
                        break;
                    }
                  }
                  if (frameY) {
                    for (int i=(height*width); i<(frameData.length); i++) {
                        if(frameData[i] != -128) {
                          frameY =  false;
                          break;
                        }
                      }
                  }
                  // True when every byte after the Y plane is 0, whatever the Y plane holds.
                  boolean frameUV = true;
                  for (int i=(height*width); i<(frameData.length); i++) {
                    if(frameData[i] != 0) {
                        frameUV =  false;
                        break;
                    }
                  }
                  
                  if (frameY || frameUV) { 
                      // leading frames that are entirely black or blank are dropped.
                      return -1;
                  }
                  this.inited = true;
              }

              int width = BIGOBeautify.this.width;
              int height = BIGOBeautify.this.height;
          
              // Checked on every frame; the counters only record the outcome, and a black frame is
              // still processed.
              if (AutoToucherWrapper.IsBlackFrame(frameData, width, height, blackThreshold, blackRatio)) {
                  blackFrameCount.incrementAndGet();
              }
              else {
                  normalFrameCount.incrementAndGet();
              }
              
              // Upside-down frames are flipped in place only when rotate270 is also set, and are
              // otherwise passed through; either way, the dimensions stay the same.
              if (upsideDown) {
                  if (rotate270) {
                      VideoTransform.upsideDownYv12(frameData, width, height);
                  }
              } else {
                  // A 320x240 frame needs 320 * 240 * 3 / 2 = 115200 bytes; the buffer is reused
                  // while that size holds.
                  if ((scratch == null) || (scratch.length != width * height * 3 / 2)){
                      scratch = new byte[width * height * 3 / 2];
                  }
                  if (rotate270) {
                      AutoToucherWrapper.bigo_rotate270(scratch, frameData, width, height);
                  } else {
                      AutoToucherWrapper.bigo_rotate90(scratch, frameData, width, height);
                  }
                  byte[] temp = scratch;  // swap buffer
                  scratch = frameData;
                  frameData = temp;
                  // Rotation swaps the dimensions, so 320x240 becomes 240x320, and the outer
                  // fields are rewritten so the next reader sees the rotated size.
                  int newWidth = BIGOBeautify.this.height;
                  height = BIGOBeautify.this.width;
                  width = newWidth;
                  BIGOBeautify.this.width = width;
                  BIGOBeautify.this.height = height;
              }
              boolean mirror = needMirror;
              // changeRenderAndCpu is true only on the frame where the render's working state
              // differs from the previous frame's.
              boolean toRender = effectRender.isEffectRenderWorking();
              boolean changeRenderAndCpu = false;
              if (effectWorking != toRender) {
                  effectWorking = toRender;
                  changeRenderAndCpu = true;
              }
              // After an in-place touch-up when touchStrength is non-zero, the frame goes into
              // backFrame under pullLock, where pullFrame will find it, and the render is then
              // asked to draw.
              if (effectWorking) { 
                  // Do touch image on back buffer,
                  if (touchStrength != 0) {
                      AutoToucherWrapper.bigo_touchimageWithStrength(frameData, width, height, 2, touchStrength);
                  }
                  pullLock.lock();
                  try {
                      fillFrame(backFrame, timestampPass2Encoder, width, height, mirror, false);
                      backFrame.changeRenderAndCpu = changeRenderAndCpu;
                  } finally {
                      pullLock.unlock();
                  }
                  // Mirroring is requested only when mirrorImage is set and the frame is not
                  // already marked needMirror.
                  effectRender.setImageMirrored(mirrorImage && !mirror);
                  effectRender.requestRender();
              } else {
                  // The frame becomes frontFrame at once and one waiter on pushReady is woken; no
                  // touch-up runs here, it is only flagged in needSmoothTouched.
                  pushLock.lock();
                  try {
                      fillFrame(frontFrame, timestampPass2Encoder, width, height, mirror, touchStrength != 0);
                      pushReady.signal();
                  } finally {
                      pushLock.unlock();
                  }
                  renderResult = 0;
              }
              
          } finally {
              renderLock.unlock();
          }
          
          if (renderResult != 0) {
              return 0;
          }
          return -1;
      }
      
      
      /**
       * Swaps arrays instead of copying: buffer.data receives frameData, and frameData receives
       * the buffer's old array, which the next frame overwrites. The caller must hold the lock
       * that guards buffer; isNew tells a puller the content is fresh.
       */
      private void fillFrame(FrameInfo buffer, long timestampPass2Encoder, int width, int height, boolean mirror, boolean touch) {

          byte[] temp = frameData;
          frameData = buffer.data;
          buffer.data = temp; // swap buffer

          buffer.timestampPass2Encoder = timestampPass2Encoder;
          buffer.frameCounter = this.frameCounter;
          buffer.isNew = true;
          buffer.width = width;
          buffer.height = height;
          buffer.needMirror = mirror;
          buffer.needSmoothTouched = touch;
      }
  
  }
  // end worker.
  
  public interface InitFailureListener {
  }
  
  public interface FpsListener {
  }
  
    public enum PixelFormat {
       /**
        * 3 plane YUV 4:2:0 format
        */
       I420(0),

       /**
        * semi-planar YUV 4:2:0 format
        */
       NV21(1),

       /**
        * 4 channel rgba format
        */
       RGBA(2),

       /**
        * i.e. android.opengl.GLES20.GL_TEXTURE_2D
        */
       TEXTURE_2D(3),

       /**
        * i.e. android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES
        */
       TEXTURE_OES(4);

       final int value;

       PixelFormat(int value) {
           this.value = value;
       }

       public final int intValue() {
           return this.value;
       }
    }
 
    static final String TAG ="BIGOBeautify";
  
   private static float blackRatio = 0.950000f; 
   private static int blackThreshold = 32; 
   public boolean created = false; 
   public FrameWorker worker = null;  
   private boolean started; 
   private boolean fpsEnabled = false;
   private FpsListener fpsListener;
   public Context context = null; 
   private FPSPrinter fpsPrinter = null;
   
   public boolean enabled = true; 
   public int touchStrength = 0;  
   
   /**
    * Filled by processFrame's direct path and replaced by pushFrame, both under pushLock; volatile
    * so readers without the lock see the newest object.
    */
   public volatile FrameInfo frontFrame = new FrameInfo();
   /**
    * Filled under pullLock by processFrame; pullFrame hands it out and puts the spare or a fresh
    * FrameInfo in its place.
    */
   private volatile FrameInfo backFrame = new FrameInfo();

   
   final Lock pullLock = new ReentrantLock();
   public final Lock pushLock = new ReentrantLock();
   
   final Lock workLock = new ReentrantLock();
   final ReentrantLock renderLock = new ReentrantLock();
   ReentrantLock encodeLock = new ReentrantLock();
   public final Condition  pushReady = pushLock.newCondition();
   final Condition  pullReady = workLock.newCondition();
   private InitFailureListener initFailureListener = null;
   private int initRetries = 0;
   private boolean paused = false;
   
   public byte[] frameData = null;
   public byte[] spareData = null;
   public int bufferWidth;
 
   public int bufferHeight;
 
   public int bufferStride;

   /** Pixel format of the frames handed in (PixelFormat.intValue()). */
   public int pixelFormat;
 
   public int frameRotation;

   
   public int width = 320;
   
   public int height = 240;
   
   private AtomicInteger blackFrameCount = new AtomicInteger(0);
   private AtomicInteger normalFrameCount = new AtomicInteger(0); 
   
   public boolean upsideDown = false;
   public boolean rotate270 = false;
   public boolean mirrorImage = true;
   private boolean needMirror = false;
   public final BeautifyParams paramRegistry;
   
 
    public boolean effectInitialized = false;
    

    
    public ParamsCallback paramsCallback = null;
    public final EffectRender effectRender;  
    /**
     * fpsEnabled is false when the worker is built, so no FPS printers are created;
     * initEffectRender connects the render later.
     */
    public BIGOBeautify(Context context) {
      this.created = false;
      this.worker = null;
      this.enabled = true;
      this.touchStrength = 0;
      this.frameData = null;
      this.spareData = null;
      this.initFailureListener = null;
      this.fpsEnabled = false;

      this.mirrorImage = true;
      this.paramRegistry = BeautifyParams.getInstance();
      this.paramsCallback = null;
      
      this.effectRender = new EffectRender();
      this.worker = new FrameWorker(); 
      this.fpsEnabled = false; 
      this.context = context;
      
      if (fpsEnabled) {
          this.fpsPrinter = FPSPrinterFactory.getFpsPrinterByTag("enc");
      }
      

    }
  
    
  public static int getBufferWidth(BIGOBeautify beautify) {
      return beautify.bufferWidth;
  }
  
  public static int getBufferHeight(BIGOBeautify beautify) {
      return beautify.bufferHeight;
  }
  
  public static int getBufferStride(BIGOBeautify beautify) {
      return beautify.bufferStride;
  }

  /*
   *  init effectRender and connect it with the frame buffers
   */
  public final boolean initEffectRender() {
    // effectInitialized is set only after effectRender.init returns; until then, each call runs
    // the full setup.
    if (this.effectInitialized) {
        BizLogger.verbose(TAG, "[initEffectRender] init yet");
        return true;
    }
       
    BizLogger.info(TAG, "[initEffectRender] begin ");
     
    // One spare FrameInfo lets pullFrame refill backFrame without allocating. pushFrame refills
    // the spare with the frontFrame it displaces, so the front, back and spare objects circulate.
    EffectRender.IFrameInfoTransfer frameTransfer = new EffectRender.IFrameInfoTransfer() {
        private FrameInfo spare = new FrameInfo();
               
        @Override
        public final void pushFrame(FrameInfo frameInfo) {
             
            pushLock.lock();
            try {
              FrameInfo previousFront = frontFrame;
              frontFrame = frameInfo;
              
              this.spare = previousFront;
              pushReady.signal();
            }
            finally {
              pushLock.unlock();
            }
        }
            
        @Override
        public final FrameInfo pullFrame() {
                FrameInfo pulledFrame = null;
                
                pullLock.lock();
                try {
                    // With no new content, returns null and changes nothing; otherwise the caller
                    // now owns the old backFrame.
                    if (!backFrame.isNew) {
                      return null;
                    }
                    pulledFrame = backFrame;
                    backFrame = this.spare;
                    // The spare is null when no push has happened since the last pull, so a fresh
                    // FrameInfo is made.
                    if (backFrame == null) {
                    	backFrame = new FrameInfo();
                    }
                    this.spare = null;
                }
                finally {
                    pullLock.unlock();
                }

                return pulledFrame;
        }
              
        @Override
        public final void onSkiped() { 
              // Marks the current front frame as skipped instead of replacing it, and still wakes
              // a waiter.
              pushLock.lock();
              try {
                  frontFrame.isSkipped = true;
                  pushReady.signal();
              } finally {
                  pushLock.unlock();
              }
              
            }


    };
    
    RenderStatusCallback callback = new RenderStatusCallback() {
        @Override
        public final void envInitFailed() { 
          if (BIGOBeautify.this.initFailureListener != null) {
            
          }
        	
        }

        
        @Override
        public final void informRenderFps(int fps) {
            if (BIGOBeautify.this.fpsListener != null) {
              
            }
        }
      };
      
    this.effectRender.init(frameTransfer, callback, this.fpsEnabled);
    this.effectInitialized = true;
    

    BizLogger.info(TAG, "[initEffectRender] end ");
    
    return true;
  }

  /**
   * stop service
   */
  public static void stopService() {
      // Logs before disabling BizLogger, so this line is still written; no instance state changes.
      BizLogger.info(TAG, "VideoSdk stop service 2");
      BizLogger.setEnabled( false );
  }
    
  
  public interface ParamsCallback { 
    void onParams(String[] keys, String[] values);
  }

    /**
     * Synchronized: the first call marks the instance created, and later calls only log a warning;
     * a null context throws before any state changes.
     */
    public  final synchronized void bind2() {
        // if not init with context
        if (this.context == null) {
            throw new IllegalStateException("context==null when bind(),plz re-create YYVideo with context");
        }
        // if it is created
        if (this.created) {
            BizLogger.warn(TAG, "sdk has been created..."); 
            return;
        } else {
            this.created = true;
        }
    }
    
    /**
     * Connects the render on first use and forwards both levels to it unconditionally. Only
     * non-negative values are stored, under the main catalog's faceStrength and eyeStrength keys,
     * so a negative argument keeps the stored value. The eye level comes first.
     */
    public final void setBeautyLevel(int eyeStrength, int faceStrength) {
        if (!effectInitialized) {
            initEffectRender();
        }
        
        this.effectRender.setFaceliftLevel(eyeStrength, faceStrength);
        
        if (faceStrength >= 0) {
            this.paramRegistry.putParam(BeautifyParams.mainType, BeautifyParams.beautyKeys[5], Integer.toString(faceStrength));
        }
        if (eyeStrength >= 0) {
            this.paramRegistry.putParam(BeautifyParams.mainType, BeautifyParams.beautyKeys[6], Integer.toString(eyeStrength));
        }
    }
  
}
