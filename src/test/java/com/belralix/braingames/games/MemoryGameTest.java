package com.belralix.braingames.games;

import static com.belralix.braingames.TestApp.*;
import static org.junit.Assert.*;

import android.widget.Adapter;
import android.widget.GridView;

import com.belralix.braingames.MenuActivity;
import com.belralix.braingames.R;
import com.belralix.braingames.util.ConstUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {
    static final String[] CUPS = {"Unlucky", "Bronze", "Silver", "Gold"};

    /** A seen card showing the same picture as card, or with card -1 the first seen pair's card, or -1. */
    private static int twin(Map<Integer, Object> seen, int card) {
        for (int other : seen.keySet()) {
            // With card -1, this returns the first seen card, in map order, that has a twin among
            // the seen cards.
            if (card < 0 ? twin(seen, other) >= 0 : other != card && seen.get(other).equals(seen.get(card))) {
                return other;
            }
        }
        return -1;
    }

    /** The first face-down card not turned yet. */
    private static int unseen(Adapter cards, Object back, Map<Integer, Object> seen) {
        int i = 0;
        // Cards that no longer show the back are skipped, so matched cards that stay face up are
        // never picked.
        while (!cards.getItem(i).equals(back) || seen.containsKey(i)) {
            i++;
        }
        return i;
    }

    /**
     * Plays from a fresh deal as a person who remembers what each turned card showed, until the
     * given number of pairs is found; each miss must count and turn back. Returns the misses.
     */
    static int play(MenuActivity activity, int pairs) {
        GridView grid = view(activity, R.id.gridView);
        Adapter cards = grid.getAdapter();
        // At a fresh deal card 0 is face down, so its item is the back picture.
        Object back = cards.getItem(0);
        Map<Integer, Object> seen = new HashMap<>();
        int found = 0, wrong = 0;
        while (found < pairs) {
            // Turns a remembered pair first, if there is one. Otherwise it turns a new card.
            int a = twin(seen, -1) >= 0 ? twin(seen, -1) : unseen(cards, back, seen);
            tapItem(grid, a);
            seen.put(a, cards.getItem(a));
            int b = twin(seen, a) >= 0 ? twin(seen, a) : unseen(cards, back, seen);
            tapItem(grid, b);
            seen.put(b, cards.getItem(b));
            if (seen.get(a).equals(seen.get(b))) {
                found++;
                // Found cards are dropped from memory so they are never chosen again.
                seen.remove(a);
                seen.remove(b);
            } else {
                assertEquals("" + ++wrong, text(activity, R.id.txtSai));
                // 800 ms lets the missed pair turn back face down.
                advance(800);
                assertEquals(back, cards.getItem(a));
                assertEquals(back, cards.getItem(b));
            }
        }
        return wrong;
    }

    @Test
    public void sessionOfTurnedCardsStoresItsCup() {
        MenuActivity activity = start();
        openGame(activity, 9, 1);
        assertEquals("Base", text(activity, R.id.txtVong));
        assertEquals(8, ((GridView) view(activity, R.id.gridView)).getAdapter().getCount());
        int wrong = play(activity, 4);
        int cup = ConstUtil.getCup(4, wrong);
        assertEquals(CUPS[cup], text(dialogWith(R.id.txtCup).findViewById(R.id.txtCup)));
        assertEquals(cup, db(activity).getCupByName("memory_game"));
        // Next deals again; a lucky session without a miss is replayed until one has a miss.
        while (wrong == 0) {
            tap(dialogWith(R.id.txtCup).findViewById(R.id.btNext));
            assertEquals("0", text(activity, R.id.txtDung));
            wrong = play(activity, 4);
        }
    }

    @Test
    public void timeUpOnHardCountsUnfoundPairsAsWrong() {
        MenuActivity activity = start();
        // Level 3 is opened only after level 2 is stored with cup 3.
        db(activity).updateCupByName("memory_game", 2, 3);
        openGame(activity, 9, 3);
        assertEquals("Genius", text(activity, R.id.txtVong));
        assertEquals(16, ((GridView) view(activity, R.id.gridView)).getAdapter().getCount());
        play(activity, 1);
        // After one pair, 121 s with no taps ends the session. The cup is 0, and level 3 is still
        // stored.
        advance(121000);
        advance(5000);
        assertEquals("Unlucky", text(dialogWith(R.id.txtCup).findViewById(R.id.txtCup)));
        assertEquals(0, db(activity).getCupByName("memory_game"));
        assertEquals(3, db(activity).getLeverByName("memory_game"));
    }
}
