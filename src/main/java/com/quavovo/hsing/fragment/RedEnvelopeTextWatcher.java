/*
 * Updates the red envelope fragment's progress image as a coin amount is typed. It picks one of
 * four stage images by comparing the parsed number with the fragment's raiseCond, pushCond and
 * minCoin thresholds.
 */
package com.quavovo.hsing.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.valtemex.hsing.R;

class RedEnvelopeTextWatcher implements TextWatcher {
    final SendRoomRedEnvelopeFragment fragment;

    RedEnvelopeTextWatcher(SendRoomRedEnvelopeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            int coin = Integer.parseInt(s.toString());
            // Thresholds are checked from highest to lowest and the first match wins. For example,
            // with minCoin 10, pushCond 50 and raiseCond 100, typing 60 picks coin_progress2 and
            // typing 5 picks coin_progress0.
            if (coin >= this.fragment.raiseCond) {
                this.fragment.mProgressIv.setBackgroundResource(R.drawable.coin_progress3);
            } else if (coin >= this.fragment.pushCond) {
                this.fragment.mProgressIv.setBackgroundResource(R.drawable.coin_progress2);
            } else if (coin >= this.fragment.minCoin) {
                this.fragment.mProgressIv.setBackgroundResource(R.drawable.coin_progress1);
            } else {
                this.fragment.mProgressIv.setBackgroundResource(R.drawable.coin_progress0);
            }
        } catch (Exception e) {
            // non-numeric input leaves the progress image unchanged
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
