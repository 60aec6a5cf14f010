/*
 * Writes two parallel PCM tracks from queued messages: pcmOutput as the record track and
 * accompanyOutput as the accompaniment track, with the static RecordSaveThread.bytesWritten as the
 * current position. The what code selects the action: 0 writes native output for a recorded chunk
 * plus its accompaniment, 2 seeks both tracks back, 3 flushes the ring buffer and copies a skipped
 * accompaniment span, 4 and 5 write accompaniment-only data, and 1 ends the looper.
 */
package app.audio.decode;

import JNI.pack.AudioJNI;

import android.os.Handler;
import android.os.Message;

import com.quavovo.hsing.utils.LogUtil;

import java.io.IOException;

// 在 RecordSaveThread 接收消息。
class RecordHandler extends Handler {
    final RecordSaveThread owner;
    /**
     * Piece size, 1 MiB, for copying a skipped span in message 3; seekBuffer is allocated at this
     * size on first use.
     */
    int bufferCapacity = 1024 * 1024;
    byte[] outputBuffer;
    byte[] seekBuffer = null;

    RecordHandler(RecordSaveThread recordThread) {
        owner = recordThread;
        // outputBuffer is sized from frameSize, so prepare must run before this handler is
        // created.
        outputBuffer = new byte[owner.frameSize];
    }

    @Override
    public void handleMessage(Message msg) {
        //处理消息
        //获取消息
        if (msg.what == 1 || owner.quitting) {// 退出消息循环
            // Once quitting is set, any message ends the loop, and messages still queued behind it
            // are discarded.
            getLooper().quit();
            return;
        }

        if (msg.what == 3) {

            try {
                // 先刷出缓冲中的伴奏，再写入跳过的伴奏段，人声轨补静音
                long pos = msg.getData().getLong("CurPos");
                // Lengths are rounded down to whole 4-byte frames, e.g. 1001 becomes 1000; the
                // dropped remainder of accomLen is only logged.
                long len = msg.getData().getLong("SkipLen") / 4 * 4;
                int accomLen = msg.getData().getInt("AccomLen");
                int rem = accomLen % 4;
                accomLen = accomLen / 4 * 4;
                LogUtil.debug("AudioSaveFileManage", " accomLen = " + accomLen + " ,accomRemainLen = " + rem);
                if (owner.sourceFile != null) {
                    if (seekBuffer == null)
                        seekBuffer = new byte[bufferCapacity];


                    // The record track gets the buffered accompaniment at 0.2 volume and the
                    // accompaniment track gets it unscaled; bytesWritten counts accomLen even if
                    // the flush fails.
                    owner.buffer.flushToFiles(accomLen, owner.pcmOutput, owner.accompanyOutput, 0.2f, owner.duplicateChannel);
                    RecordSaveThread.bytesWritten += accomLen;

                    // The span is copied in 1 MiB pieces plus a remainder: len 2500000 gives rem1
                    // 2 and rem2 402848, so passes of 1048576, 1048576 and 402848 bytes; a zero
                    // remainder makes the last pass empty.
                    int rem1 = (int) (len / bufferCapacity);
                    int rem2 = (int) (len % bufferCapacity);
                    RecordSaveThread.bytesWritten += len;
                    owner.sourceFile.seek(pos);
                    for (int k = 0; k < rem1 + 1; k++) {
                        int aa = bufferCapacity;
                        if (k == rem1)
                            aa = rem2;
                        owner.sourceFile.read(seekBuffer, 0, aa);
                        if (owner.duplicateChannel) {
                            for (int i = 0; i < aa; i += 4) {
                                seekBuffer[i + 2] = seekBuffer[i];
                                seekBuffer[i + 3] = seekBuffer[i + 1];
                            }
                        }
                        owner.accompanyOutput.write(seekBuffer, 0, aa);
                        owner.scaleVolume(seekBuffer, aa, 0.2f);
                        // The record track gets zeros of the same length, keeping both tracks
                        // equally long.
                        owner.pcmOutput.write(new byte[bufferCapacity], 0, aa);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onFinish runs whether or not the skip succeeded.
            if (owner.finishCallback != null) {
                owner.finishCallback.onFinish();
            }
            return;
        }

        if (msg.what == 2) {//seek 回去
            long seekPos = msg.getData().getLong("SkipPos");
            try {
                // Both tracks move back to the same position and bytesWritten follows, so later
                // writes overwrite from there.
                owner.pcmOutput.seek(seekPos);
                owner.accompanyOutput.seek(seekPos);
                RecordSaveThread.bytesWritten = seekPos;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (owner.finishCallback != null) {
                owner.finishCallback.onFinish();
            }
            return;

        }

        if (msg.what == 4) {
            try {
                byte[] qqqq = msg.getData().getByteArray("AccompanyData");
                // The accompaniment track must be written before scaleVolume, because scaling
                // changes qqqq in place.
                owner.accompanyOutput.write(qqqq);
                owner.scaleVolume(qqqq, qqqq.length, 0.2f);
                owner.pcmOutput.write(qqqq);

                RecordSaveThread.bytesWritten += qqqq.length;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        if (msg.what == 5) {
            try {
                byte[] qqqq = msg.getData().getByteArray("AccompanyData");
                // 把主唱音频文件长度记住
                // 直接写伴唱轨
                owner.accompanyOutput.write(qqqq);
                RecordSaveThread.bytesWritten += qqqq.length;
                // Keeps the record track position inside its file: e.g. length 8000 and
                // bytesWritten 9000 seek to 8000 and clamp bytesWritten to 8000.
                long currentRecFileLenth = owner.pcmOutput.length();
                if (RecordSaveThread.bytesWritten > currentRecFileLenth) {
                    owner.pcmOutput.seek(currentRecFileLenth);
                    RecordSaveThread.bytesWritten = currentRecFileLenth;
                } else {
                    owner.pcmOutput.seek(RecordSaveThread.bytesWritten);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }


        if (msg.what == 0) {
            try {
                byte[] qqqq = msg.getData().getByteArray("RecordData");
                byte[] qqqq2 = msg.getData().getByteArray("AccompanyData");

                // Only outputBuffer, frameSize bytes long, reaches the record track, and
                // bytesWritten advances by its length.
                AudioJNI.a(qqqq, outputBuffer);
                if (owner.pcmOutput != null) {
                    owner.pcmOutput.write(outputBuffer);

                }
                if (owner.accompanyOutput != null) {
                    owner.accompanyOutput.write(qqqq2);
                }
                RecordSaveThread.bytesWritten += outputBuffer.length;

                if (owner.scoreView != null) {
                    owner.scoreView.onAudioData(qqqq);
                    // Gives the start of this chunk: with 3528-byte chunks the first yields 0 and
                    // the second 3528*10/1764 = 20.
                    owner.scoreView.setCurrentTime((RecordSaveThread.bytesWritten - outputBuffer.length) * 10 / 1764);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            owner.handledCount++;
            // After finish(true), each chunk still queued raises progressCount, reported as a
            // fraction of endOffset.
            if (owner.endRequested) {
                owner.progressCount++;
                if (owner.progressCallback != null && owner.endOffset > 0L) {
                    owner.progressCallback.onSaveProgress((float) owner.progressCount / (float) owner.endOffset);
                }
            }
        }
    }

}
