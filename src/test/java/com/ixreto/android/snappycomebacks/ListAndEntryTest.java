/*
 * Robolectric tests of the list screen (List31Activity) and the entry screen (CB4Activity) against
 * the database the app ships. The helpers build each screen from an intent that carries tableToUse
 * plus typeOfData or entry_id, then read its rows, its insult and its visible reply views. The
 * expected values come from that data: 134 insults, entries from 68 up locked until allowedMax is
 * raised, and entry 100 among the favourites by default. Favourites are kept in the sharedPrefs
 * preferences under favItemIds as a bracketed list of quoted ids, such as ["100","7"].
 */
package com.ixreto.android.snappycomebacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists and the entry screen, on the shipped database.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAndEntryTest {

    static ListView openList(String typeOfData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), List31Activity.class);
        intent.putExtra("tableToUse", "specificcomebacks");
        intent.putExtra("typeOfData", typeOfData);
        // setup runs the activity through resume, so the adapter is filled before the ListView is
        // returned.
        return (ListView) Robolectric.buildActivity(List31Activity.class, intent).setup().get().findViewById(R.id.insultlvx);
    }

    static List<String> rows(ListView listView) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Each row is built with no view to recycle and read as a TextView; a row layout that
            // is not a TextView would fail this cast.
            rows.add(((TextView) listView.getAdapter().getView(i, null, listView)).getText().toString());
        }
        return rows;
    }

    /** Taps a row and returns the entry id of the CB4Activity intent it sends. */
    static int tap(ListView listView, int position) {
        // performItemClick calls the item click listener directly with a null view. The id is
        // taken from the adapter so that a listener reading it gets the real value.
        listView.performItemClick(null, position, listView.getAdapter().getItemId(position));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CB4Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("specificcomebacks", started.getStringExtra("tableToUse"));
        // The default of 0 stands for a missing extra, since entry ids start at 1.
        return started.getIntExtra("entry_id", 0);
    }

    static CB4Activity openEntry(int entryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CB4Activity.class);
        intent.putExtra("tableToUse", "specificcomebacks");
        intent.putExtra("entry_id", entryId);
        return Robolectric.buildActivity(CB4Activity.class, intent).setup().get();
    }

    static String insult(CB4Activity entry) {
        return ((TextView) entry.findViewById(R.id.insulttvx)).getText().toString();
    }

    static List<String> shownReplies(CB4Activity entry) {
        List<String> replies = new ArrayList<>();
        // Reply views replytvx1 to replytvx14 are found by name, and only visible ones are
        // collected, so hidden empty or locked replies are left out.
        for (int i = 1; i <= 14; i++) {
            TextView reply = entry.findViewById(entry.getResources().getIdentifier("replytvx" + i, "id", entry.getPackageName()));
            if (reply.getVisibility() == View.VISIBLE) {
                replies.add(reply.getText().toString());
            }
        }
        return replies;
    }

    @Test
    public void fullListShowsEveryInsultInIdOrder() {
        ListView listView = openList("std");
        List<String> rows = rows(listView);
        // The full list is in id order, so row 0 is entry 1 and row 133 is entry 134.
        assertEquals(134, rows.size());
        assertEquals(insult(openEntry(1)), rows.get(0));
        assertEquals(insult(openEntry(134)), rows.get(133));

        // Row position 41 holds entry 42, since ids are positions plus one.
        assertEquals(42, tap(listView, 41));
    }

    @Test
    public void favoritesListStartsEmptyThenListsTheFavorites() {
        // No rows yet, because no entry screen has run and nothing is stored under favItemIds.
        assertEquals(0, openList("fav").getAdapter().getCount());

        openEntry(9).findViewById(R.id.fav_btn).performClick();
        openEntry(5).findViewById(R.id.fav_btn).performClick();

        // "100" is the list CB4Activity starts with; the rows come in _id order.
        ListView listView = openList("fav");
        List<String> expected = new ArrayList<>();
        expected.add(insult(openEntry(5)));
        expected.add(insult(openEntry(9)));
        expected.add(insult(openEntry(100)));
        assertEquals(expected, rows(listView));
        // Position 1 is entry 9, which sorts between 5 and 100.
        assertEquals(9, tap(listView, 1));
    }

    @Test
    public void entryShowsItsInsultAndOnlyItsNonEmptyReplies() {
        // Entry 1 has 6 replies, entry 13 one and entry 11 all 14.
        assertEquals(6, shownReplies(openEntry(1)).size());
        assertEquals(1, shownReplies(openEntry(13)).size());
        CB4Activity entry = openEntry(11);
        assertEquals(14, shownReplies(entry).size());
        // Entry 11 fills all 14 reply views and none of them is blank.
        assertTrue(!insult(entry).isEmpty() && !shownReplies(entry).contains(""));
    }

    @Test
    public void entryAboveAllowedMaxShowsOnlyTheInsult() {
        // 68 is one past the last entry open before upgrading, so its replies stay hidden and the
        // upgrade toast shows.
        CB4Activity entry = openEntry(68);
        assertTrue(!insult(entry).isEmpty());
        assertEquals(0, shownReplies(entry).size());
        assertEquals("Upgrade app in Settings for free", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextAndPreviousStopAtTheEnds() {
        CB4Activity entry = openEntry(2);
        String second = insult(entry);
        // Previous reloads the same screen with entry 1; it does not open a new activity.
        entry.findViewById(R.id.prevbtn).performClick();
        assertEquals(insult(openEntry(1)), insult(entry));
        entry.findViewById(R.id.prevbtn).performClick();
        assertEquals("Reached first item", ShadowToast.getTextOfLatestToast());
        // At the first entry, previous only toasts and the insult stays.
        assertEquals(insult(openEntry(1)), insult(entry));
        entry.findViewById(R.id.nextbtn).performClick();
        assertEquals(second, insult(entry));

        // 67 is the last unlocked entry, so next stops there with the upgrade toast and the insult
        // does not change.
        CB4Activity last = openEntry(67);
        String lastInsult = insult(last);
        last.findViewById(R.id.nextbtn).performClick();
        assertEquals("Go to settings and Upgrade app for free", ShadowToast.getTextOfLatestToast());
        assertEquals(lastInsult, insult(last));
    }

    @Test
    public void favoriteButtonAddsThenRemovesTheEntry() {
        CB4Activity entry = openEntry(30);
        ImageButton favButton = entry.findViewById(R.id.fav_btn);
        Context context = RuntimeEnvironment.getApplication();
        String stored;

        favButton.performClick();
        assertEquals("Saved as favorite", ShadowToast.getTextOfLatestToast());
        stored = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getString("favItemIds", "");
        // Ids are stored with their quotes, so matching "30" cannot also match 130 or 300.
        assertTrue(stored, stored.contains("\"30\""));
        // getCreatedFromResId reports which drawable the button background was last set from.
        assertEquals(R.drawable.favbutton_on, shadowOf(favButton.getBackground()).getCreatedFromResId());

        favButton.performClick();
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        stored = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getString("favItemIds", "");
        assertTrue(stored, !stored.contains("\"30\""));
        assertEquals(R.drawable.favbutton_off, shadowOf(favButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void favoritesStoredInAnEarlierRunStayWhenAnEntryOpens() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the entry screen built next reads this list.
        context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit().putString("favItemIds", "[\"100\",\"7\"]").commit();

        ImageButton favButton = openEntry(7).findViewById(R.id.fav_btn);
        // Entry 7 reads the stored list when it starts, so its button begins as favbutton_on.
        assertEquals(R.drawable.favbutton_on, shadowOf(favButton.getBackground()).getCreatedFromResId());
        favButton.performClick();
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
    }
}
