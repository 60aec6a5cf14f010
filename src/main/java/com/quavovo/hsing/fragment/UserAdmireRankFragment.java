/*
 * Shows a user's total charm and the people who gave it, fed by the app event bus rather than by a
 * direct callback. onActivityCreated subscribes to event 409 and asks KolUserStatsApi for the
 * list. bindFooter keeps only events for this uid, replaces admirers with the parsed rows and
 * refreshes the inner AdmireAdapter. That adapter draws the same list and opens a user space when
 * a row is clicked. onDestroy unsubscribes, so a late event does not reach this fragment after it
 * is destroyed.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.AdmireItem;
import com.quavovo.hsing.utils.KolUserStatsApi;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Admire rank of a user (AdmireActivity: "extra_uid", "extra_charm"): the user's total charm and
 * the people who gave it, from GetUserContributeList (event 409). A row opens that person's space.
 */
public class UserAdmireRankFragment extends Fragment implements EventBus.Subscriber {
    /**
     * Used both to ask for the list and to match replies to it.
     */
    private int uid;
    private final ArrayList<AdmireItem> admirers = new ArrayList<>();
    private RecyclerView.Adapter<AdmireHolder> adapter;
    private NoDataView2 noDataView;
    private LoadingDialogView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_admire_rank, container, false);
        Bundle args = getArguments();
        // The arguments are read without a null check; a missing uid or charm reads as 0.
        uid = args.getInt("extra_uid");
        TextView totalTitle = view.findViewById(R.id.admire_total_title_tv);
        totalTitle.setText(ResourceHelper.getInstance().getString(R.string.current_total_charm));
        TextView totalView = view.findViewById(R.id.admire_total_tv);
        // The total is shown as passed in and is not summed from the rows.
        totalView.setText(String.valueOf(args.getInt("extra_charm")));
        noDataView = view.findViewById(R.id.no_data_view);
        loadingView = view.findViewById(R.id.loading_view);
        RecyclerView recyclerView = view.findViewById(R.id.admire_rank_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdmireAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subscription comes before the request, so a reply that arrives quickly is not
        // missed.
        EventBus.getDefault().subscribe(this, 409);
        noDataView.hide();
        loadingView.show();
        KolUserStatsApi.getInstance().requestContributeList(uid);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // 409 answers carry the uid asked for; the user space may ask for another user at once.
        if (getActivity() == null || event.code != 409 || !Integer.valueOf(uid).equals(event.extraE)) {
            return;
        }
        loadingView.hide();
        // Only when showToast is set are the rows replaced; otherwise the earlier rows stay and
        // only the empty state is updated.
        if (event.showToast) {
            admirers.clear();
            // On success, extraB must hold a JSONArray; its rows are added in order, so list order
            // becomes rank order.
            JSONArray list = (JSONArray) event.extraB;
            for (int i = 0; i < list.length(); i++) {
                admirers.add(AdmireItem.parseFromJson(list.optJSONObject(i)));
            }
            adapter.notifyDataSetChanged();
        }
        // With no rows, netInvalid shows the network error; any other empty result shows no data.
        if (admirers.isEmpty()) {
            if (event.netInvalid) {
                noDataView.showNetError();
            } else {
                noDataView.showNoData();
            }
        } else {
            noDataView.hide();
        }
    }

    static class AdmireHolder extends RecyclerView.ViewHolder {
        final TextView rankView;
        final HeadPortraitView headView;
        final TextView nickView;
        final TextView charmView;

        AdmireHolder(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.admire_rank_tv);
            headView = itemView.findViewById(R.id.admire_head);
            nickView = itemView.findViewById(R.id.admire_nick_tv);
            charmView = itemView.findViewById(R.id.admire_charm_tv);
        }
    }

    private class AdmireAdapter extends RecyclerView.Adapter<AdmireHolder> implements View.OnClickListener {
        @NonNull
        @Override
        public AdmireHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AdmireHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_admire_rank, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AdmireHolder holder, int position) {
            AdmireItem item = admirers.get(position);
            // The rank is the row's position plus one, so the first row shows 1 and rows must
            // arrive best first.
            holder.rankView.setText(String.valueOf(position + 1));
            holder.headView.setUser(item.mUserInfo);
            // Each row is expected to carry user info, because the nick is read from it directly.
            holder.nickView.setText(item.mUserInfo.nick);
            holder.charmView.setText(String.valueOf(item.mCharm));
            // The admirer's uid rides in the row's tag, so the adapter itself can serve as the one
            // click listener for every row.
            holder.itemView.setTag(item.mUid);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return admirers.size();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
            // The tag is cast back to Integer; it holds the uid set in onBindViewHolder.
            intent.putExtra("uid", (Integer) v.getTag());
            startActivity(intent);
            // The click is reported to Sensors Data analytics after the activity starts.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
