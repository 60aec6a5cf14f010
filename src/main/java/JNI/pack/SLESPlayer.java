package JNI.pack;

/**
 * Static-only playback wrapper that loads the same "proto-jni" library as ProtoInterface.
 */
public class SLESPlayer {

    static {
        System.loadLibrary("proto-jni");
    }

    /**
     * 初始化JNI引擎
     */
    public static native void create();

    /**
     * 播放数据
     * @param data 数据
     * @param size 数据大小
     */
    public static native void write(byte[] data, int size);

    /**
     * 播放
     */
    public static native void play();

    /**
     * 销毁引擎
     */
    public static native void destroy();
}
