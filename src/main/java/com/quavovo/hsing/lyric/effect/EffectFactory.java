/*
 * Turns an MV template into a drawable lyric effect. The template's lyric settings are serialized
 * with Gson, the template name is added to that JSON, and the resulting string goes to the effect
 * class picked by the lyric type, together with the unchanged list of lyric lines. Each chosen
 * class extends GradientTextEffect and reads its own settings from that string.
 */
package com.quavovo.hsing.lyric.effect;

import com.google.gson.Gson;
import com.quavovo.hsing.model.Lyric;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.MvTemplate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class EffectFactory {
    /**
     * Shared instance; the private constructor keeps it the only one.
     */
    public static final EffectFactory INSTANCE = new EffectFactory();

    private EffectFactory() {
    }

    /**
     * Type mapping: 9 LyricFadeEffect, 8 ScrollingLyricEffect, 6 LyricSlideEffect, 1
     * ThreeLineEffect, 4 LyricRotateImageEffect, 3 LyricLineFadeEffect, 2 WordJumpEffect; 7, every
     * other number and a null type give WordHighlightEffect. Throws JSONException when the
     * serialized settings do not parse as a JSON object.
     */
    public final GradientTextEffect createEffect(MvTemplate template, List<? extends LyricObject> lyric) throws JSONException {
        String info = (new Gson()).toJson(template.getLyric());
        JSONObject jsonObject = new JSONObject(info);
        // The template name is merged into the serialized lyric settings so it reaches the effect
        // in the same config string.
        jsonObject.put("templateName", template.getName());
        Lyric templateLyric = template.getLyric();
        Integer type = templateLyric != null ? templateLyric.getType() : null;

        GradientTextEffect effect;

        if (type == null || type != 9) {

            if (type == null || type != 8) {
                if (type == null || type != 6) {

                    if (type == null || type != 1) {

                        if (type == null || type != 4) {

                            if (type == null || type != 3) {

                                if (type == null || type != 7) {

                                    if (type == null || type != 2) {
                                        String json = jsonObject.toString();
                                        effect = new WordHighlightEffect(lyric, json);
                                    } else {
                                        String json = jsonObject.toString();
                                        effect = new WordJumpEffect(lyric, json);
                                    }
                                } else {
                                    String json = jsonObject.toString();
                                    effect = new WordHighlightEffect(lyric, json);
                                }
                            } else {
                                String json = jsonObject.toString();
                                effect = new LyricLineFadeEffect(lyric, json);
                            }
                        } else {
                            String json = jsonObject.toString();
                            effect = new LyricRotateImageEffect(lyric, json);
                        }
                    } else {
                        String json = jsonObject.toString();
                        effect = new ThreeLineEffect(lyric, json);
                    }
                } else {
                    String json = jsonObject.toString();
                    effect = new LyricSlideEffect(lyric, json);
                }
            } else {
                String json = jsonObject.toString();
                effect = new ScrollingLyricEffect(lyric, json);
            }
        } else {
            String json = jsonObject.toString();
            effect = new LyricFadeEffect(lyric, json);
        }

        return effect;
    }
}
