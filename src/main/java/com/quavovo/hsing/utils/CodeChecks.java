package com.quavovo.hsing.utils;

/**
 * The private-chat message codes this version can show: 35 text, 40 a shared work, 50-69 the
 * share, invite and emoji messages, 103 a follow notice. Other codes come from newer versions.
 */
public class CodeChecks {

    public static boolean isSpecialCode(int type) {
        return type == 35 || type == 40 || (type >= 50 && type <= 69) || type == 103;
    }
}
