/*
 * Shows a queue of room red envelopes through two child message views, only one visible at a time,
 * and keeps id and authtoken lookups for them. addEnvelope and addEnvelopes skip ids already in
 * messageIds, append the rest to envelopes and messageIds, then call showCurrent. The first
 * arrival into an empty list makes the view visible and binds index 0, and with two or more queued
 * a rotation runnable is posted after 3000 ms. removeEnvelope trims the lists, shifts currentIndex
 * and stops rotation when one or none remains. firstActive picks which child carries the current
 * envelope; clear cancels the handler and both countdowns.
 */
package com.quavovo.hsing.views;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.utils.DimenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedEnvelopeMessageScrollView extends LinearLayout {
    /**
     * Ids in the same order as envelopes, used for duplicate checks; both add methods and
     * removeEnvelope keep the two lists in step.
     */
    private List<String> messageIds = new ArrayList<>();
    RedEnvelopeMessageView firstMessage, secondMessage;
    List<RoomRedEnvelope> envelopes = new ArrayList<>();
    /**
     * True when firstMessage carries the current envelope, false for secondMessage; it starts
     * false, so the first bind goes to secondMessage.
     */
    boolean firstActive;
    /**
     * Stays -1 until showCurrent binds the first envelope and sets it to 0.
     */
    int currentIndex = -1;
    /**
     * Maps envelope id to authtoken; cacheAuthtokens fills only missing ids, while addEnvelope
     * overwrites.
     */
    private Map<String, String> authtokens = new HashMap<>();
    Handler handler = new Handler();
    Runnable rotateRunnable = new RedEnvelopeSwitcher(this);
    AnimatorListenerAdapter animatorListener = new RedEnvelopeAnimListener(this);
    /**
     * True while a rotation post is pending; showCurrent then returns at once, so new envelopes
     * just wait in the list for the rotation.
     */
    private boolean scheduled = false;
    int margin;

    public Map<String, String> getAuthtokens() {
        return authtokens;
    }

    public List<String> getMessageIds() {
        return messageIds;
    }

    public void setOnMessageCallback(RedEnvelopeMessageView.MessageCallback callback) {
        firstMessage.setOnMessageCallback(callback);
        secondMessage.setOnMessageCallback(callback);
    }

    public RedEnvelopeMessageScrollView(Context context) {
        this(context, null);
    }

    public RedEnvelopeMessageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }

    /**
     * Example: an empty list receives two envelopes, so isNewEnvelope is true, index 0 is bound
     * with the all-envelopes option (size 2 > 1), the other child is hidden and rotation is
     * scheduled. A later add into a non-empty list only schedules rotation if none is pending.
     */
    private void showCurrent(boolean isNewEnvelope) {
        if (scheduled) {
            return;
        }
        if (isNewEnvelope) {
            currentIndex = 0;
            if (firstActive) {
                firstMessage.bind(envelopes.get(currentIndex), envelopes.size() > 1);
                secondMessage.setVisibility(GONE);
            } else {
                secondMessage.bind(envelopes.get(currentIndex), envelopes.size() > 1);
                firstMessage.setVisibility(GONE);
            }

            if (envelopes.size() > 1) {
                scheduleRotation();
            }
        } else {
            scheduleRotation();
        }
    }

    /**
     * Rebinds index 0 into the active child without the all-envelopes option; used once only one
     * envelope is left.
     */
    private void refreshFirst() {
        if (firstActive) {
            firstMessage.bind(envelopes.get(0), false);
            secondMessage.setVisibility(GONE);
        } else {
            secondMessage.bind(envelopes.get(0), false);
            firstMessage.setVisibility(GONE);
        }
    }

    private void inflateViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_red_envelope_message_scroll_view, this, true);
        firstMessage = rootView.findViewById(R.id.first_message);
        secondMessage = rootView.findViewById(R.id.second_message);
        margin = DimenUtil.dp2px(28.8f);
    }

    /**
     * Keeps the first token seen per id; an id that already maps to a non-null token is not
     * replaced.
     */
    public void cacheAuthtokens(ArrayList<RoomRedEnvelope> redEnvelopes) {
        for (RoomRedEnvelope envelope : redEnvelopes) {
            if (authtokens.get(envelope.getId()) == null) {
                authtokens.put(envelope.getId(), envelope.getAuthtoken());
            }
        }
    }

    /**
     * Works on the caller's list in place, removing entries whose id is already known, so the
     * caller sees the list shrink. Ids repeated within one batch are not filtered, because
     * messageIds only gains the batch after the loop.
     */
    public void addEnvelopes(List<RoomRedEnvelope> redEnvelopes) {
        synchronized (this) {
            boolean isNewEnvelope = false;
            for (int i = 0; i < redEnvelopes.size(); i++) {
                if (messageIds.indexOf(redEnvelopes.get(i).getId()) > -1) {
                    redEnvelopes.remove(i);
                    // Steps back so the element that shifted into slot i is checked next.
                    i--;
                }
            }

            if (redEnvelopes.size() == 0) {
                return;
            }

            // An empty list means nothing is on screen yet, so this batch starts display at index
            // 0.
            if (envelopes.size() == 0) {
                this.setVisibility(VISIBLE);
                isNewEnvelope = true;
            }

            envelopes.addAll(redEnvelopes);
            for (RoomRedEnvelope envelope : redEnvelopes) {
                messageIds.add(envelope.getId());
            }

            showCurrent(isNewEnvelope);
        }
    }

    /**
     * Only marks the post as pending and queues the runnable once.
     */
    private void scheduleRotation() {
        scheduled = true;
        handler.postDelayed(rotateRunnable, 3000);
    }

    /**
     * Unlike addEnvelopes, this stores the authtoken unconditionally, overwriting any cached one.
     */
    public synchronized void addEnvelope(RoomRedEnvelope envelope) {
        if (messageIds.indexOf(envelope.getId()) > -1) {
            return;
        }
        boolean isNewEnvelope = false;
        if (envelopes.size() == 0) {
            this.setVisibility(VISIBLE);
            isNewEnvelope = true;
        }

        envelopes.add(envelope);
        messageIds.add(envelope.getId());
        authtokens.put(envelope.getId(), envelope.getAuthtoken());
        showCurrent(isNewEnvelope);
    }

    /**
     * The argument is matched against envelope ids, in messageIds, authtokens and envelopes alike.
     */
    public void removeEnvelope(String authtoken) {
        synchronized (this) {
            messageIds.remove(authtoken);
            authtokens.remove(authtoken);
            int removeIndex = -1;
            for (int i = 0; i < envelopes.size(); i++) {
                if (envelopes.get(i).getId().equals(authtoken)) {
                    envelopes.remove(i);
                    removeIndex = i;
                }
            }

            // Keeps currentIndex on the same envelope: with [A,B,C] and currentIndex 1, removing A
            // (index 0) gives 0, still B; removing C (index 2) leaves it at 1.
            if (removeIndex > -1 && removeIndex <= currentIndex) {
                currentIndex--;
            }

            // With one or none left there is nothing to rotate, so the pending post is dropped and
            // the index restarts at 0.
            if (scheduled) {
                if (envelopes.size() <= 1) {
                    handler.removeCallbacksAndMessages(null);
                    scheduled = false;
                    currentIndex = 0;
                }
            }

            if (envelopes.size() == 1) {
                refreshFirst();
            }

            if (envelopes.size() == 0) {
                setVisibility(GONE);
            }
        }
    }

    public void updateVisibility(boolean isProtected) {
        if (isProtected) {
            setVisibility(GONE);
        } else {
            if (envelopes.size() == 0) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Ends use of this view: the handler is dropped, not just emptied, and both children lose
     * their countdown handlers. Visibility is left as it is.
     */
    public void clear() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        envelopes.clear();
        authtokens.clear();
        messageIds.clear();
        firstMessage.cancelCountdown();
        secondMessage.cancelCountdown();
    }
}
