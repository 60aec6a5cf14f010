/*
 * Lists chorus applicants in a RecyclerView, one row per user, with an avatar, a name and an
 * "agree" button. Each bind attaches a new ApplyAcceptClickListener to the button, and that
 * listener calls back through the adapter's package-private listener field, so accepting an
 * applicant reaches the OnPairListener given to the constructor.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnPairListener;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;

public class ChorusApplyAdapter  extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept as the caller's list and not copied, so changes the caller makes show after the next
     * notify call; it must not be null because getItemCount reads its size.
     */
    private ArrayList<KRoomUserInfo> applicants;
    /**
     * Left package-private so that ApplyAcceptClickListener can reach it through the adapter.
     */
    OnPairListener listener;

    public ChorusApplyAdapter(Context context,
                              ArrayList<KRoomUserInfo> applicants, OnPairListener listener) {
        this.context = context;
        this.applicants = applicants;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.item_chorus_apply,
                        parent, false);
        return new ChorusApplyViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return applicants.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ChorusApplyViewHolder.
        ChorusApplyViewHolder realHolder = (ChorusApplyViewHolder) holder;
        KRoomUserInfo info = applicants.get(position);
        ImageLoader.getInstance().displayUrl(realHolder.portraitView,
                info.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
        realHolder.nameView.setText(info.getName());
        realHolder.applyView.setText(HSingApplication.getAppString(R.string.agree));
        // A fresh listener on every bind captures the applicant now at this position, so a
        // recycled row never accepts the user it showed before.
        realHolder.applyView.setOnClickListener(new ApplyAcceptClickListener(this, info));
    }

    /**
     * Inner rather than static only by declaration; it resolves its three views once, so binds
     * don't repeat findViewById.
     */
    class ChorusApplyViewHolder extends RecyclerView.ViewHolder {
        RoundImageView1 portraitView;
        HSingTextXView nameView, applyView;

        public ChorusApplyViewHolder(View view) {
            super(view);
            portraitView =
                    (RoundImageView1) view
                            .findViewById(R.id.item_chorus_apply_portrait);
            nameView =
                    (HSingTextXView) view.findViewById(R.id.item_chorus_apply_name);
            applyView =
                    (HSingTextXView) view
                            .findViewById(R.id.item_chorus_apply_apply);
        }
    }
}
