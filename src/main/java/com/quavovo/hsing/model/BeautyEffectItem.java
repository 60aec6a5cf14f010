package com.quavovo.hsing.model;

/**
 * One slider of the beauty panel. The ordinal of its EFFECT_TYPE is the number the settings key
 * and the renderer use; TYPE_RESET (0) is the reset button, not a slider.
 */
public class BeautyEffectItem {

    public enum EFFECT_TYPE {
        TYPE_RESET, TYPE_WHITE, TYPE_SMOOTH, TYPE_FACE1, TYPE_BIG_EYE, TYPE_FACE2, TYPE_FACE3,
        TYPE_RED, TYPE_TOOTH, TYPE_LIGHT_EYE, TYPE_JAW, TYPE_NOSE, TYPE_MOUTH
    }

    public int type;
    public String name;
    public int iconId1;
    public int iconId2;
    public boolean isVip;

    public BeautyEffectItem(int type, String name, int iconId1, int iconId2, boolean isVip) {
        this.type = type;
        this.name = name;
        this.iconId1 = iconId1;
        this.iconId2 = iconId2;
        this.isVip = isVip;
    }

    /** The level a slider starts at and resets to (0..1), by effect ordinal. */
    public static float getBeautyDefaultValue(int type) {
        if (type == EFFECT_TYPE.TYPE_WHITE.ordinal() || type == EFFECT_TYPE.TYPE_SMOOTH.ordinal()) {
            return 0.5f;
        } else if (type == EFFECT_TYPE.TYPE_FACE1.ordinal()) {
            return 0.45f;
        } else if (type == EFFECT_TYPE.TYPE_BIG_EYE.ordinal()) {
            return 0.3f;
        } else if (type == EFFECT_TYPE.TYPE_FACE3.ordinal()) {
            return 0.1f;
        }
        return 0f;
    }
}
