package com.quavovo.hsing.utils;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import JNI.pack.KMicJNI;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.views.KroomGiftChallengeLayout;
import com.quavovo.hsing.views.KroomGiftChallengeSupplyLayout;

import java.util.ArrayList;

/**
 * The gift challenge of a K room: the prompt and result cards (KroomGiftChallengeLayout) and the
 * panel of the singer's challenge with its time, tickets and top contributor
 * (KroomGiftChallengeSupplyLayout). The room's messages drive it: 100 the challenge's state
 * (contributors, the singer's score, the goal, remaining and total time), 99 a challenge event (uid, op 1 opened,
 * 2 won, 3 lost; timelong, score), 9 and 17 the progress of the song on the mic.
 */
public class GiftChallengePresenter {
    private KroomGiftChallengeLayout challengeLayout;
    private KroomGiftChallengeSupplyLayout supplyLayout;
    private ArrayList<KRoomUserInfo> contributors = new ArrayList<>();
    /** The mic the panel follows (bindSong); a mode switch unbinds it while the engine's mic may stay. */
    private KMicItem boundMic;

    public void bindViews(View mainLayout) {
        challengeLayout = mainLayout.findViewById(R.id.kroom_gift_challenge_layout);
        supplyLayout = mainLayout.findViewById(R.id.kroom_gift_challenge_supply_layout);
    }

    public void init() {
        if (supplyLayout != null) {
            supplyLayout.initViews();
        }
    }

    /** A new mic: the challenge panel follows its song. */
    public void bindSong(KMicItem mic, Song song) {
        contributors.clear();
        boundMic = mic;
        if (supplyLayout != null) {
            supplyLayout.setMic(mic, song);
        }
        if (challengeLayout != null) {
            challengeLayout.hideCpUser();
        }
    }

    /** A gift to the challenger moved the challenge's score. */
    public void updateChallengeScore(ArrayList<KRoomUserInfo> users, int toUid, int score) {
        if (users != null) {
            contributors = users;
        }
        if (supplyLayout != null) {
            supplyLayout.updateProgress(contributors, toUid, score);
        }
        if (challengeLayout != null) {
            challengeLayout.showCpUser(contributors);
        }
    }

    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (supplyLayout == null || challengeLayout == null) {
            return;
        }
        switch (msg.what) {
            case 100: {
                Bundle b = (Bundle) msg.obj;
                ArrayList<KRoomUserInfo> users = (ArrayList<KRoomUserInfo>) b.getSerializable("contriUInfos");
                // gift_challenge_score is the challenge's goal, score the tickets the singer has.
                int score = b.getInt("gift_challenge_score");
                int remain = b.getInt("gift_challenge_remaintime");
                KMicItem mic = boundMic;
                if (remain > 0 && mic != null) {
                    supplyLayout.startChallenge(remain, score);
                }
                if (mic != null) {
                    updateChallengeScore(users, mic.getUid(), b.getInt("score"));
                }
                break;
            }
            case 99: {
                Bundle b = (Bundle) msg.obj;
                int uid = b.getInt("uid");
                int op = b.getInt("op");
                int timelong = b.getInt("timelong");
                int score = b.getInt("score");
                if (op == 1) {
                    challengeLayout.showChallenge(timelong, score);
                    if (boundMic != null) {
                        supplyLayout.startChallenge(timelong, score);
                    }
                } else if (op == 2 || op == 3) {
                    supplyLayout.onChallengeEnd(0);
                    challengeLayout.showResult(op == 2 ? 1 : 0, uid, contributors);
                    contributors = new ArrayList<>();
                }
                break;
            }
            case 9: {
                Bundle b = (Bundle) msg.obj;
                KMicItem mic = KMicJNI.getCurrentMic();
                if (mic != null) {
                    // restTime is what is left of the song, in seconds.
                    supplyLayout.updateCountdown((mic.getTimeLong() - b.getInt("restTime")) * 1000);
                }
                break;
            }
            case 17:
                // The own mic started: a challenge still shown from the mic before ends.
                supplyLayout.onChallengeEnd(0);
                break;
            case 38:
                if (KMicJNI.getCurrentMic() == null) {
                    supplyLayout.hidePanel();
                }
                break;
            default:
                break;
        }
    }

    /** Mode switch: no challenge stays on screen. */
    public void reset() {
        contributors = new ArrayList<>();
        boundMic = null;
        if (supplyLayout != null) {
            supplyLayout.hidePanel();
        }
        if (challengeLayout != null) {
            challengeLayout.hideCpUser();
        }
    }

    public void release() {
        reset();
        if (supplyLayout != null) {
            supplyLayout.unregisterListener();
        }
        supplyLayout = null;
        challengeLayout = null;
    }
}
