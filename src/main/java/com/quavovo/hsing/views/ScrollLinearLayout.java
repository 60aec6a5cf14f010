/*
 * Rotating rank banner that shows one KTVCharmItem at a time: a title and name plus three sender
 * avatars. startAnimations plays four loaded animation sets on the title block and the three
 * senders. When each set's first child animation ends, the listener refreshes the matching avatar;
 * for the title, it advances currentIndex and rewrites the title. When the whole first-sender set
 * ends and the banner is not idle, message 1 is sent to scrollHandler after 3800 ms. A start
 * requested before any items exist is deferred through startPending and replayed by refresh.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.utils.ResourceHelper;

import java.util.ArrayList;

public class ScrollLinearLayout extends LinearLayout implements View.OnClickListener {
    private RelativeLayout titleLayout;
    private ImageView icon;
    private TextView titleView;
    private TextView nameView;
    private GiftSenderView firstSender;
    private GiftSenderView secondSender;
    private GiftSenderView thirdSender;

    private Handler scrollHandler;
    /**
     * Stays true until startAnimations actually starts, and reset sets it back. While it is true,
     * the end of the first-sender set schedules no further message.
     */
    boolean idle = true;

    private AnimationSet titleAnimSet;
    private AnimationSet firstAnimSet;
    private AnimationSet secondAnimSet;
    private AnimationSet thirdAnimSet;

    private Animation titleAnim;
    private Animation firstAnim;
    private Animation secondAnim;
    private Animation thirdAnim;

    /**
     * Set when startAnimations is called with no items, so the next refresh starts the animations
     * once data has arrived.
     */
    private boolean startPending;
    ArrayList<KTVCharmItem> charmItems;
    /**
     * Index into charmItems of the item on display; it advances cyclically each time the title
     * animation ends.
     */
    int currentIndex;
    int from=-1;

    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollLinearLayout(Context context) {
        super(context);

        initViews();
    }

    /**
     * Returns null for a null or empty list or an index past the end, so every update method
     * silently does nothing in those cases.
     */
    private KTVCharmItem getKtvCharmItem(){
        if (charmItems == null || charmItems.isEmpty()) {
            return null;
        }
        if (currentIndex >= charmItems.size()) {
            return null;
        }

        KTVCharmItem item = charmItems.get(currentIndex);
        return item;
    }

    /**
     * Only reports the click to the Sensors Data auto-tracking helper; initViews registers a
     * different click listener on this view.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        v.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the lookups in initViews run here for the
        // attribute-set constructor, which does not call it.
        initViews();
    }

    /**
     * Stores the list as given without resetting currentIndex, so an index beyond a shorter new
     * list makes the getters return null.
     */
    public void setData(ArrayList<KTVCharmItem> items) {
        this.charmItems = items;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    private void clearAnimations() {
        if (titleLayout != null)
            titleLayout.clearAnimation();
        if (firstSender != null)
            firstSender.clearAnimation();
        if (secondSender != null)
            secondSender.clearAnimation();
        if (thirdSender != null)
            thirdSender.clearAnimation();
    }

    /**
     * With true, replaces the data with a single item carrying only the given type. It then stops
     * the cycle via reset, shows that type's title, hides the senders and name, and centres the
     * title and icon vertically. With false, it shows them again and drops the centring rule by
     * passing 0 as its subject. Unlike the other methods this one uses the views without null
     * checks, so initViews must have found them.
     */
    public void setPlaceholderMode(boolean placeholder,String type){
        if(placeholder){
            charmItems = new ArrayList<>();
            KTVCharmItem charmItem = new KTVCharmItem();
            charmItem.type = type;
            charmItems.add(charmItem);
            currentIndex = 0;
            reset();
            updateTitle();
            firstSender.setVisibility(View.GONE);
            secondSender.setVisibility(View.GONE);
            thirdSender.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)titleView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
            ((RelativeLayout.LayoutParams)icon.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        }else{
            firstSender.setVisibility(View.VISIBLE);
            secondSender.setVisibility(View.VISIBLE);
            thirdSender.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams)titleView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL,0);
            ((RelativeLayout.LayoutParams)icon.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL,0);
        }

    }

    /**
     * One instance listens to the first-sender set itself and one to the first child animation of
     * each set; onAnimationEnd tells them apart by identity against the stored fields.
     */
    public class ChargeAnimationListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == firstAnimSet){
                if(scrollHandler!=null&&!idle) {
                    scrollHandler.sendEmptyMessageDelayed(1, 3800);
                }
            } else if (animation == firstAnim){
                updateFirstAvatar();
            } else if (animation == secondAnim){
                updateSecondAvatar();
            } else if (animation == thirdAnim){
                updateThirdAvatar();
            } else if (animation == titleAnim){
                // With three items, index 2 wraps to 0; with a single item, as in placeholder
                // mode, it stays 0 and the same item is shown again.
                if (currentIndex >= charmItems.size() - 1){
                    currentIndex = 0;
                } else {
                    currentIndex++;
                }
                updateTitle();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Views missing from the layout stay null and are skipped everywhere except
     * setPlaceholderMode. Only each set's first child carries a listener, plus the first-sender
     * set as a whole.
     */
    private void initViews(){
        titleLayout = (RelativeLayout) findViewById(R.id.charm_title_rl);
        icon = (ImageView)findViewById(R.id.icn);
        titleView = (TextView) findViewById(R.id.charm_title);
        nameView = (TextView) findViewById(R.id.charm_name);
        firstSender = (GiftSenderView) findViewById(R.id.rank_first);
        secondSender = (GiftSenderView) findViewById(R.id.rank_second);
        thirdSender = (GiftSenderView) findViewById(R.id.rank_third);


        if (firstSender != null) firstSender.setAvatarBorder(2f, Color.WHITE);
        if (secondSender != null) secondSender.setAvatarBorder(2f, Color.WHITE);
        if (thirdSender != null) thirdSender.setAvatarBorder(2f, Color.WHITE);

        setOnClickListener(new ScrollLinearRankClickListener(this));
    	// The loaded animation is cast to AnimationSet, so each of these resources must have a set
    	// as its root.
    	firstAnimSet = (AnimationSet)AnimationUtils.loadAnimation(getContext(), R.anim.charm_rank_first);
    	firstAnimSet.setAnimationListener(new ChargeAnimationListener());

    	firstAnim = firstAnimSet.getAnimations().get(0);
        firstAnim.setAnimationListener(new ChargeAnimationListener());

        secondAnimSet = (AnimationSet)AnimationUtils.loadAnimation(getContext(), R.anim.charm_rank_second);
        secondAnim = secondAnimSet.getAnimations().get(0);
        secondAnim.setAnimationListener(new ChargeAnimationListener());

        thirdAnimSet = (AnimationSet)AnimationUtils.loadAnimation(getContext(), R.anim.charm_rank_third);
        thirdAnim = thirdAnimSet.getAnimations().get(0);
        thirdAnim.setAnimationListener(new ChargeAnimationListener());

        titleAnimSet = (AnimationSet)AnimationUtils.loadAnimation(getContext(), R.anim.charm_rank_title);
        titleAnim = titleAnimSet.getAnimations().get(0);
        titleAnim.setAnimationListener(new ChargeAnimationListener());

        // A new handler is made on each call; it receives the delayed message 1 sent at the end of
        // each cycle.
        scrollHandler = new ScrollLinearHandler(this);
    }

    private void updateFirstAvatar(){
        KTVCharmItem item = getKtvCharmItem();
        if (item == null){
            return;
        }
        if (firstSender != null){
            firstSender.setAvatarUrl(item.firstImgUrl);
        }
    }

    private void updateSecondAvatar(){
        KTVCharmItem item = getKtvCharmItem();
        if (item == null){
            return;
        }
        if (secondSender != null){
            secondSender.setAvatarUrl(item.secondImgUrl);
        }
    }

    private void updateThirdAvatar(){
        KTVCharmItem item = getKtvCharmItem();
        if (item == null){
            return;
        }
        if (thirdSender != null){
            thirdSender.setAvatarUrl(item.thirdImgUrl);
        }
    }

    /**
     * A type matching none of the listed values leaves the previous title text in place, while the
     * name is always replaced with charmName.
     */
    private void updateTitle(){
        KTVCharmItem item = getKtvCharmItem();
        if (item == null){
            return;
        }

        if (titleView != null){
            if ("charm".equals(item.type)) {
                titleView.setText(ResourceHelper.getInstance().getString(R.string.kroom_charm_list));
            } else if ("popular".equals(item.type)) {
                titleView.setText(ResourceHelper.getInstance().getString(R.string.kroom_buzz_list));
            } else if ("gift".equals(item.type)) {
                titleView.setText(ResourceHelper.getInstance().getString(R.string.kroom_gift_list));
            }else if("".equals(item.type)){
                titleView.setText(ResourceHelper.getInstance().getString(R.string.talk_charm_rank));
            } else if("clan".equals(item.type) || "singer".equals(item.type) || "judger".equals(item.type)){
                titleView.setText(ResourceHelper.getInstance().getString(R.string.family_pk));
            }
        }

        if (nameView != null){
            nameView.setText(item.charmName);
        }
    }

    /**
     * Stops further cycles from being scheduled and cancels any deferred start, then clears the
     * animations from the four views.
     */
    public void reset(){
        idle = true;
        startPending = false;
        clearAnimations();
    }
    /**
     * Rebinds the current item's title and avatars at once, then performs a start that had been
     * deferred for lack of data.
     */
    public void refresh() {

        updateTitle();

        updateFirstAvatar();
        updateSecondAvatar();
        updateThirdAvatar();

        if(startPending){
            startPending = false;
            startAnimations();
        }
    }

    public void startAnimations(){
        // Dropping a pending message 1 keeps a cycle scheduled earlier from firing on top of this
        // fresh start.
        if(scrollHandler!=null)
        scrollHandler.removeMessages(1);
        // With no data the start is remembered rather than dropped, and idle is left unchanged.
        if (charmItems == null || charmItems.isEmpty()) {
           startPending=true;
            return;
        }

        idle = false;
        if (titleLayout != null)
            titleLayout.startAnimation(titleAnimSet);
        if (firstSender != null)
            firstSender.startAnimation(firstAnimSet);
        if (secondSender != null)
            secondSender.startAnimation(secondAnimSet);
        if (thirdSender != null)
            thirdSender.startAnimation(thirdAnimSet);
    }
}
