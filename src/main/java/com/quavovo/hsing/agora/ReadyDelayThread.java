/*
 * Sets the decoder's ready flag after a 500 ms sleep, so getReadPosition keeps returning -1 for
 * that gap after resumeDecoding.
 */
package com.quavovo.hsing.agora;

class ReadyDelayThread extends Thread
{

    final SoundDecoder decoder;

    ReadyDelayThread(SoundDecoder sounddecoder)
    {
        super();
        decoder = sounddecoder;
    }

    public void run()
    {
        super.run();
        try
        {
            Thread.sleep(500L);
            decoder.ready = true;
        }
        catch (InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
    }
}
