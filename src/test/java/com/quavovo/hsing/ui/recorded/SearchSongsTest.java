/*
 * Searches from SearchActivity with the keyboard's search action and checks the hot-word list, the
 * result list and the feedback button. The button stays hidden while a search has results and
 * shows when one has none. Clicking it opens FeedbackMusicActivity.
 */
package com.quavovo.hsing.ui.recorded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;
import com.quavovo.hsing.activity.FeedbackMusicActivity;
import com.quavovo.hsing.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hot words, a search with results, a search with none and its "ask for it" button. */
@RunWith(RobolectricTestRunner.class)
public class SearchSongsTest {
    @Test
    public void searchFindsSongsAndOffersFeedbackWhenNone() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        SearchActivity a = (SearchActivity) Host.launch(new Intent(app, SearchActivity.class));
        ViewGroup hotWords = (ViewGroup) Host.find(a, "hot_search_fb");
        // The hot words load asynchronously; once any appear, exactly three must be shown.
        Host.waitFor(() -> hotWords.getChildCount() > 0);
        assertEquals(3, hotWords.getChildCount());
        // The search box is found by walking the window's view tree, not by id.
        EditText input = editText(a.getWindow().getDecorView());
        View feedback = Host.find(a, "feedback_action_btn");

        input.setText("Lantern");
        // Stands in for pressing the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.waitFor(() -> !a.searchResults.isEmpty());
        assertEquals(1, a.searchResults.size());
        assertEquals("Two Lanterns", a.searchResults.get(0).songName);
        assertEquals(View.GONE, feedback.getVisibility());

        input.setText("no such song at all");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits until the empty search has cleared the earlier result.
        Host.waitFor(() -> a.searchResults.isEmpty());
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackMusicActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none; views that are not ViewGroups skip the loop.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** Runs the looper until the condition holds, at most 10 s. */
}
