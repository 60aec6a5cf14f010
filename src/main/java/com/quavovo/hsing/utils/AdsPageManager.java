/*
 * Decides which ad page, if any, to show as a dialog, rotating through a list of pages stored as
 * JSON in SettingsStore. Each page carries a show flag that marks it as next in turn.
 * checkAndShowAds walks the list, hands the flag on past pages that have expired or not yet
 * started, and shows the first flagged page inside its time window. It then drops expired pages
 * and writes the list back. The caller hears onShown when a dialog is shown and otherwise onNoAds,
 * with onDismissed following when a shown dialog closes.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.activity.AdsDialogFragment;
import com.quavovo.hsing.model.AdsPage;

import java.util.ArrayList;

/**
 * Ads page manager
 */
public class AdsPageManager {
    /**
     * Double-checked lazy singleton; volatile makes a fully built instance visible to other
     * threads.
     */
    private static volatile AdsPageManager instance;

    private AdsPageManager() {

    }

    public static AdsPageManager getInstance() {
        if (instance == null) {
            synchronized (AdsPageManager.class) {
                if (instance == null) {
                    instance = new AdsPageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call moves the turn on by one page. For example, with pages A (flagged), B and C all
     * active, A is shown and the flag moves to B, so the next call shows B. With a single page, (0
     * + 1) % 1 is 0, so the page flags itself again and is shown on every call.
     */
    public void checkAndShowAds(final FragmentActivity activity, final AdsCallback cb) {
        String adPagesValue = SettingsStore.getInstance().getAdPages();
        long currentTime = System.currentTimeMillis();

        try {
            ArrayList<AdsPage> adPageList = AdsPage.parseAdPagesFromJson(adPagesValue);
            if (adPageList.size() == 0) {
                cb.onNoAds();
                return;
            }
            ArrayList<AdsPage> needToDelPageList = new ArrayList<>();
            boolean displayed = false;

            for (int index = 0; index < adPageList.size(); index++) {
                final AdsPage adPage = adPageList.get(index);
                // An expired page hands its flag to the next index, wrapping to 0. It is only
                // queued for deletion here, so indexes stay valid while the loop runs.
                if (currentTime > adPage.endtime) {
                    if (adPage.show) {
                        adPageList.get((index + 1) % adPageList.size()).show = true;
                    }
                    needToDelPageList.add(adPage);
                } else if (currentTime < adPage.starttime) {
                    if (adPage.show) {
                        adPage.show = false;
                        adPageList.get((index + 1) % adPageList.size()).show = true;
                    }
                } else {
                    // Only the flagged page inside its window is shown. The flag moves on before
                    // the dialog opens, so the saved list already points at the next page. The
                    // break means pages after this one are not examined, so any of them that have
                    // expired are removed on a later call.
                    if (adPage.show) {
                        adPage.show = false;
                        adPageList.get((index + 1) % adPageList.size()).show = true;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("extra_ad", adPage);
                        AdsDialogFragment adsDialogFragment = new AdsDialogFragment();
                        adsDialogFragment.setArguments(bundle);
                        adsDialogFragment.setOnDismissListener(dialog -> cb.onDismissed());
                        adsDialogFragment.show(activity.getSupportFragmentManager(), "AdsDialogFragment");
                        // onShown is reported as soon as the dialog is requested, before the user
                        // sees or dismisses it.
                        cb.onShown();
                        displayed = true;

                        break;
                    }
                }
            }

            adPageList.removeAll(needToDelPageList);
            boolean flagged = false;
            for (AdsPage page : adPageList) {
                flagged |= page.show;
            }
            // The flag can wrap onto a page that was just removed. For example, if the last page B
            // is flagged but not started, it passes the flag to index 0; if A at index 0 has
            // expired and is deleted, no flag is left. The first remaining page then restarts the
            // rotation.
            if (!flagged && adPageList.size() > 0) {
                adPageList.get(0).show = true;
            }
            // The list is saved even when nothing was shown, so flag moves and deletions carry
            // over to the next call.
            SettingsStore.getInstance().setAdPages(AdsPage.toJsonArrayString(adPageList));
            if (!displayed) {
                cb.onNoAds();
            }

        } catch (Exception e) {
            e.printStackTrace();
            cb.onNoAds();
        }

    }

    public interface AdsCallback {
        void onNoAds();
        void onShown();
        void onDismissed();
    }

    public void show(FragmentActivity activity, AdsCallback cb) {
        checkAndShowAds(activity, cb);
    }
}
