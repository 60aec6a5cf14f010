package JNI.pack;

import com.quavovo.hsing.model.GTAccount;

import java.util.TimerTask;

/**
 * A relogin scheduled by tryRelogin: logs in again with the stored account (its type, number and
 * password or token).
 */
class ReloginTask extends TimerTask {
	private final ProtoInterface proto;
	private final GTAccount account;

	ReloginTask(ProtoInterface proto, GTAccount account) {
		this.proto = proto;
		this.account = account;
	}

	@Override
	public void run() {
		proto.login2(account.loginType, account.number, account.number, account.password);
	}
}
