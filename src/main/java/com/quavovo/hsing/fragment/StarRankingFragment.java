package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.StarRankingAdapter;
import com.quavovo.hsing.model.StarRanking;

import java.util.ArrayList;

/**
 * A star ranking embedded in a scrolling page: the rows ("extra_star_rankings", rank type
 * "extra_rank_type", 1 drawing square heads) lie in a list that does not scroll by itself
 * (StarRankingLayoutManager), so the page around it scrolls them.
 */
public class StarRankingFragment extends Fragment {
    private final ArrayList<StarRanking> rankings = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star_ranking, container, false);
        Bundle args = getArguments();
        int rankType = 0;
        if (args != null) {
            ArrayList<StarRanking> list = (ArrayList<StarRanking>) args.getSerializable("extra_star_rankings");
            rankings.clear();
            if (list != null) {
                rankings.addAll(list);
            }
            rankType = args.getInt("extra_rank_type", 0);
        }
        RecyclerView recyclerView = view.findViewById(R.id.star_ranking_rv);
        recyclerView.setLayoutManager(new StarRankingLayoutManager(this, getActivity()));
        StarRankingAdapter adapter = new StarRankingAdapter(rankings, rankType);
        adapter.setHasMore(false);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
