/*
 * Streams accompaniment PCM from the Mp3Player's accompanyFile into its pcmSource ring buffer
 * while source.running holds. It reads up to five frames at a time, and sleeps 20 ms whenever the
 * ring buffer has no more than that much free space. It ends when running clears, or on the first
 * short read while monitoring is on, after setting readFinished.
 */
package app.audio.capture;

class AccompanyReadThread implements Runnable {
    final Mp3Player source;

    AccompanyReadThread(Mp3Player a) {
        this.source = a;
    }

    @Override
    public void run() {
        try {
            int nBufferSize = this.source.frameSize * 5;
            byte[] bArray = new byte[nBufferSize];
            while (this.source.running) {
                if (this.source.pcmSource.getFreeSpace() > nBufferSize) {
                    int bytesRead = this.source.accompanyFile.read(bArray);
                    if (bytesRead > 0) {
                        if (this.source.useAccompany) {
                            // copy the left channel sample over the right channel
                            for (int pos = 0; pos < bytesRead; pos += 4) {
                                bArray[pos + 2] = bArray[pos];
                                bArray[pos + 3] = bArray[pos + 1];
                            }
                        }
                        this.source.pcmSource.writeRange(bArray, 0, bytesRead);
                    }
                    // A short read with monitoring off does not end the loop; the thread keeps
                    // polling the file for more data.
                    if (bytesRead < nBufferSize && this.source.monitoring) {
                        this.source.readFinished = true;
                        return;
                    }
                } else {
                    Thread.sleep(20);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
