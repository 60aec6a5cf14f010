package JNI.pack;

/**
 * Static-only wrapper. The "openal" library is loaded once, when the class is first used.
 */
public class ReverbJni {

    static {
        System.loadLibrary("openal");
    }

    /**
     * 创建混响引擎
     * @param mic_samplerate 采样率
     * @param mic_channel 声道数
     */
    public static native void create(int mic_samplerate,int mic_channel);

    /**
     * 销毁混响引擎
     */
    public static native void destroy();

    /**
     * 混响处理
     * @param input_data  输入的音频数据
     */
    public static native void process(byte[] input_data);

    /**
     * 设置混响效果
     * @param type 混响类型
     */
    public static native void setReverbType(int type);
}
