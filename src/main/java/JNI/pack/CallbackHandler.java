package JNI.pack;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * ProtoInterface's handler on a given looper. On the callback thread it takes the native JSON
 * strings (what 0, posted by callbackProto) and routes them by callback_type; on the main looper
 * it takes the parsed login callbacks (what 1) and handles them there.
 */
class CallbackHandler extends Handler {
	private final ProtoInterface proto;

	CallbackHandler(ProtoInterface proto, Looper looper) {
		super(looper);
		this.proto = proto;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			proto.dispatchCallback((String) msg.obj);
			break;
		case 1:
			proto.handleLoginEvent((org.json.JSONObject) msg.obj);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
