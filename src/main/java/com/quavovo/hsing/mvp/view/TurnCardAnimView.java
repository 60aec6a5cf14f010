/*
 * Card reveal overlay that inflates its own layout and keeps every child transparent until asked.
 * It then fades a card in, spins a radiance behind it, shows either a gift with its count or an
 * empty-gift icon, and fades everything out. Callers choose the award and card style with
 * setAward, may register a FlipFinishCallback, and then call startAnimation. setAward must come
 * first, because applyAwardState reads the award without a null check. Each start builds a fresh
 * AnimatorSet, kept in animatorSet, which cancelAnimation stops, and the listeners attached to it
 * read the callback, card view and front drawable through the static getters.
 */
package com.quavovo.hsing.mvp.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.mvp.model.SignInAward;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

public final class TurnCardAnimView extends FrameLayout {

    private ConstraintLayout rootView;
    private ImageView radianceIv;
    private ImageView cardIv;
    private ImageView bigCardGiftIv;
    private TextView bigCardGiftNumTv;
    private ImageView emptyCardGiftIv;
    /**
     * Null until the first startAnimation and replaced by a new set on each later start; it also
     * decides whether a start request is ignored as already running.
     */
    private AnimatorSet animatorSet;

    /**
     * Both drawables default to the normal card pair; setAward switches them to the gold pair when
     * isNormal is false.
     */
    private int cardFrontRes = R.drawable.sign_in_normal_card_front_big;
    private int cardBackRes = R.drawable.sign_in_normal_card_back_big;
    private SignInAward award;
    private boolean isNormalCard = true;
    private FlipFinishCallback callback;

    /**
     * Built the same way in every constructor and used only for the empty-gift image; the gift
     * image uses ImageOptions.giftPlaceholderOptions instead.
     */
    private final ImageRequest displayOptions;

    /**
     * Create the object in java codes.
     * @param context the context
     */
    public TurnCardAnimView(Context context) {
        super(context);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.setCornerRadius(R.drawable.sign_in_empty_icon);
        builder.setFallbackRes(R.drawable.sign_in_empty_icon);
        builder.setErrorRes(R.drawable.sign_in_empty_icon);
        displayOptions = builder.build();
        // A view built in code is not inflated from XML, so the framework never calls
        // onFinishInflate. Calling it here inflates and hides the children; without it every view
        // field would stay null.
        onFinishInflate();
    }

    /**
     * Create the object in xml.
     * @param context the caller
     * @param attrs the attribute set.
     */
    public TurnCardAnimView(Context context, AttributeSet attrs) {
        // Children are not inflated here: the framework calls onFinishInflate once this view has
        // been inflated from XML.
        super(context, attrs);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.setCornerRadius(R.drawable.sign_in_empty_icon);
        builder.setFallbackRes(R.drawable.sign_in_empty_icon);
        builder.setErrorRes(R.drawable.sign_in_empty_icon);
        displayOptions = builder.build();
    }

    /**
     * Create the object in xml with styles set.
     * @param context the caller
     * @param attrs the attribute set
     * @param defStyleAttr the style.
     */
    public TurnCardAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.setCornerRadius(R.drawable.sign_in_empty_icon);
        builder.setFallbackRes(R.drawable.sign_in_empty_icon);
        builder.setErrorRes(R.drawable.sign_in_empty_icon);
        displayOptions = builder.build();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // attachToRoot true adds the layout's views as children of this FrameLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_turn_card_anim, this, true);
        View view = findViewById(R.id.root);
        // The view with id root must be a ConstraintLayout, or this cast throws
        // ClassCastException.
        rootView = (ConstraintLayout) view;
        radianceIv = findViewById(R.id.big_radiance);
        cardIv = findViewById(R.id.big_card);
        bigCardGiftIv = findViewById(R.id.big_card_gift);
        bigCardGiftNumTv = findViewById(R.id.big_card_gift_num);
        emptyCardGiftIv = findViewById(R.id.empty_card_gift);

        // Every view starts at alpha 0, so the overlay keeps its layout space but shows nothing
        // until startAnimation.
        hideAllViews();
    }

    /**
     * Stored only so getCallback can hand it to the listeners; it stays null until set.
     */
    public final void setCallback(FlipFinishCallback callback) {
        this.callback = callback;
    }

    private void hideAllViews() {
        ViewGroup rootView = this.rootView;
        rootView.setAlpha(0.0F);
        ImageView cardIv = this.cardIv;
        cardIv.setAlpha(0.0F);
        ImageView radianceIv = this.radianceIv;
        radianceIv.setAlpha(0.0F);
        ImageView bigCardGiftIv = this.bigCardGiftIv;
        bigCardGiftIv.setAlpha(0.0F);
        TextView bigCardGiftNumTv = this.bigCardGiftNumTv;
        bigCardGiftNumTv.setAlpha(0.0F);
        ImageView emptyCardGiftIv = this.emptyCardGiftIv;
        emptyCardGiftIv.setAlpha(0.0F);
    }

    /**
     * Only records state: the award and drawables take effect at the next startAnimation through
     * applyAwardState. Because a start is ignored while a run is in progress, calling this
     * mid-animation changes nothing visible.
     */
    public final void setAward(SignInAward award, boolean isNormal) {
        this.award = award;
        this.isNormalCard = isNormal;
        this.cardFrontRes = isNormal ? R.drawable.sign_in_normal_card_front_big : R.drawable.sign_in_gold_card_front_big;
        this.cardBackRes = isNormal ? R.drawable.sign_in_normal_card_back_big : R.drawable.sign_in_gold_card_back_big;
    }

    @SuppressLint("SetTextI18n")
    private void applyAwardState() {
        ViewGroup rootView = this.rootView;
        rootView.setAlpha(1.0F);
        ImageView cardIv = this.cardIv;
        cardIv.setAlpha(0.0F);
        ImageView radianceIv = this.radianceIv;
        radianceIv.setAlpha(0.0F);
        ImageView bigCardGiftIv = this.bigCardGiftIv;
        bigCardGiftIv.setAlpha(0.0F);
        TextView bigCardGiftNumTv = this.bigCardGiftNumTv;
        bigCardGiftNumTv.setAlpha(0.0F);
        ImageView emptyCardGiftIv = this.emptyCardGiftIv;
        emptyCardGiftIv.setAlpha(0.0F);
        ImageView cardIv2 = this.cardIv;
        cardIv2.setImageResource(this.cardBackRes);
        ImageView radianceIv2 = this.radianceIv;
        radianceIv2.setImageResource(R.drawable.sign_in_radiance_big);
        SignInAward award = this.award;
        // With a gift, the gift icon and count are shown and the empty icon is set to GONE.
        // Without one the reverse applies, and the award url is loaded into the empty icon
        // instead.
        if (award.hasGift()) {
            ImageView bigCardGiftIv2 = this.bigCardGiftIv;
            bigCardGiftIv2.setVisibility(View.VISIBLE);
            TextView bigCardGiftNumTv2 = this.bigCardGiftNumTv;
            bigCardGiftNumTv2.setVisibility(View.VISIBLE);
            ImageView emptyCardGiftIv2 = this.emptyCardGiftIv;
            emptyCardGiftIv2.setVisibility(View.GONE);
            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageView imageView2 = this.bigCardGiftIv;
            SignInAward award2 = this.award;
            imageLoader.displayUrl(imageView2, award2.url, ImageOptions.giftPlaceholderOptions);
            TextView textView = this.bigCardGiftNumTv;
            // The count label is a multiplication sign followed by num, so num 3 reads ×3.
            StringBuilder builder = new StringBuilder().append('\u00d7');
            StringBuilder stringBuilder = builder;
            SignInAward award3 = this.award;
            stringBuilder.append(award3.num);
            String result = builder.toString();
            textView.setText(result);
        } else {
            ImageView bigCardGiftIv2 = this.bigCardGiftIv;
            bigCardGiftIv2.setVisibility(View.GONE);
            TextView bigCardGiftNumTv2 = this.bigCardGiftNumTv;
            bigCardGiftNumTv2.setVisibility(View.GONE);
            ImageView emptyCardGiftIv2 = this.emptyCardGiftIv;
            emptyCardGiftIv2.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageView imageView2 = this.emptyCardGiftIv;
            SignInAward award2 = this.award;
            imageLoader.displayUrl(imageView2, award2.url, this.displayOptions);
        }
    }

    /**
     * Does nothing before the first start; otherwise AnimatorSet.cancel stops the children where
     * they are and notifies the set's listeners of cancel and end.
     */
    public final void cancelAnimation() {
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public final void startAnimation() {
        AnimatorSet animatorSet = this.animatorSet;
        // isStarted stays true through start delays and the whole run, so a second call
        // mid-sequence is ignored instead of restarting the sequence.
        if (animatorSet != null && animatorSet.isStarted()) {
            return;
        }
        // Runs before the animators are built, so each run starts from alpha 0 with the award and
        // drawables current at that moment.
        applyAwardState();
        this.animatorSet = new AnimatorSet();
        ImageView cardIv = this.cardIv;
        // Timeline from the set's start: the card fades in and grows from 60 to 100 percent scale
        // over 0–300 ms. The radiance fades in over 1100–1500 ms and turns once over 0–3500 ms.
        // The gift, count and empty icon fade in over 1300–1600 ms, and the card, radiance and
        // gift views all fade out over 3200–3500 ms.
        ObjectAnimator alphaAnimCard1 = ObjectAnimator.ofFloat(cardIv, "alpha", 0.0F, 1.0F);
        alphaAnimCard1.setDuration(300L);
        ImageView cardIv2 = this.cardIv;
        ObjectAnimator alphaAnimCard2 = ObjectAnimator.ofFloat(cardIv2, "alpha", 1.0F, 0.0F);
        alphaAnimCard2.setDuration(300L);
        alphaAnimCard2.setStartDelay(3200L);
        ImageView cardIv3 = this.cardIv;
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardIv3, "scaleX", 0.6F, 1.0F);
        scaleXAnim.setDuration(300L);
        ImageView cardIv4 = this.cardIv;
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardIv4, "scaleY", 0.6F, 1.0F);
        scaleYAnim.setDuration(300L);
        // Attached to the card fade-in alone, so its end fires at about 300 ms, before the
        // radiance and gift views appear at 1100–1300 ms.
        alphaAnimCard1.addListener(new TurnCardEndListener(this));
        ImageView radianceIv = this.radianceIv;
        ObjectAnimator alphaAnimRadiance1 = ObjectAnimator.ofFloat(radianceIv, "alpha", 0.0F, 1.0F);
        alphaAnimRadiance1.setDuration(400L);
        alphaAnimRadiance1.setStartDelay(1100L);
        ImageView radianceIv2 = this.radianceIv;
        ObjectAnimator alphaAnimRadiance2 = ObjectAnimator.ofFloat(radianceIv2, "alpha", 1.0F, 0.0F);
        alphaAnimRadiance2.setDuration(300L);
        alphaAnimRadiance2.setStartDelay(3200L);
        ImageView radianceIv3 = this.radianceIv;
        ObjectAnimator rotationAnimRadiance = ObjectAnimator.ofFloat(radianceIv3, "rotation", 0.0F, 360.0F);
        rotationAnimRadiance.setDuration(3500L);
        ImageView bigCardGiftIv = this.bigCardGiftIv;
        ObjectAnimator alphaAnimGift1 = ObjectAnimator.ofFloat(bigCardGiftIv, "alpha", 0.0F, 1.0F);
        alphaAnimGift1.setDuration(300L);
        alphaAnimGift1.setStartDelay(1300L);
        ImageView bigCardGiftIv2 = this.bigCardGiftIv;
        ObjectAnimator alphaAnimGift2 = ObjectAnimator.ofFloat(bigCardGiftIv2, "alpha", 1.0F, 0.0F);
        alphaAnimGift2.setDuration(300L);
        alphaAnimGift2.setStartDelay(3200L);
        TextView bigCardGiftNumTv = this.bigCardGiftNumTv;
        ObjectAnimator alphaAnimGiftNum1 = ObjectAnimator.ofFloat(bigCardGiftNumTv, "alpha", 0.0F, 1.0F);
        alphaAnimGiftNum1.setDuration(300L);
        alphaAnimGiftNum1.setStartDelay(1300L);
        TextView bigCardGiftNumTv2 = this.bigCardGiftNumTv;
        ObjectAnimator alphaAnimGiftNum2 = ObjectAnimator.ofFloat(bigCardGiftNumTv2, "alpha", 1.0F, 0.0F);
        alphaAnimGiftNum2.setDuration(300L);
        alphaAnimGiftNum2.setStartDelay(3200L);
        ImageView emptyCardGiftIv = this.emptyCardGiftIv;
        ObjectAnimator alphaAnimEmptyGift1 = ObjectAnimator.ofFloat(emptyCardGiftIv, "alpha", 0.0F, 1.0F);
        alphaAnimEmptyGift1.setDuration(300L);
        alphaAnimEmptyGift1.setStartDelay(1300L);
        ImageView emptyCardGiftIv2 = this.emptyCardGiftIv;
        ObjectAnimator alphaAnimEmptyGift2 = ObjectAnimator.ofFloat(emptyCardGiftIv2, "alpha", 1.0F, 0.0F);
        alphaAnimEmptyGift2.setDuration(300L);
        alphaAnimEmptyGift2.setStartDelay(3200L);
        AnimatorSet set = this.animatorSet;
        if (set != null) {
            // A set-level listener: its end fires at 3500 ms, when the rotation and the last
            // fade-outs finish, or earlier if cancelAnimation is called.
            set.addListener(new TurnCardCallbackListener(this));
        }
        set = this.animatorSet;
        if (set != null) {
            set.playTogether(alphaAnimCard1, scaleXAnim, scaleYAnim);
        }
        set = this.animatorSet;
        if (set != null) {
            // play without with or after gives each animator no dependency, so all of them start
            // together at time zero and only their own start delays stagger them.
            set.play(alphaAnimCard2);
        }
        set = this.animatorSet;
        if (set != null) {
            set.play(alphaAnimRadiance1);
        }
        set = this.animatorSet;
        if (set != null) {
            set.play(alphaAnimRadiance2);
        }
        set = this.animatorSet;
        if (set != null) {
            set.play(rotationAnimRadiance);
        }
        set = this.animatorSet;
        if (set != null) {
            set.play(alphaAnimGift1);
        }
        set = this.animatorSet;
        if (set != null) {
            set.play(alphaAnimGiftNum1);
        }
        set = this.animatorSet;
        if (set != null) {
            set.play(alphaAnimEmptyGift1);
        }
        set = this.animatorSet;
        if (set != null) {
            set.play(alphaAnimGift2);
        }
        set = this.animatorSet;
        if (set != null) {
            set.play(alphaAnimGiftNum2);
        }
        set = this.animatorSet;
        if (set != null) {
            set.play(alphaAnimEmptyGift2);
        }
        set = this.animatorSet;
        if (set != null) {
            set.start();
        }
    }

    /**
     * These static accessors give the listener classes in this package the private callback, card
     * view and card front drawable; getCallback returns null if setCallback was never called.
     */
    public static final FlipFinishCallback getCallback(TurnCardAnimView view) {
        return view.callback;
    }

    public static final ImageView getCardIv(TurnCardAnimView view) {
        ImageView cardIv = view.cardIv;
        return cardIv;
    }

    public static final int getCardFrontRes(TurnCardAnimView view) {
        return view.cardFrontRes;
    }

    /**
     * Implemented by callers to learn that the flip finished; this class never calls
     * onFlipFinished itself and only exposes the instance through getCallback.
     */
    public interface FlipFinishCallback {
        void onFlipFinished();
    }

}
