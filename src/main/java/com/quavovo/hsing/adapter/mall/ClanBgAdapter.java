/*
 * Shows the clan background themes as mall cards with a preview image, a name, an optional
 * remaining time and a use button. The button's look and text follow the theme's unlock and in-use
 * state. The list comes from the constructor or setThemes and is read directly on each bind.
 * Button taps go to ClanBgClickListener with this adapter, the theme and its position. The
 * OnClanThemeListener set through setListener is kept in a package-visible field.
 */
package com.quavovo.hsing.adapter.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.DrawableHelper;
import com.quavovo.hsing.model.ClanTheme;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ImageLoader;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.List;
import java.util.Locale;

public class ClanBgAdapter extends RecyclerView.Adapter<ClanBgAdapter.ClanBgHolder> {

    OnClanThemeListener listener;
    private Context context;
    private List<ClanTheme> themes;

    public ClanBgAdapter(Context context, List<ClanTheme> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound until a list is supplied.
        return themes == null ? 0 : themes.size();
    }

    public void setThemes(List<ClanTheme> themes) {
        // Replaces the list without notifying the RecyclerView.
        this.themes = themes;
    }

    @Override
    public void onBindViewHolder(ClanBgHolder holder, int position) {
        ClanTheme theme = themes.get(position);

        // The coin price, new tag and status views are hidden on every bind, so these cards never
        // show them.
        holder.rlPropCenterCoin.setVisibility(View.GONE);
        holder.tvPropExpressionNew.setVisibility(View.GONE);
        holder.tvStatus.setVisibility(View.GONE);
        // The remaining time and its icon show only for a non-empty string; both branches set
        // visibility, so a recycled card never keeps an old value.
        if (TextUtils.isEmpty(theme.getRemaining_time())) {
            holder.ivLeftTime.setVisibility(View.GONE);
            holder.tvLeftTime.setVisibility(View.GONE);
        } else {
            holder.ivLeftTime.setVisibility(View.VISIBLE);
            holder.tvLeftTime.setVisibility(View.VISIBLE);
            holder.tvLeftTime.setText(theme.getRemaining_time());
        }


        // Without a preview URL, a placeholder drawable looked up by name is loaded through Glide
        // as a bitmap.
        if (!TextUtils.isEmpty(theme.getPreview_img())) {
            ImageLoader.loadInto(holder.rivClanBackground, theme.getPreview_img());
        } else {
            Glide.with(context).asBitmap().load(DrawableHelper.getDrawableResId("ic_mall_placeholder_4")).
                    into(holder.rivClanBackground);
        }
        // The image gets a white fill, with two corner radii of 8dp and two of zero.
        BackgroundBuilder builder = BackgroundBuilder.Companion.bindView(holder.rivClanBackground);
        builder.setSolidBackground(HSingApplication.getColorById(R.color.pure_white), 0f);
        builder.setCornerRadii2(DensityUtils.dpToPx(8f), DensityUtils.dpToPx(8f), 0f, 0f);
        holder.tvPropName.setText(theme.getName());

        holder.tvUseClanBg.setVisibility(View.VISIBLE);

        // Three button states: unlocked and in use gives a grey "using", unlocked and unused gives
        // a red "use", and locked gives a grey "to unlock" plus a level badge, where theme.level,
        // for example 5, is formatted into level_to_unlock.
        if (theme.isThemeUnlocked()) {
            if (theme.isThemeUsed()) {
                BackgroundBuilder.Companion.bindView(holder.tvUseClanBg).setSolidBackground(HSingApplication.getColorById(R.color.color_eeeeee), DensityUtils.dpToPx(17f));
                holder.tvUseClanBg.setText(HSingApplication.getStringById(R.string.using));
            } else {
                BackgroundBuilder.Companion.bindView(holder.tvUseClanBg).setSolidBackground(HSingApplication.getColorById(R.color.color_fc3a3a), DensityUtils.dpToPx(17f));
                holder.tvUseClanBg.setText(HSingApplication.getStringById(R.string.use));
            }
            // Hidden here and shown in the locked branch, so the badge always matches the current
            // theme.
            holder.flClanUnLockLevel.setVisibility(View.GONE);
        } else {
            BackgroundBuilder.Companion.bindView(holder.tvUseClanBg).setSolidBackground(HSingApplication.getColorById(R.color.color_eeeeee), DensityUtils.dpToPx(17f));
            holder.tvUseClanBg.setText(HSingApplication.getStringById(R.string.to_unlock));
            holder.flClanUnLockLevel.setVisibility(View.VISIBLE);
            holder.tvUnLockLevel.setText(String.format(Locale.US, HSingApplication.getStringById(R.string.level_to_unlock), theme.level));
        }

        // A new listener on each bind captures this theme and its position.
        holder.tvUseClanBg.setOnClickListener(new ClanBgClickListener(this, theme, position));
    }

    @Override
    public ClanBgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_prop_clan, parent, false);
        return new ClanBgHolder(view);
    }

    public void setListener(OnClanThemeListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for theme actions; this class only stores the listener and calls neither method
     * itself.
     */
    public interface OnClanThemeListener {
        void onUseTheme(ClanTheme theme, int position);

        void onThemeSelected(ClanTheme theme);
    }

    public class ClanBgHolder extends RecyclerView.ViewHolder {
        RoundImageView1 rivClanBackground;
        RoundImageView1 rivClanMask;
        HSingTextXView tvUnLockLevel;
        FrameLayout flClanUnLockLevel;
        TextView tvPropName;
        ImageView ivCoinCenter;
        TextView tvCoinPrice;
        RelativeLayout rlPropCenterCoin;
        HSingTextXView tvStatus;
        ImageView ivLeftTime;
        HSingTextXView tvLeftTime;
        TextView tvPropExpressionNew;
        HSingTextXView tvUseClanBg;

        public ClanBgHolder(View itemView) {
            super(itemView);
            // ClanBgAdapter$ClanBgHolder_ViewBinding fills every view field during this call.
            ButterKnife.bind(this, itemView);
        }
    }
}
