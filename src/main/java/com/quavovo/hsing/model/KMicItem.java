/*
 * Models one mic-queue entry and its nested Propers, built by Gson through the two static parsers.
 * Identity is the id alone: equals and hashCode both use it, so list lookups and hash sets treat
 * two parsed copies of the same turn as one entry even when their other fields differ. The query
 * methods read int flags where only 1 means set, and isMyMic compares against the uid the
 * application object holds at the moment of the call.
 */
package com.quavovo.hsing.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.HSingApplication;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One turn in a karaoke room's mic queue as the room engine reports it (Gson-parsed; the JSON
 * keys are the field names). song is the song id, 0 for a live show without a song; time and
 * timeLong are the turn's length in seconds; start 1 once the turn has begun.
 */
public class KMicItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int uid;
    public int song;
    public String songName;
    public int time;
    public int timeLong;
    public int start;
    public int ready;
    public KRoomUserInfo userInfo;
    /**
     * Starts as an empty object so an item built without a propers key still has one; getPropers
     * restores it if it is later set to null.
     */
    public Propers propers = new Propers();

    public static KMicItem praseFromJson(String json) {
        // Null or empty input gives null. Malformed JSON makes Gson throw its syntax exception
        // rather than return null.
        if (json == null || json.isEmpty()) return null;
        return new Gson().fromJson(json, KMicItem.class);
    }

    public static ArrayList<KMicItem> praseListFromJson(String json) {
        // Null or empty input gives a new empty list, so this method never returns null.
        if (json == null || json.isEmpty()) return new ArrayList<>();
        // The TypeToken keeps the element type, so Gson builds KMicItem objects rather than
        // generic maps.
        ArrayList<KMicItem> list = new Gson().fromJson(json, new TypeToken<ArrayList<KMicItem>>() {}.getType());
        // Gson returns null for the JSON text null, which is mapped to an empty list here as well.
        return list != null ? list : new ArrayList<KMicItem>();
    }

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getSong() {
        return song;
    }

    public String getSongName() {
        return songName;
    }

    public int getTime() {
        return time;
    }

    public int getTimeLong() {
        return timeLong;
    }

    public int getStart() {
        return start;
    }

    public boolean isReady() {
        // Only the value 1 counts; 0 or any other value means not ready.
        return ready == 1;
    }

    public boolean isMyMic() {
        // Reads the application's uid on each call, so the answer follows whatever uid the
        // application holds at that moment.
        return uid == HSingApplication.getInstance().getUid();
    }

    public boolean isLiveShow() {
        return song == 0;
    }

    public boolean isVideo() {
        // A null propers reads as no video rather than throwing.
        return propers != null && propers.video == 1;
    }

    public Propers getPropers() {
        // propers is public and can be null despite its initializer, for instance after Gson reads
        // an explicit null. This replaces it with an empty Propers, so the result can be
        // dereferenced without a check.
        if (propers == null) propers = new Propers();
        return propers;
    }

    /** The same queue entry: items are told apart by their id. */
    public boolean equals(KMicItem other) {
        // Null gives false. Two items with the same id are equal even if their song, user or
        // propers differ.
        return other != null && other.id == id;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null and for other types, so those return false before the cast.
        return o instanceof KMicItem && equals((KMicItem) o);
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so items that equals treats as the same, which share an id, also
        // hash alike.
        return id;
    }

    /**
     * The turn's properties (the "propers" object): the chorus partner and request state, the
     * song files, the live stream addresses and the PK tickets.
     */
    public static class Propers implements Serializable {
        private static final long serialVersionUID = 1L;
        public int video;
        public int chorus;
        public int chorus_applied;
        public String chorus_lyric_url;
        public int chorus_lyric_id;
        public int delete;
        public int finish;
        public String lyricUrl;
        public String music_artist;
        public String music_orig;
        public String music_url;
        public int partner;
        public int rid;
        public String rtmpPull;
        public String rtmpPush;
        public int start;
        public int ticket;
        public int timeLong;

        public int getVideo() {
            return video;
        }

        public int getChorus() {
            return chorus;
        }

        public int getChorus_applied() {
            return chorus_applied;
        }

        public String getChorus_lyric_url() {
            return chorus_lyric_url;
        }

        public int getChorus_lyric_id() {
            return chorus_lyric_id;
        }

        public int getDelete() {
            return delete;
        }

        public int getFinish() {
            return finish;
        }

        public String getLyricUrl() {
            return lyricUrl;
        }

        public String getMusic_artist() {
            return music_artist;
        }

        public String getMusic_orig() {
            return music_orig;
        }

        public String getMusic_url() {
            return music_url;
        }

        public int getPartner() {
            return partner;
        }

        public int getRid() {
            return rid;
        }

        public String getRtmpPull() {
            return rtmpPull;
        }

        public String getRtmpPush() {
            return rtmpPush;
        }

        public int getStart() {
            return start;
        }

        public int getTicket() {
            return ticket;
        }

        public int getTimeLong() {
            return timeLong;
        }

        public void setChorus_applied(int chorusApplied) {
            // Only chorus_applied and partner have setters. They change this local object in
            // place; nothing here sends the change anywhere.
            this.chorus_applied = chorusApplied;
        }

        public void setPartner(int partner) {
            this.partner = partner;
        }
    }
}
