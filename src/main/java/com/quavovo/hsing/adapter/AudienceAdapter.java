/*
 * Shows a room's audience as a grid or row of avatars, taken from a KRoomUserInfo list that
 * setData replaces as a whole. getItemCount pads the list to at least eight cells.
 * onBindViewHolder fills real users into the first cells and blanks the rest as placeholders. The
 * mode passed to the constructor is read both when binding and when building holders: mode 0 hides
 * the popularity badge and makes each cell 27dp square.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.List;

public class AudienceAdapter extends RecyclerView.Adapter {
    private Context context;
	private ArrayList<KRoomUserInfo> audienceList;
	private final int MIN_COUNT = 8;

	KRoomPresenter appSession;

	public AudienceAdapter(Context context, int mode)
	{
		this.context = context;
		audienceList = new ArrayList<>();
		appSession = KRoomPresenter.getInstance();
		this.mode = mode;
	}

	@Override
	public int getItemCount()
	{
		// At least eight cells are reported, e.g. three users give 8 cells, five of them empty
		// placeholders, while twelve users give 12.
		int count = MIN_COUNT;

		if (audienceList.size() >= MIN_COUNT) {
			count = audienceList.size();
		}


		return count;
	}

	public void setData(List<KRoomUserInfo> newAudienceList)
	{
		// Items are copied into the adapter's own list, so later edits to the caller's list only
		// show after another setData call.
		audienceList.clear();
		audienceList.addAll(newAudienceList);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(context).inflate(R.layout.item_audience, parent, false);
		return new AudienceViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{

		AudienceViewHolder vh = (AudienceViewHolder) holder;
		if (position < audienceList.size())
		{

			KRoomUserInfo userInfo = audienceList.get(position);
			ImageLoader.getInstance().displayUrl(vh.avatarView, userInfo.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
			vh.avatarView.setOnClickListener(new UserInfoClickListener(this, userInfo));

			int popularity = userInfo.getPropers().getTicket();
			if (popularity <= 0 || mode==0) {
				vh.popularityText.setVisibility(View.GONE);
			} else {
				vh.popularityText.setVisibility(View.VISIBLE);
				// Values above 99999 are shown in thousands using integer division, e.g. 123456
				// becomes "123k", while 99999 is still shown in full.
				if (popularity > 99999) {//小10W，大10W，单位k
					vh.popularityText.setText("" + (popularity / 1000) + "k");
				} else {
					vh.popularityText.setText("" + popularity);
				}
			}

			// The first three positions each get their own badge background in list order, and all
			// later positions share the fourth.
			if (position == 0) {
				vh.popularityText.setBackgroundResource(R.drawable.shape_bg_audience1);
			} else if (position == 1) {
				vh.popularityText.setBackgroundResource(R.drawable.shape_bg_audience2);
			} else if (position == 2) {
				vh.popularityText.setBackgroundResource(R.drawable.shape_bg_audience3);
			} else {
				vh.popularityText.setBackgroundResource(R.drawable.shape_bg_audience4);
			}
		} else {
			// Placeholder cells clear the avatar, the click listener and the badge, so a recycled
			// holder shows nothing from an earlier user.
			vh.avatarView.setImageBitmap(null);
			vh.avatarView.setOnClickListener(null);
			vh.popularityText.setVisibility(View.GONE);
		}
	}

	class AudienceViewHolder extends RecyclerView.ViewHolder {

		private RoundImageView1 avatarView;
		private TextView popularityText;
		public AudienceViewHolder(View itemView)
		{
			super(itemView);
			avatarView = itemView.findViewById(R.id.item_audience_img);
			popularityText = itemView.findViewById(R.id.item_audience_poplarity);
			// Layout params are already present because onCreateViewHolder inflates with the
			// parent as root but does not attach.
			if(mode==0){
				ViewGroup.LayoutParams params = itemView.getLayoutParams();
				params.height = params.width = DensityUtils.dpToPx(27f);
			}
		}
	}

	private int mode = 0;
}
