/*
 * Holds string constants for rendering: the file name of the default beauty lookup image and a
 * built-in JSON list describing the available color filters. Interface fields are implicitly
 * public, static and final, so callers read these as compile-time constants.
 */
package com.ralbevan.mobile.videosdk.render;

public interface RenderConstant {
    /**
     * Matches the resourceName of the last entry in CONFIG_FILTER_LIST, the one whose tob_id is
     * "lut_beauty", so code looking up that filter by resource file name can use this constant.
     */
    String LUT_BEAUTY_RESOURCE_NAME = "lutimage_classic.png";

    /**
     * JSON array of 15 filter entries, each with the keys defaultStrength, filterType, icon, id,
     * tob_id, name, resource and resourceName. The first entry has filterType 2, strength 0 and
     * empty resource fields, so it is the only one without a lookup image. Every other entry has
     * filterType 1 and a strength from 30 to 80. The tob_id runs "0" to "13" in array order, then
     * "lut_beauty", while the id values do not follow that order. Each "\\/" in the source becomes
     * "\/" in the string, which JSON parsers read as "/". Several values are split across source
     * lines; concatenation joins the pieces into one constant, so edits must add no spaces between
     * pieces and keep quotes escaped.
     */
    String CONFIG_FILTER_LIST = "[{\"defaultStrength\":0,\"filterType\":2,\"icon\":\"https:\\/\\/assets" +
            ".example\\/live\\/7h1\\/M09\\/83\\/F6\\/svobAFyLaqGIfN0bAABJHKlQ-q8AAJGyQE_LNkAAEk0643.png\",\"id\":\"1_0\"," +
            "\"tob_id\":\"0\",\"name\":\"原图\",\"resource\":\"\",\"resourceName\":\"\"}," +
            "{\"defaultStrength\":30,\"filterType\":1,\"icon\":\"https:\\/\\/assets" +
            ".example\\/live\\/7h1\\/M08\\/83\\/F5\\/svobAFyLaqGIVEj3AABGfHHPIZMAAJGyAK6wrQAAEaU974.png\"," +
            "\"id\":\"1_10\",\"tob_id\":\"1\",\"name\":\"鲜明\",\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/g2\\/M00\\/0A\\/3B\\/iwVsD1vqgOyIK9PyAAHj5mbGw-kAAYuBQBqePMAAeP-066.mp3\"," +
            "\"resourceName\":\"lutimage_beauty_brown.png\"}," +
            "{\"defaultStrength\":70,\"filterType\":1,\"icon\":\"https:\\/\\/media" +
            ".example\\/live\\/4h5\\/2dlJhT.png\",\"id\":\"1_46\",\"tob_id\":\"2\",\"name\":\"少女\"," +
            "\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/4h7\\/1KNd3o.png\",\"resourceName\":\"f_pink_v2.png\"}," +
            "{\"defaultStrength\":60,\"filterType\":1,\"icon\":\"https:\\/\\/media" +
            ".example\\/live\\/4h7\\/2H1Xxk.png\",\"id\":\"1_45\",\"tob_id\":\"3\",\"name\":\"质感\"," +
            "\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/4h6\\/0nKpbf.png\",\"resourceName\":\"f_texture_v2.png\"}," +
            "{\"defaultStrength\":80,\"filterType\":1,\"icon\":\"https:\\/\\/media" +
            ".example\\/live\\/4h6\\/0FDQ8I.png\",\"id\":\"1_44\",\"tob_id\":\"4\",\"name\":\"高雅\"," +
            "\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/4h6\\/0RyTFp.png\",\"resourceName\":\"f_chic_v2.png\"}," +
            "{\"defaultStrength\":70,\"filterType\":1,\"icon\":\"https:\\/\\/media" +
            ".example\\/live\\/4h7\\/2TDj9e.png\",\"id\":\"1_47\",\"tob_id\":\"5\",\"name\":\"彩虹\"," +
            "\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/4h5\\/1ED5uJ.png\",\"resourceName\":\"f_rainbow_v2.png\"}," +
            "{\"defaultStrength\":70,\"filterType\":1,\"icon\":\"https:\\/\\/assets" +
            ".example\\/live\\/g1\\/M04\\/11\\/DD\\/iwVsDlwOEOuIC-0SAAAsLtMcNVQAAh_dACpvk0AACxG423.png\"," +
            "\"id\":\"1_1_v2\",\"tob_id\":\"6\",\"name\":\"粉嫩\"," +
            "\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/7h2\\/M0C\\/29\\/E3\\/8vobAFz_qCaIN2LXAAG7v2-c1g8AAJlkgKCaP8AAbvX452" +
            ".png\",\"resourceName\":\"lut_babypink.png\"}," +
            "{\"defaultStrength\":80,\"filterType\":1,\"icon\":\"https:\\/\\/assets" +
            ".example\\/live\\/g2\\/M00\\/06\\/F5\\/iwVsD1wOEOyITBzQAAAtz6xWgYkAAbx0QD2piEAAC3n699.png\"," +
            "\"id\":\"1_2\",\"tob_id\":\"7\",\"name\":\"清晰\"," +
            "\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/g2\\/M04\\/07\\/08\\/nXfpA1wPOIeIV-CWAAN-DmbfsQQAAb4egEwcigAA34m770.png\"," +
            "\"resourceName\":\"lutimage_modern.png\"}," +
            "{\"defaultStrength\":80,\"filterType\":1,\"icon\":\"https:\\/\\/assets" +
            ".example\\/live\\/g2\\/M05\\/06\\/F5\\/iwVsD1wOEOyIMbuaAAAuLVrXvpYAAbxzwGwH_8AAC5F862.png\"," +
            "\"id\":\"1_3\",\"tob_id\":\"8\",\"name\":\"自然\",\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/g1\\/M00\\/11\\/F0\\/LXz8F1wPOd2IaFjBAALh0WE7HfgAAiGIQGSytgAAuHp032" +
            ".png\",\"resourceName\":\"lutimage_original.png\"}," +
            "{\"defaultStrength\":70,\"filterType\":1,\"icon\":\"https:\\/\\/assets" +
            ".example\\/live\\/g2\\/M0B\\/06\\/F5\\/iwVsD1wOEOuIdzPbAAAszEbW178AAbx0wDM0sMAACzk084.png\"," +
            "\"id\":\"1_4_v2\",\"tob_id\":\"9\",\"name\":\"櫻桃\"," +
            "\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/7h2\\/M0E\\/36\\/63\\/8PobAFz_qCeIHcihAAIL98A0aXUAAKKogIqVrYAAgwP827" +
            ".png\",\"resourceName\":\"lut_cherry.png\"}," +
            "{\"defaultStrength\":70,\"filterType\":1,\"icon\":\"https:\\/\\/assets" +
            ".example\\/live\\/g1\\/M0A\\/11\\/DD\\/nXfpBFwOEOuIOH3DAAAm9H9Ua7UAAh_bAOqpYEAACcM327.png\"," +
            "\"id\":\"1_5_v2\",\"tob_id\":\"10\",\"name\":\"神秘\"," +
            "\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/7h3\\/M0E\\/35\\/6E\\/LvsbAFz_qCaIEZx9AABop6-aKpsAAKFQAHnsGcAAGi_598" +
            ".png\",\"resourceName\":\"lut_danube_new.png\"}," +
            "{\"defaultStrength\":70,\"filterType\":1,\"icon\":\"https:\\/\\/assets" +
            ".example\\/live\\/g2\\/M09\\/06\\/F5\\/nXfpA1wOEO2IRpbqAAAngqJLqCsAAbx0gDS7BsAACea442.png\"," +
            "\"id\":\"1_6_v2\",\"tob_id\":\"11\",\"name\":\"暖阳\"," +
            "\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/7h2\\/M04\\/29\\/EB\\/8vobAFz_qhmIU04UAANuuS-YvvMAAJl7AC2m1IAA27R828" +
            ".png\",\"resourceName\":\"lut_a6.png\"}," +
            "{\"defaultStrength\":70,\"filterType\":1,\"icon\":\"https:\\/\\/assets" +
            ".example\\/live\\/g2\\/M0A" +
            "\\/06\\/F5\\/iwVsD1wOEOyIKZ-rAAAnC2ZtEnwAAbxywP-mXwAACcj278.png\",\"id\":\"1_7_v2\"," +
            "\"tob_id\":\"12\",\"name\":\"樱花\",\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/7h1\\/M0B\\/A0\\/06\\/svobAFz_qCyIaAr7AANuOVVuru8ABEPCAGj3d0AA25R474" +
            ".png\",\"resourceName\":\"lut_sakura.png\"}," +
            "{\"defaultStrength\":70,\"filterType\":1,\"icon\":\"https:\\/\\/assets" +
            ".example\\/live\\/g2\\/M05\\/06\\/F5\\/iwVsD1wOEO2IMld3AAAneS0weqsAAbxzwGwTkQAACeR346" +
            ".png\",\"id\":\"1_8_v2\",\"tob_id\":\"13\",\"name\":\"情书\"," +
            "\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/7h1\\/M07\\/45\\/EF\\/s_obAFz_qCyIPpiXAAMrh6Pg5DwABL9wwD7-zYAAyuf696.png\"," +
            "\"resourceName\":\"lut_se_new.png\"}," +
            "{\"defaultStrength\":70,\"filterType\":1,\"icon\":\"https:\\/\\/assets" +
            ".example\\/live\\/7h1\\/M06\\/83\\/F8\\/tPobAFyLaqGIaV4VAABHBQ-awDAAAJG0wDcLTAAAEcd595" +
            ".png\",\"id\":\"1_9\",\"tob_id\":\"lut_beauty\",\"name\":\"经典\"," +
            "\"resource\":\"https:\\/\\/assets" +
            ".example\\/live\\/g1\\/M01\\/11\\/F2\\/iwVsDlwPXPeIZ5R8AAwAaIiYBKAAAiGzAPO6ZIADACA668" +
            ".png\",\"resourceName\":\"lutimage_classic.png\"}]";

    /**
     * A string tag kept next to the filter list; its value is its own name in lowercase, and
     * nothing in this interface reads it.
     */
    String TYPE_FILTER_BIGO = "type_filter_bigo";
}
