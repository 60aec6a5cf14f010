package com.quavovo.hsing.utils;

/**
 * The server addresses the coroutine requests use, taken from AppUrls once it has built them.
 */
public class Constants {
    /** The action endpoint ("index.php?action=..."). */
    public static final String BASE_URL = AppUrls.indexPhpUrl;

    /** Host of the live anchor manager, resolved before joining a live room. */
    public static final String ANCHOR_MGR_HOST = AppUrls.anchorMgrHost;
}
