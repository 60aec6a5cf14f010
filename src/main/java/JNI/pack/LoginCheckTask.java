package JNI.pack;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.LogUtil;

/**
 * Runs on the main thread 20 s after a login: a session that is no longer logged in, or whose IM
 * link never came up, is logged in again.
 */
class LoginCheckTask implements Runnable {
	private final ProtoInterface proto;

	LoginCheckTask(ProtoInterface proto) {
		this.proto = proto;
	}

	@Override
	public void run() {
		if (!proto.isLogined() || !HSingApplication.getInstance().isImConnected()) {
			LogUtil.info("ProtoInterface", "login check failed, relogin");
			proto.tryRelogin();
		}
	}
}
