/*
 * Fills the not-yet-settled guard panel from one page of guard rank data. Page 1 clears the
 * dialog's shared guard list and stops the pull-to-refresh spinner; later pages append to it. The
 * list then decides between the recycler and the empty view, and the adapter's load-more flag
 * depends on how many entries the page returned. Separately, the top slot shows the current guard
 * star with a medal, or a default avatar and placeholder name when there is none, and the title
 * shows the guard count.
 */
package com.quavovo.hsing.room.live.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.adapter.GuardStarKnightAdapter;
import com.quavovo.hsing.room.live.bean.GuardInfo;
import com.quavovo.hsing.room.live.bean.GuardRank;
import com.quavovo.hsing.room.live.bean.GuardStar;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.HeadPortraitView;

final class GuardRankObserver implements Observer<GuardRank> {
    final GuardStarDialog dialog;

    @Override
    public final void onChanged(GuardRank guardRank) {
        // The loading view hides on every emission, including null or empty pages, so a failed
        // load never leaves it spinning.
        dialog.getBinding().guardStarHasNotSettled.loadingView.hide();
        // Only the first page resets: the list held by the dialog accumulates across pages until
        // the page index returns to 1.
        if (dialog.getPageIndex() == 1) {
            dialog.getGuardStarList().clear();
            SwipeRefreshLayout refreshLayout = dialog.getBinding().guardStarHasNotSettled.refreshLayout;
            refreshLayout.setRefreshing(false);
        }

        BaseLoadMoreAdapter loadMoreAdapter;
        // A null rank, a null list and an empty list are all treated as the end of data.
        if (guardRank != null && guardRank.getRank_list() != null && guardRank.getRank_list().size() != 0) {
            loadMoreAdapter = dialog.getGuardAdapter();
            if (loadMoreAdapter != null) {
                // Load-more stays on only for a full batch: 20 or more entries gives true, 19
                // gives false.
                loadMoreAdapter.setHasMore(guardRank.getRank_list().size() >= 20);
            }

            // Entries are appended after any from earlier pages, so their order in the list
            // follows the page order.
            dialog.getGuardStarList().addAll(guardRank.getRank_list());
        } else {
            loadMoreAdapter = dialog.getGuardAdapter();
            if (loadMoreAdapter != null) {
                loadMoreAdapter.setHasMore(false);
            }
        }

        // The check runs on the accumulated list, so an empty later page still leaves earlier
        // entries visible.
        if (dialog.getGuardStarList().size() > 0) {
            dialog.getBinding().guardStarHasNotSettled.noDataView.hide();
            ViewGroup guardList = dialog.getBinding().guardStarHasNotSettled.rvGuard;
            guardList.setVisibility(View.VISIBLE);
            GuardStarKnightAdapter knightAdapter = dialog.getGuardAdapter();
            if (knightAdapter != null) {
                // The whole accumulated list is handed to the adapter each time, not just the new
                // page.
                knightAdapter.setData(dialog.getGuardStarList());
            }
        } else {
            ViewGroup guardList = dialog.getBinding().guardStarHasNotSettled.rvGuard;
            guardList.setVisibility(View.GONE);
            // The empty text is set before show() so the view never appears with stale text.
            dialog.getBinding().guardStarHasNotSettled.noDataView.setNoDataText(HSingApplication.getResString(R.string.guard_star_empty_tips));
            dialog.getBinding().guardStarHasNotSettled.noDataView.show();
        }

        // Show the current guard star, or the empty placeholder when there is none.
        guardStarBlock: {
            // A guard star object alone is not enough; the next check also requires a non-zero
            // guard type.
            if ((guardRank != null ? guardRank.getGuard_star() : null) != null) {
                GuardStar guardStar;
                Integer guardType;
                if (guardRank != null && (guardStar = guardRank.getGuard_star()) != null) {
                    guardType = guardStar.getGuard_type();
                } else {
                    guardType = null;
                }

                // Type 0 skips the filled-in branch and falls through to the placeholder below;
                // the type must be non-null here.
                if (guardType.intValue() != 0) {
                    // The same star is stored both as guard star and as knight star on the dialog.
                    dialog.setGuardStar(guardRank != null ? guardRank.getGuard_star() : null);
                    dialog.setKnightStar(guardRank.getGuard_star());
                    HeadPortraitView avatar = dialog.getBinding().guardStarHasNotSettled.hpGuardStar;
                    if (avatar != null) {
                        avatar.setUserInfo(guardRank.getGuard_star().getKnight_info());
                    }

                    avatar = dialog.getBinding().guardStarHasNotSettled.hpGuardStar;
                    if (avatar != null) {
                        avatar.updateView();
                    }

                    TextView nameView = dialog.getBinding().guardStarHasNotSettled.guardStarName;
                    if (nameView != null) {
                        // Reads the knight info's nick, so knight info must be present whenever
                        // the guard type is non-zero.
                        nameView.setText(guardRank.getGuard_star().getKnight_info().nick);
                    }

                    Drawable medal;
                    // Type 1 gets the platinum medal; every other non-zero type gets the silver
                    // one.
                    if (guardRank.getGuard_star().getGuard_type() == 1) {
                        medal = dialog.getResources().getDrawable(R.drawable.ic_guard_star_medal_platinum);
                    } else {
                        medal = dialog.getResources().getDrawable(R.drawable.ic_guard_star_medal_silver);
                    }

                    // setCompoundDrawablesRelative needs explicit bounds; here the medal is drawn
                    // as a 20dp square at the end of the name.
                    medal.setBounds(0, 0, DimenUtil.dp2px(20.0F), DimenUtil.dp2px(20.0F));
                    AppCompatTextView nameTextView = dialog.getBinding().guardStarHasNotSettled.guardStarName;
                    if (nameTextView != null) {
                        nameTextView.setCompoundDrawablesRelative(null, null, medal, null);
                    }
                    // Leaves the labeled block so the placeholder steps below run only when no
                    // valid star was found.
                    break guardStarBlock;
                }
            }

            // Placeholder path: a default avatar and a fixed name replace any earlier star.
            HeadPortraitView avatar = dialog.getBinding().guardStarHasNotSettled.hpGuardStar;
            if (avatar != null) {
                avatar.setDefaultAvatar(R.drawable.ic_guard_star_default);
            }

            avatar = dialog.getBinding().guardStarHasNotSettled.hpGuardStar;
            if (avatar != null) {
                avatar.updateView();
            }

            TextView nameView = dialog.getBinding().guardStarHasNotSettled.guardStarName;
            if (nameView != null) {
                nameView.setText(HSingApplication.getResString(R.string.guard_star_empty));
            }

            // Clears the end drawable so a medal from an earlier emission does not stay next to
            // the placeholder name.
            AppCompatTextView nameTextView = dialog.getBinding().guardStarHasNotSettled.guardStarName;
            if (nameTextView != null) {
                nameTextView.setCompoundDrawablesRelative(null, null, null, null);
            }
        }

        // The title updates on every emission, whatever the list and star branches did.
        TextView titleView = dialog.getBinding().guardStarHasNotSettled.tvGuardStarTitle;
        String format = HSingApplication.getResString(R.string.guard_star_num);
        Object[] formatArgs = new Object[1];
        Integer guardNum;
        if (guardRank != null) {
            GuardInfo guardInfo = guardRank.getGuard_info();
            if (guardInfo != null) {
                guardNum = guardInfo.getGuard_num();
            } else {
                guardNum = null;
            }
        } else {
            guardNum = null;
        }

        // A missing rank or guard info passes null as the format argument instead of a count.
        formatArgs[0] = guardNum;
        titleView.setText(StringUtils.format2(format, formatArgs));
    }

    GuardRankObserver(GuardStarDialog dialog) {
        this.dialog = dialog;
    }
}
