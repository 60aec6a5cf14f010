/*
 * Watches system audio broadcasts and forwards them to an AudioEventListener.
 * VolumeBroadcastReceiver turns volume-change, headset-plug and becoming-noisy intents into
 * listener calls. It reads stream limits and output routing from the observer's AudioManager. The
 * receiver reaches the observer only through a weak reference and does nothing once the observer
 * is collected or no listener is set.
 */
package sg.bigo.opensdk.stat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import java.lang.ref.WeakReference

class AudioManagerObserver(context: Context) {
    class VolumeBroadcastReceiver(volumeChangeObserver: AudioManagerObserver) :
        BroadcastReceiver() {
        /**
         * Weak so that a registered receiver does not keep the observer alive.
         */
        private var observerRef: WeakReference<AudioManagerObserver> = WeakReference(volumeChangeObserver)
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "android.media.VOLUME_CHANGED_ACTION" && intent.hasExtra("android.media.EXTRA_VOLUME_STREAM_VALUE")) {
                observerRef.get()?.let { observer ->
                    observer.listener?.let {
                        // Stream type defaults to -1 when the extra is absent, and that value is
                        // still passed to getStreamMaxVolume.
                        val streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1)
                        val streamValue = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1)
                        it.onVolumeChanged(
                            streamType =  streamType,
                            volume = streamValue,
                            maxVolume = observer.audioManager.getStreamMaxVolume(streamType)
                        )
                    }
                }
            } else if (intent.action == "android.intent.action.HEADSET_PLUG" && intent.hasExtra("state")) {
                // Headset state 1 means plugged in; any other value, including the 0 default,
                // reports disconnected.
                observerRef.get()?.let { observer ->
                    observer.listener?.onHeadSetConnected(intent.getIntExtra("state", 0) == 1)
                }
            } else if (intent.action == "android.media.AUDIO_BECOMING_NOISY"){
                observerRef.get()?.let { observer ->
                    observer.listener?.let {
                        // Play type is checked in priority order: speaker 1, then wired headset 2,
                        // then Bluetooth A2DP 3, else 0. With both speaker and wired headset on, 1
                        // wins.
                        it.onAudioPlayTypeChanged(
                            when {
                                observer.audioManager.isSpeakerphoneOn -> 1
                                observer.audioManager.isWiredHeadsetOn -> 2
                                observer.audioManager.isBluetoothA2dpOn -> 3
                                else -> 0
                            }.toByte()
                        )
                    }
                }
            }
        }

    }

    var receiver: VolumeBroadcastReceiver? = null
    /**
     * While this is null, every broadcast is ignored.
     */
    var listener: AudioEventListener? = null
    internal var audioManager: AudioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    var muted = false
    var context: Context = context
    /** Set while receiver is registered with context. */
    var registered = false

    interface AudioEventListener {
        fun onVolumeChanged(streamType: Int, volume: Int, maxVolume: Int)
        fun onHeadSetConnected(connected: Boolean)
        fun onAudioPlayTypeChanged(playType: Byte)
    }
}
