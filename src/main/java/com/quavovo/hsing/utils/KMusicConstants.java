package com.quavovo.hsing.utils;

/**
 * The song list kinds under the name some adapters use; they are AppUrls.SongListType's own
 * values, so ordinals match what the sing screen reads.
 */
public class KMusicConstants {

    public static final class SongListType {
        public static final AppUrls.SongListType DISCOVER = AppUrls.SongListType.DISCOVER;
        public static final AppUrls.SongListType PERSON_WORK = AppUrls.SongListType.PERSON_WORK;
        public static final AppUrls.SongListType COLLECT = AppUrls.SongListType.COLLECT;
    }
}
