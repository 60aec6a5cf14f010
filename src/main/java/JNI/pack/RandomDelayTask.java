package JNI.pack;

/**
 * Posted by postRandomDelayed when the IM link broke while logged in: tries to log in again.
 */
class RandomDelayTask implements Runnable {
	private final ProtoInterface proto;

	RandomDelayTask(ProtoInterface proto) {
		this.proto = proto;
	}

	@Override
	public void run() {
		proto.tryRelogin();
	}
}
