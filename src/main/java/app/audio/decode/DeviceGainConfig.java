/*
 * Picks a gain factor for the running device model from a fixed table and stores it in
 * DEFAULT_GAIN; models not in the table get 0.25.
 */
package app.audio.decode;

import android.os.Build;

import java.util.HashMap;

public class DeviceGainConfig {
    /**
     * 保存各个机型应该配置的增益
     */
    private static HashMap<String, Float> needGainMode701;
    private static float DEFAULT_GAIN = 0.25f;


    /**
     *
     * 加载各个机型应该配置的增益
     */
    public static void loadGainForModel() {
        // The table is built only once; later calls return here and leave DEFAULT_GAIN as the
        // first call set it.
        if (needGainMode701 != null) {
            return;
        }
        needGainMode701 = new HashMap<String, Float>();
        needGainMode701.put("HUAWEI G750-T01", DEFAULT_GAIN);
        needGainMode701.put("M351", DEFAULT_GAIN);
        needGainMode701.put("NX403A", DEFAULT_GAIN);
        needGainMode701.put("Coolpad8198T", 0.5f);
        needGainMode701.put("Coolpad8750", DEFAULT_GAIN);

        Object value = needGainMode701.get(Build.MODEL);
        if (value == null) {
            DEFAULT_GAIN = 0.25f;
        } else {
            DEFAULT_GAIN = Float.parseFloat(value.toString());
        }
    }



}
