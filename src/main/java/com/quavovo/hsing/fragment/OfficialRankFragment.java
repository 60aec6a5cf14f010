/*
 * Ranking page that reuses BaseSongFragment and the shared recommend layout, differing only in its
 * request ids 507 and 508 and its subscription to those two codes.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtemex.hsing.R;
import com.quavovo.hsing.event.EventBus;

public class OfficialRankFragment extends BaseSongFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRequestIds(507, 508);
        EventBus.getDefault().subscribe(this, new int[]{507, 508});
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }

}
