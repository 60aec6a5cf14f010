/*
 * Fills the player's decodedBuffer from its accompaniment file in 17640-byte (100 ms) reads,
 * polling every 10 ms while playing is set.
 */
package karaoke.audio;

/**
 * 伴奏读取线程
 * <p>
 * 从 accompanyFile 读取原始 PCM 并写入 decodedBuffer，
 * 由 AccompanyPlayer 的 run() 循环消费。只做文件读取，不做任何解码。
 * 文件读取和 decodedBuffer 写入用 lock 同步。
 */
class AccompanyReader implements Runnable {
    final AccompanyPlayer player;

    AccompanyReader(AccompanyPlayer accompanyPlayer) {
        this.player = accompanyPlayer;
    }

    @Override
    public void run() {
        try {
            int readSize = player.chunkSize * 5;
            int threshold = player.chunkSize * 5;
            byte[] data = new byte[readSize];

            while (player.playing) {
                if (player.decodedBuffer.getFreeSpace() > threshold) {
                    int n;
                    // Holding the lock makes read and write atomic against seeks in run(), which
                    // reposition the file and flush decodedBuffer.
                    synchronized (player.lock) {
                        n = player.accompanyFile.read(data);
                        if (n > 0) {
                            player.decodedBuffer.writeRange(data, 0, n);
                        }
                    }
                    // A short read ends the reader only when loopPlayback is set.
                    if (n < readSize && player.loopPlayback) {
                        player.readFinished = true;
                        return;
                    }
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
