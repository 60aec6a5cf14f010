/*
 * Runs as a second account, with the device's last known GPS position set through the location
 * manager shadow. It opens the search-friend screen and picks its recommended and nearby fragments
 * out of the support fragment list by type. It waits until the recommended adapter has rows and
 * checks that the refresh spinner has stopped. It then launches the screen again at tab position 1
 * and waits for the nearby list to fill. The default account is switched back at the end.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static com.quavovo.hsing.activity.PrivateChatTest.switchTo;
import static com.quavovo.hsing.activity.PrivateChatTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.quavovo.hsing.fragment.FriendsRecFragment;
import com.quavovo.hsing.fragment.NearbyFriendsFragment;
import com.quavovo.hsing.host.Host;
import com.valtemex.hsing.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "add friends" lists recommended users (friend.getRecommendUserList) and users near my location (friend.getNearbyUserList). */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {
    @Test
    public void recommendedAndNearbyUsersShow() throws Exception {
        Application app = started();
        switchTo("+1-5550001111", 10004);                          // Kai, who follows only Leo
        Location here = new Location(LocationManager.GPS_PROVIDER);      // the device is in Taipei, near Mia and Leo
        here.setLatitude(25.04);
        here.setLongitude(121.52);
        here.setTime(System.currentTimeMillis());
        // Set before the screen launches, so the position is already in place when the nearby
        // lookup starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        FragmentActivity a = (FragmentActivity) Host.launch(new Intent(app, SearchFriendActivity.class));
        FriendsRecFragment rec = null;
        NearbyFriendsFragment nearby = null;
        // Fragments are matched by type, so the order of the manager's list does not matter.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FriendsRecFragment) rec = (FriendsRecFragment) f;
            if (f instanceof NearbyFriendsFragment) nearby = (NearbyFriendsFragment) f;
        }
        // An effectively final copy, so the lambda below can capture it; rec itself is assigned
        // inside the loop.
        FriendsRecFragment recommended = rec;
        assertTrue("recommended users", waitFor(() -> FriendsRecFragment.getAdapter(recommended).getItemCount() > 0));
        SwipeRefreshLayout spinner = recommended.getView().findViewById(R.id.refresh_layout);
        // Once rows have arrived, the spinner must have been turned off too.
        assertFalse("the refresh spinner still turns", spinner.isRefreshing());

        // A second launch, opened on the nearby tab. If this screen holds no nearby fragment,
        // nearby keeps the value found in the first screen.
        a = (FragmentActivity) Host.launch(new Intent(app, SearchFriendActivity.class).putExtra("extra_pos", 1));   // the nearby tab
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearbyFriendsFragment) nearby = (NearbyFriendsFragment) f;
        }
        RecyclerView near = nearby.getView().findViewById(R.id.nearby_listview);
        // getAdapter can be null until the list gets one, hence the null check before counting.
        assertTrue("nearby users", waitFor(() -> near.getAdapter() != null && near.getAdapter().getItemCount() > 0));
        switchTo("+886-912345678", 10001);
    }
}
