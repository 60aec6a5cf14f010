/*
 * Records microphone audio and streams it encoded for one mic id while the view is visible;
 * visibility is the run flag shared by the UI calls and the worker thread. startTalk shows the
 * view, starts the mic, runs run on a new thread and starts an AudioRecorder that fills
 * audioBuffer. run reads fixed-size frames, encodes them with a timestamp and posts the peak level
 * to handler about every 200 ms. stopTalk hides the view, which ends run, and it also stops the
 * mic and the recorder and notifies the dismiss listener.
 */
package com.quavovo.hsing.views;

import JNI.pack.AudioJNI;
import JNI.pack.KMicJNI;
import JNI.pack.OpusEncoderJNI;
import JNI.pack.RoomFacade;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.utils.ReportUtil;

import app.audio.decode.AudioRingBuffer;
import karaoke.audio.AudioRecorder;

public class HostTalkView extends RelativeLayout implements Runnable, AudioRecorder.RecordEndListener, AudioRecorder.SettingsStore {
    private AudioRingBuffer audioBuffer;
    private byte[] encodedBuffer;
    private byte[] frameBuffer;
    /**
     * Bytes read per frame; frameBuffer holds one frame and encodedBuffer is twice that size.
     */
    private int frameSize;
    private Handler handler;
    private int micId;
    private PopupWindow.OnDismissListener dismissListener;
    private AudioRecorder recorder;

    public HostTalkView(Context context) {
        super(context);
        this.audioBuffer = new AudioRingBuffer(20480);
        this.frameSize = 1764;
        this.frameBuffer = new byte[this.frameSize];
        this.encodedBuffer = new byte[(this.frameSize * 2)];
    }

    public HostTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.audioBuffer = new AudioRingBuffer(20480);
        this.frameSize = 1764;
        this.frameBuffer = new byte[this.frameSize];
        this.encodedBuffer = new byte[(this.frameSize * 2)];
    }

    /**
     * Must be set before startTalk, because run sends a level message to it about every 200 ms.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void startTalk(int id) {
        // Ignored while already visible, so a second call cannot start another thread or recorder.
        if (getVisibility() != VISIBLE) {
            micId = id;
            setVisibility(VISIBLE);
            KMicJNI.start(micId);
            new Thread(this).start();
            // Discards any audio left in the buffer from an earlier session.
            this.audioBuffer.skip(this.audioBuffer.getAvailable());
            this.recorder = new AudioRecorder(this, false);
            // A result of 0 or less means the recorder did not start; it is shut down and nulled
            // before stopTalk so that it is not shut down twice, and stopTalk hides the view,
            // which ends the thread.
            if (this.recorder.prepare(this.audioBuffer, this) <= 0) {
                ReportUtil.reportEventType("record_audio_error", "xx");
                this.recorder.shutDown();
                this.recorder = null;
                stopTalk();
                return;
            }
            this.recorder.start();
        }
    }

    public void stopTalk() {
        // Acts only once per session; the worker thread frees its encoder after it sees GONE.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            KMicJNI.stop(micId);
            if (recorder != null) {
                recorder.shutDown();
                recorder = null;
            }
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    public void releaseRecorder() {
        if (recorder != null) {
            recorder.shutDown();
            recorder = null;
        }
    }

    @Override
    public Object get(String name) {
        return null;
    }

    @Override
    public void put(String name, Object value) {
    }

    @Override
    public void onRecordEnd() {
        ThreadManager.getInstance().getMainHandler().post(new HostTalkErrorRunnable(this));
    }

    @Override
    public void run() {
        // The room bit rate is used only when above 10240, e.g. 64000 stays, while 8000 becomes
        // 98304.
        long encoder = OpusEncoderJNI.create(48000, 2, RoomFacade.getBitRate() > 10240 ? RoomFacade.getBitRate() : 98304, false);
        int total = 0;
        short max = 0;
        long last = System.currentTimeMillis();
        AudioJNI.a(0, 0.5f, frameSize, 44100);
        while (getVisibility() == VISIBLE) {
            // Once more than 200 ms have passed, the peak since the last report is posted as
            // message 1 carrying a Short, and then reset.
            if (System.currentTimeMillis() - last > 200) {
                Message.obtain(handler, 1, Short.valueOf(max)).sendToTarget();
                last = System.currentTimeMillis();
                max = 0;
            }
            if (audioBuffer.getAvailable() >= frameSize) {
                // total counts bytes, not samples, and feeds samplesToMillis for the timestamp.
                total += frameSize;
                audioBuffer.read(frameBuffer);
                AudioJNI.a(frameBuffer, encodedBuffer);
                AudioJNI.a(encodedBuffer);
                OpusEncoderJNI.encodeToNetwork(micId, 0, encoder, encodedBuffer, (int) samplesToMillis(total));
                //统计16位采样的峰值
                for (int i = 0; i < frameSize / 2; i++) {
                    // Each pair of bytes is read low byte first, so one frame yields 882 values.
                    short v = (short) Math.abs((short) (((frameBuffer[(i * 2) + 1] & 0xff) << 8) | (frameBuffer[i * 2] & 0xff)));
                    if (v > max) {
                        max = v;
                    }
                }
            } else {
                // Sleeps 10 ms when less than a full frame is buffered, instead of spinning.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after stopTalk hides the view, freeing the encoder on this thread.
        AudioJNI.c();
        OpusEncoderJNI.destroy(encoder, false);
    }

    public long samplesToMillis(int samples) {
        // The byte count is divided by 176 and the cast truncates: one 1764-byte frame gives 10
        // ms, and five frames, 8820 bytes, give 50 ms.
        return (long) (((1.0d * ((double) samples)) * 1.0d) / 176.0d);
    }
}
