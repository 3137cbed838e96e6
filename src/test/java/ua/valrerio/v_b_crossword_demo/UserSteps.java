/*
 * Shared steps for the activity tests. start must run first, as it builds the MainActivity in a
 * that every helper reads; each action then runs the main looper so posted work and timers finish
 * before a test asserts.
 */
package ua.valrerio.v_b_crossword_demo;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Drives MainActivity as a user does: taps on buttons, on the grid, on list rows and keys. */
abstract class UserSteps {
    MainActivity a;

    MainActivity start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        return a;
    }

    void idle(long ms) {
        // Advances the paused main looper's clock by ms, running everything due; idle(0) runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    boolean visible(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    GridView slots() {
        return a.findViewById(R.id.lyGridSelectCross);
    }

    /** From the start screen: btnSelectCross, the size tab, then a tap on slot pos. */
    void openSlot(int tab, int pos) {
        click(R.id.btnSelectCross);
        click(tab);
        GridView g = slots();
        // getChildAt counts from the first visible item, so pos must be on screen.
        g.performItemClick(g.getChildAt(pos), pos, pos);
        idle(0);
    }

    CrossField field() {
        return a.findViewById(R.id.viewCrossField);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        field().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    float cellX(int i) {
        CrossField f = field();
        // The scaled cell size is truncated to int, then the pan offset added: cell_size 40, scale
        // 1.2, dx 10 puts cell 2's centre at 2 * 48 + 10 + 24 = 130.
        int size = (int) (f.cell_size * f.sScale);
        return i * size + f.dx + size / 2f;
    }

    float cellY(int j) {
        CrossField f = field();
        int size = (int) (f.cell_size * f.sScale);
        return j * size + f.dy + size / 2f;
    }

    /** A finger's single tap on grid cell (i, j), confirmed once the double-tap time is over. */
    void tapCell(int i, int j) {
        touch(MotionEvent.ACTION_DOWN, cellX(i), cellY(j));
        touch(MotionEvent.ACTION_UP, cellX(i), cellY(j));
        idle(400);
    }

    /** A tap on the row of entry pos in the open word list. */
    void tapRow(int pos) {
        ListView list = a.findViewById(R.id.listword);
        // setSelection scrolls the row into view; child indexes count from the first visible row.
        list.setSelection(pos);
        idle(0);
        list.getChildAt(pos - list.getFirstVisiblePosition()).performClick();
        idle(0);
    }

    void type(String letters) {
        for (char c : letters.toCharArray()) {
            // A letter missing from btnAlpabet gives index -1 and an out-of-range key.
            click(a.btnKey[MainActivity.btnAlpabet.indexOf(c)]);
        }
    }

    /** The first horizontal entry and a vertical one that crosses it, with the crossing cell. */
    int[] crossing() {
        for (int h = 0; h < a.crossword.size(); h++) {
            MainActivity.CrossWord wh = a.crossword.get(h);
            // Horizontal entries have orientation 1, vertical 0; entries with a negative id, such
            // as the -99 header, are skipped, and the crossing cell lies within both words.
            for (int v = 0; v < a.crossword.size() && wh.id > -1 && wh.orientation == 1; v++) {
                MainActivity.CrossWord wv = a.crossword.get(v);
                if (wv.id > -1 && wv.orientation == 0 && wv.hx >= wh.hx && wv.hx < wh.hx + wh.word.length()
                        && wh.hy >= wv.hy && wh.hy < wv.hy + wv.word.length()) {
                    return new int[]{h, v, wv.hx, wh.hy};
                }
            }
        }
        throw new AssertionError("no crossing");
    }

    /** btnHints then btnHint2, the free word, until every word is open. */
    void winWithHints() {
        while (!a.gb_Victory) {
            click(R.id.btnHints);
            click(R.id.btnHint2);
        }
    }

    SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(a.getDatabasePath("ArCrossDb").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }
}
