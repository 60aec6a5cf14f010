package JNI.pack;

import android.os.Looper;

/**
 * The thread native callbacks are handled on: it prepares a looper, hands ProtoInterface a
 * handler on it (callbackProto posts there) and loops until shutdown quits the looper.
 */
class CallbackThread extends Thread {
	private final ProtoInterface proto;

	CallbackThread(ProtoInterface proto, String name) {
		super(name);
		this.proto = proto;
	}

	@Override
	public void run() {
		Looper.prepare();
		proto.callbackHandler = new CallbackHandler(proto, Looper.myLooper());
		Looper.loop();
	}
}
