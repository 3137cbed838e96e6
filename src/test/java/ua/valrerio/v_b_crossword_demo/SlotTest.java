/*
 * Robolectric tests of the crossword slots: the slot grid with its three size tabs, starting,
 * resuming, solving and emptying a slot, the order crosswords are handed out, and the database
 * copy after a version change. Saved state is checked through the activity's own load and save
 * methods and by querying the copied database.
 */
package ua.valrerio.v_b_crossword_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlotTest extends UserSteps {
    /**
     * The size the slot adapter shows: 1 after btnNewCrS, 2 after M, 3 after B.
     */
    int type() {
        return ((GridAdapterCross) slots().getAdapter()).type;
    }

    List<String> words() {
        List<String> words = new ArrayList<>();
        for (MainActivity.CrossWord w : a.crossword) words.add(w.word);
        return words;
    }

    @Test
    public void slotPanelShowsThirtySlotsOfEachSizeAndCloses() {
        start();
        click(R.id.btnSelectCross);
        assertTrue(visible(R.id.lyNewCross));
        assertEquals(30, slots().getAdapter().getCount());
        assertEquals(1, type());
        click(R.id.btnNewCrB);
        assertEquals(3, type());
        click(R.id.btnNewCrM);
        assertEquals(2, type());
        click(R.id.btnCloseNewCross);
        assertFalse(visible(R.id.lyNewCross));
        click(R.id.btnDelete);
        assertTrue(visible(R.id.lyNewCross));
    }

    @Test
    public void emptySlotStartsACrosswordOfItsSizeWithTheGridAndTheWordList() {
        start();
        openSlot(R.id.btnNewCrM, 4);

        assertTrue(visible(R.id.lyGame));
        assertFalse(visible(R.id.lyStart));
        assertFalse(visible(R.id.lyNewCross));
        CrossField f = field();
        // Every letter sits in a hidden type 1 cell holding it; entry 0 has id -99, and the list
        // has one row per entry.
        assertTrue(f.cross_sx - 2 >= 16 && f.cross_sx - 2 <= 18);
        for (MainActivity.CrossWord w : a.crossword) {
            for (int j = 0; j < w.word.length(); j++) {
                CrossField.CrossCell c = w.orientation == 1 ? f.cross[w.hx + j][w.hy] : f.cross[w.hx][w.hy + j];
                assertEquals(1, c.typ);
                assertEquals(w.word.charAt(j), c.ch);
                assertFalse(c.vis);
            }
        }
        ListView list = a.findViewById(R.id.listword);
        assertEquals(a.crossword.size(), list.getAdapter().getCount());
        assertEquals(-99, a.crossword.get(0).id);
        // The slot reads 1, in progress, and the crossword's crosslist row has type_sort 2.
        assertEquals(1, a.TestSelectGrid(4, 2));
        try (SQLiteDatabase d = db(); Cursor c = d.rawQuery("select type_sort from crosslist where _id=?",
                new String[]{String.valueOf(a.crossword.get(1).l_id)})) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }

    @Test
    public void inProgressSlotAndNextCrossReopenTheSavedCrosswordWithItsLetters() {
        start();
        openSlot(R.id.btnNewCrS, 0);
        List<String> words = words();
        MainActivity.CrossWord first = a.crossword.get(1);
        click(R.id.btnNextWord);
        type(first.word);
        // Closing with one word typed keeps btnNextCross; slot 0 shows status 1 and a progress
        // strictly between 0 and 100.
        click(R.id.btnCloseGame);

        assertTrue(visible(R.id.lyStart));
        assertTrue(visible(R.id.btnNextCross));
        click(R.id.btnSelectCross);
        MainActivity.CrossWordInfo info = (MainActivity.CrossWordInfo) slots().getAdapter().getItem(0);
        assertEquals(1, info.status);
        assertTrue(info.progress > 0 && info.progress < 100);
        TextView percent = slots().getChildAt(0).findViewById(R.id.txtPercent);
        assertEquals(info.progress + "%", percent.getText().toString());

        // Reopening the slot, then btnNextCross, restores the same words in order with the typed
        // word open.
        slots().performItemClick(slots().getChildAt(0), 0, 0);
        idle(0);
        assertEquals(words, words());
        assertTrue(field().cross[first.hx][first.hy].vis);
        assertEquals(1, a.crossword.get(1).input);

        click(R.id.btnCloseGame);
        click(R.id.btnNextCross);
        assertTrue(visible(R.id.lyGame));
        assertEquals(words, words());
        assertTrue(field().cross[first.hx][first.hy].vis);
    }

    @Test
    public void solvedSlotDoesNothing() {
        start();
        openSlot(R.id.btnNewCrS, 1);
        CrossField f = field();
        // Opening every cell solves it; the slot then reads 2 and a tap opens nothing.
        for (int i = 0; i < f.cross_sx; i++) {
            for (int j = 0; j < f.cross_sy; j++) f.SetVisCh(i, j);
        }
        click(R.id.btnCloseGame);
        openSlot(R.id.btnNewCrS, 1);

        assertEquals(2, a.TestSelectGrid(1, 1));
        assertFalse(visible(R.id.lyGame));
        assertTrue(visible(R.id.lyNewCross));
    }

    @Test
    public void aCrosswordIsNotOfferedTwiceInARoundAndTheRoundFlipsWhenAllAreUsed() {
        start();
        // Each crossword is handed out once per round, so a third call gives -1; SelectNewCross
        // flips the round to typesortS 1 and one more becomes available.
        int first = a.GetNextCross(1);
        int second = a.GetNextCross(1);
        assertNotEquals(first, second);
        assertEquals(-1, a.GetNextCross(1));

        a.SelectNewCross(1);
        assertEquals(1, a.getSharedPreferences("v_b_cross", 0).getInt("typesortS", 0));
        int picked = a.crossword.get(1).l_id;
        assertTrue(picked == first || picked == second);
        assertNotEquals(-1, a.GetNextCross(1));
        assertEquals(-1, a.GetNextCross(1));
    }

    @Test
    public void slotStatusAndPercentFollowTheSavedCells() {
        start();
        openSlot(R.id.btnNewCrS, 2);
        CrossField f = field();
        int all = 0;
        for (int i = 0; i < f.cross_sx; i++) {
            for (int j = 0; j < f.cross_sy; j++) if (f.cross[i][j].typ == 1) all++;
        }
        MainActivity.CrossWord w = a.crossword.get(1);
        f.SetVisCh(w.hx, w.hy);
        a.SaveActiveSlotInput();
        MainActivity.CrossWordInfo info = a.new CrossWordInfo(0, -1, 0);
        a.LoadSelectGrid(2, 1, info);
        assertEquals(1, info.status);
        // Integer division: one open cell of 60 letter cells gives 100 / 60 = 1.
        assertEquals(100 / all, info.progress);

        a.crossword.clear();
        assertTrue(a.LoadCrossFromSlot());
        assertEquals(w.word, a.crossword.get(1).word);
        assertTrue(field().cross[w.hx][w.hy].vis);

        // SaveActiveSlot(true) empties the slot: it reads 0 and nothing loads.
        a.SaveActiveSlot(true);
        assertEquals(0, a.TestSelectGrid(2, 1));
        assertFalse(a.LoadCrossFromSlot());
    }

    @Test
    public void aNewVersionCodeCopiesTheDatabaseAgain() {
        start();
        // A plain restart keeps the changed file, so nothing is offered; resetting db_ver to 0
        // makes the next start copy the asset again.
        try (SQLiteDatabase d = db()) {
            d.execSQL("update crosslist set enable=0");
        }
        start();
        assertEquals(-1, a.GetNextCross(1));

        a.getSharedPreferences("v_b_cross", 0).edit().putInt("db_ver", 0).commit();
        start();
        assertNotEquals(-1, a.GetNextCross(1));
    }
}
