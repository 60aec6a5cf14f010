/*
 * Runs the decode loop of a ChorousMP4AudioDecoder on its own thread: it calls decodeNext until
 * that returns false, then sets audioReady and notifies the listener once.
 */
package app.recorder;

class AudioPumpTask implements Runnable {
    final ChorousMP4AudioDecoder decoder;
    
    AudioPumpTask(ChorousMP4AudioDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void run() {
    	while (this.decoder.running) {
    		this.decoder.audioReady = !this.decoder.recorder.decodeNext();
            if (!this.decoder.audioReady) continue;

            if (this.decoder.listener != null) {
                this.decoder.listener.onDecodeFinished();
            }

            return;
        }

    }

}
