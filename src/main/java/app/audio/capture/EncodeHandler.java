/*
 * Processes one frame per message on the EncodeThread's looper. It pulls mic bytes, optional
 * accompaniment bytes and a PlayTimeStamp int from the message bundle, runs them through AudioJNI
 * into mixBuffer, then either passes mixBuffer to the owner's PcmCallback or encodes and sends it
 * as owner.mode and owner.chorusId select. A STOP_MUX message, or any message after owner.stopped
 * is set, quits the looper, which lets EncodeThread.run free its native resources.
 */
package app.audio.capture;

import JNI.pack.AudioJNI;
import JNI.pack.KMicJNI;
import JNI.pack.OpusEncoderJNI;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

class EncodeHandler extends Handler {
    final EncodeThread owner;
    final int frameSamples;
    final long pcmHandle;
    byte[] mixBuffer;
    final byte[] encodedBuffer;
    byte[] encodeBuffer;

    EncodeHandler(EncodeThread a, int frameSamples, long pcmHandle, byte[] encodedBuffer) {
        this.owner = a;
        this.frameSamples = frameSamples;
        this.pcmHandle = pcmHandle;
        this.encodedBuffer = encodedBuffer;
        // Both work buffers take owner.frameSize, so configure must have set it before this
        // handler is built.
        this.mixBuffer = new byte[a.frameSize];
        this.encodeBuffer = new byte[a.frameSize];
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == EncodeThread.STOP_MUX || this.owner.stopped) {
            getLooper().quit();
            return;
        }
        byte recData[] = message.getData().getByteArray("RecordData");
        byte accData[] = message.getData().getByteArray("AccompanyData");
        int isHead = message.getData().getInt("PlayTimeStamp");

        AudioJNI.a(recData, mixBuffer);
        if (owner.effectMode != 100) {
            AudioJNI.a(mixBuffer);
        }
        // encodeBuffer keeps mixBuffer as it is at this point, before the accompaniment or gain
        // step, for the side encoder below.
        System.arraycopy(mixBuffer, 0, encodeBuffer, 0, mixBuffer.length);
        if (accData != null) {
            AudioJNI.a(mixBuffer, owner.accompanyVolume, accData, owner.inputVolume, mixBuffer,
                    owner.gainScale, frameSamples);
        } else {
            owner.applyGain(mixBuffer, owner.accompanyVolume);
        }
        if (owner.callbackMode) {
            if (owner.callback != null) {
                owner.callback.onPcm(mixBuffer, mixBuffer.length);
            }
        } else {
            // Mode 0 sends to the network and, with a chorus id other than -1, also a side-encoded
            // chorus packet; mode 1 sends only the chorus packet; any other mode sends only to the
            // network.
            int size = 0;
            if (owner.mode == 0) {
                OpusEncoderJNI.encodeToNetwork(0, owner.streamId, owner.encoderHandle, mixBuffer, isHead);

                if (owner.chorusId != -1) {
                    size = OpusEncoderJNI.encode(owner.sideEncoderHandle, encodeBuffer, encodeBuffer);
                    if (size > 0) {
                        KMicJNI.sendChorusVoice(owner.chorusId, owner.streamId, isHead, encodeBuffer, size);
                    }
                }
            } else if (owner.mode == 1) {
                if (owner.chorusId != -1) {
                    size = OpusEncoderJNI.encode(owner.sideEncoderHandle, encodeBuffer, encodeBuffer);
                    if (size > 0) {
                        KMicJNI.sendChorusVoice(owner.chorusId, owner.streamId, isHead, encodeBuffer, size);
                    }
                }
            } else {
                OpusEncoderJNI.encodeToNetwork(0, owner.streamId, owner.encoderHandle, mixBuffer, isHead);
            }
            try {
                // Runs in every non-callback mode; bytes are written only when the length is
                // positive and debugOutput was opened.
                int length = AudioJNI.b(pcmHandle, mixBuffer, encodedBuffer);
                if (length > 0 && owner.debugOutput != null) {
                    owner.debugOutput.write(encodedBuffer, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
