/*
 * Robolectric tests of play on a small crossword: selecting words by grid taps and list rows,
 * typing on the on-screen keys, the input cursor, free and paid hints, and the victory flow. Every
 * test starts from small slot 0, freshly opened, so hints begin at 20. The last test builds a bare
 * CrossField to check how BlankCell marks enclosed gaps.
 */
package ua.valrerio.v_b_crossword_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends UserSteps {
    @Before
    public void openASmallCrossword() {
        start();
        openSlot(R.id.btnNewCrS, 0);
    }

    /**
     * The entry at gb_IDword, which is -1 when nothing is selected.
     */
    MainActivity.CrossWord selected() {
        return a.crossword.get(a.gb_IDword);
    }

    /**
     * Counts cells whose vis flag is set, the letters already opened.
     */
    int openCells() {
        int n = 0;
        for (int i = 0; i < field().cross_sx; i++) {
            for (int j = 0; j < field().cross_sy; j++) if (field().cross[i][j].vis) n++;
        }
        return n;
    }

    @Test
    public void aTapOnTheGridSelectsAWordASecondTapOnACrossingSwitchesAndAMissClears() {
        // The first tap on the crossing selects horizontal c[0] with its clue and one letter box
        // per letter out of nine; a second switches to vertical c[1], a third back, and a miss at
        // (0, 0) clears.
        int[] c = crossing();
        tapCell(c[2], c[3]);
        assertEquals(c[0], a.gb_IDword);
        assertTrue(visible(R.id.lyQuestion));
        assertEquals(selected().text, text(R.id.txQuestion));
        for (int i = 0; i < 9; i++) {
            assertEquals(i < selected().word.length(), visible(a.inpLetter[i]));
        }

        tapCell(c[2], c[3]);
        assertEquals(c[1], a.gb_IDword);
        assertEquals(c[1], field().sel_id_v);
        tapCell(c[2], c[3]);
        assertEquals(c[0], a.gb_IDword);

        tapCell(0, 0);
        assertEquals(-1, a.gb_IDword);
        assertFalse(visible(R.id.lyQuestion));
    }

    @Test
    public void aClueRowOfTheWordListSelectsItsWordAndAHeaderRowDoesNothing() {
        click(R.id.btnWords);
        assertTrue(visible(R.id.lyControlListWord));
        // Row 0 is a header and leaves the list open; row 2 selects entry 2, as list positions
        // match crossword indexes.
        tapRow(0);
        assertEquals(-1, a.gb_IDword);
        assertTrue(visible(R.id.lyControlListWord));

        tapRow(2);
        assertEquals(2, a.gb_IDword);
        assertFalse(visible(R.id.lyControlListWord));
        assertEquals(selected().text, text(R.id.txQuestion));
    }

    @Test
    public void keysTypeAtTheCursorWhichSkipsOpenCellsAndARightWordIsOpenedAndSaved() {
        int[] c = crossing();
        MainActivity.CrossWord h = a.crossword.get(c[0]);
        MainActivity.CrossWord v = a.crossword.get(c[1]);
        tapCell(h.hx, h.hy);
        // One letter moves the cursor to 1; two erases return to 0 and reset the cell to '#'.
        type(h.word.substring(0, 1));
        assertEquals(1, a.gb_InputPos);
        assertEquals(h.word.charAt(0), field().cross[h.hx][h.hy].vrtch);
        click(R.id.btnKeyErase);
        click(R.id.btnKeyErase);
        assertEquals(0, a.gb_InputPos);
        assertEquals('#', field().cross[h.hx][h.hy].vrtch);
        click(a.inpLetter[2]);
        assertEquals(2, a.gb_InputPos);

        click(a.inpLetter[0]);
        // The whole word opens its last cell, saves VIS for its first one in SLOTSSAVE0_1, and
        // greys its list row.
        type(h.word);
        assertTrue(field().cross[h.hx + h.word.length() - 1][h.hy].vis);
        assertTrue(a.getSharedPreferences("SLOTSSAVE0_1", 0).getBoolean("VIS[" + h.hx + "][" + h.hy + "]", false));
        click(R.id.btnWords);
        ListView list = a.findViewById(R.id.listword);
        TextView row = list.getChildAt(c[0] - list.getFirstVisiblePosition()).findViewById(R.id.text1);
        assertEquals(a.getResources().getColor(R.color.MainBtnTextColorDisable), row.getCurrentTextColor());

        tapRow(c[1]);
        // The crossing letter is already open and skipped by the cursor, so v is typed without it;
        // crossAt is its index in v.
        int crossAt = c[3] - v.hy;
        type(v.word.substring(0, crossAt) + v.word.substring(crossAt + 1));
        assertTrue(field().cross[v.hx][v.hy + v.word.length() - 1].vis);

        click(R.id.btnNextWord);
        assertTrue(selected().id > -1);
        assertEquals(0, selected().input);
    }

    @Test
    public void theCursorStepsOverOpenCellsAndStaysOnTheLastOneOfAWrongWord() {
        // In "_x__" NextLetter steps from 0 over the open cell to 2 and PrevLetter stops at 0; in
        // "x_x" from 1 nothing is free ahead, so the cursor stays.
        a.gb_MaskWord = "_x__";
        a.gb_InputPos = 0;
        a.NextLetter();
        assertEquals(2, a.gb_InputPos);
        a.PrevLetter();
        assertEquals(0, a.gb_InputPos);
        a.PrevLetter();
        assertEquals(0, a.gb_InputPos);
        a.gb_MaskWord = "x_x";
        a.gb_InputPos = 1;
        a.NextLetter();
        assertEquals(1, a.gb_InputPos);

        click(R.id.btnNextWord);
        String word = selected().word;
        // A letter unlike the first makes the word wrong: the cursor halts on the last cell,
        // nothing opens, and a retyped letter replaces that cell's.
        char wrong = word.charAt(0) == 'Й' ? 'Ц' : 'Й';
        type(word.replaceAll(".", String.valueOf(wrong)));
        assertEquals(word.length() - 1, a.gb_InputPos);
        assertEquals(0, openCells());
        type(String.valueOf(word.charAt(word.length() - 1)));
        assertEquals(word.charAt(word.length() - 1), a.gb_InputWord.charAt(word.length() - 1));
        assertEquals(word.length() - 1, a.gb_InputPos);
    }

    @Test
    public void hintsOpenLettersAndAWordFreeAndTheSelectedWordOrLetterForTheirCost() {
        click(R.id.btnHints);
        assertTrue(visible(R.id.lyControlHints));
        assertEquals("20", text(R.id.txtHintAll));
        // btnHint1 opens one to three letters and btnHint2 opens more, both free.
        click(R.id.btnHint1);
        assertFalse(visible(R.id.lyControlHints));
        assertTrue(openCells() >= 1 && openCells() <= 3);
        int before = openCells();
        click(R.id.btnHints);
        click(R.id.btnHint2);
        assertTrue(openCells() > before);
        assertEquals(20, a.gb_cntHintAll);

        click(R.id.btnNextWord);
        MainActivity.CrossWord w = selected();
        int pos = a.gb_InputPos;
        click(R.id.btnHints);
        // btnHint4 opens the cursor's letter for 1 hint (20 to 19), btnHint3 the whole word for 3
        // (19 to 16); the count is saved as chntall.
        click(R.id.btnHint4);
        assertEquals(19, a.gb_cntHintAll);
        assertTrue(w.orientation == 1 ? field().cross[w.hx + pos][w.hy].vis : field().cross[w.hx][w.hy + pos].vis);
        click(R.id.btnHints);
        click(R.id.btnHint3);
        assertEquals(16, a.gb_cntHintAll);
        assertEquals(1, w.input);
        assertEquals(16, a.getSharedPreferences("v_b_cross", 0).getInt("chntall", 0));
    }

    @Test
    public void paidHintsAreRefusedWithoutASelectedWordOrEnoughHints() {
        click(R.id.btnHints);
        click(R.id.btnHint3);
        assertEquals(20, a.gb_cntHintAll);
        assertEquals(0, openCells());

        click(R.id.btnNextWord);
        // With 2 hints btnHint3 is dimmed to 0.4 and refused; with 0 btnHint4 is refused too.
        a.gb_cntHintAll = 2;
        a.SetHint();
        assertEquals(0.4f, a.findViewById(R.id.btnHint3).getAlpha(), 0.01f);
        assertEquals(1f, a.findViewById(R.id.btnHint4).getAlpha(), 0.01f);
        click(R.id.btnHint3);
        assertEquals(2, a.gb_cntHintAll);
        assertEquals(0, openCells());
        a.gb_cntHintAll = 0;
        click(R.id.btnHint4);
        assertEquals(0, openCells());
    }

    @Test
    public void anOpenedLetterOverwritesATypedOneAndTheCursorMovesOn() {
        click(R.id.btnNextWord);
        String word = selected().word;
        // The wrong first letter is overwritten by the opened one, and the cursor moves to 1.
        type(word.charAt(0) == 'Й' ? "Ц" : "Й");
        click(a.inpLetter[0]);
        click(R.id.btnHints);
        click(R.id.btnHint4);
        assertEquals(word.charAt(0), a.gb_InputWord.charAt(0));
        assertEquals(1, a.gb_InputPos);
    }

    @Test
    public void solvingTheLastWordShowsThePrizeCountsTheVictoryAndEmptiesTheSlot() {
        winWithHints();
        assertTrue(visible(R.id.lyGeneraror));
        assertEquals(22, a.gb_cntHintAll);
        assertEquals(View.GONE, a.findViewById(R.id.imgVictoryH3).getVisibility());
        // TestSelectGrid takes position then size and reads 0 for the emptied slot.
        assertEquals(0, a.TestSelectGrid(0, 1));

        // btnVictory returns to start without btnNextCross, counts one victory and offers rating.
        click(R.id.btnVictory);
        assertTrue(visible(R.id.lyStart));
        assertFalse(visible(R.id.lyGame));
        assertFalse(visible(R.id.btnNextCross));
        assertTrue(text(R.id.text_Count).endsWith("1"));
        assertTrue(visible(R.id.lyRating));
        click(R.id.btnCloseRating);
        assertFalse(visible(R.id.lyRating));
    }

    @Test
    public void blankCellMarksOnlyTheGapsEnclosedInTheirRowAndColumn() {
        // Words over cells 1 to 3 in rows 1 and 3 and columns 1 and 3, plus a cell at (0, 4); only
        // (2, 2), boxed in both ways, becomes type 9, while open edge gaps stay 0 and letter cells
        // keep type 1.
        CrossField f = new CrossField(RuntimeEnvironment.getApplication());
        f.SetSize(5, 5);
        for (int k = 1; k <= 3; k++) {
            f.InitCellH(k, 1, 1, 0, 1, 'А', k == 1, false);
            f.InitCellH(k, 3, 1, 1, 2, 'Б', k == 1, false);
            f.InitCellV(1, k, 1, 2, 1, 'В', k == 1, false);
            f.InitCellV(3, k, 1, 3, 3, 'Г', k == 1, false);
        }
        f.InitCellH(0, 4, 1, 4, 4, 'Д', true, false);
        f.BlankCell();
        assertEquals(9, f.cross[2][2].typ);
        assertEquals(0, f.cross[0][2].typ);
        assertEquals(0, f.cross[2][0].typ);
        assertEquals(0, f.cross[0][3].typ);
        assertEquals(1, f.cross[1][1].typ);
        assertNotEquals(-1, f.cross[1][1].vert_id);
    }
}
