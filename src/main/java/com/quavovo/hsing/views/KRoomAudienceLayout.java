/*
 * Horizontal strip of audience avatars, plus a count text that opens the full audience list
 * through the presenter. `initViews` builds the list once, and later calls only change the mode.
 * Mode 0 hides the count text and divider and frees the list from its side anchors. `setUserNum`
 * and `setAudience` do nothing until `initViews` has run.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.AudienceAdapter;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

public class KRoomAudienceLayout extends RelativeLayout implements View.OnClickListener {
    private TextView moreText;
    private RecyclerView audienceRecycler;
    AudienceAdapter audienceAdapter;

    /**
     * -1 lets the first `setMode` call always apply.
     */
    private int mode = -1;

    public KRoomAudienceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews(int mode) {
        // A second call only switches the mode.
        if (audienceAdapter != null) {
            setMode(mode);
            return;
        }
        moreText = (TextView) findViewById(R.id.kroom_audience_more);
        moreText.setOnClickListener(this);

        audienceAdapter = new AudienceAdapter(getContext(), mode);

        audienceRecycler = (RecyclerView) findViewById(R.id.ktv_room_audience_rv);
        audienceRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        audienceRecycler.setHasFixedSize(true);
        audienceRecycler.setAdapter(audienceAdapter);
        // The adapter and the spacing get the first mode only; `setMode` later changes just the
        // surrounding views.
        audienceRecycler.addItemDecoration(new KRoomAudienceSpacing(this, mode));

        setMode(mode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kroom_audience_more) {
            KRoomPresenter.getInstance().showAudienceList();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 设置房间用户数量
     */
    public void setUserNum(int userNum) {
        if (moreText == null) {
            return;
        }
        moreText.setText(String.valueOf(userNum));
    }

    public void setMode(int mode) {
        // Only mode 0 changes any view. Moving from 0 to another mode leaves the count text and
        // divider hidden.
        if (this.mode == mode) return;
        this.mode = mode;
        if (mode == 0) {
            moreText.setVisibility(GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
            RelativeLayout.LayoutParams recyclerLP = (RelativeLayout.LayoutParams) audienceRecycler.getLayoutParams();
            // A rule value of 0 removes the left and right anchors, so the list can take the space
            // the hidden views used.
            recyclerLP.addRule(RelativeLayout.RIGHT_OF, 0);
            recyclerLP.addRule(RelativeLayout.LEFT_OF, 0);
        }
    }

    public void setAudience(List<KRoomUserInfo> users) {
        if (audienceAdapter == null) {
            return;
        }
        audienceAdapter.setData(users);
    }
}
