/*
 * Checks a first launch: the start screen without victory count or next-crossword button, the
 * copied ArCrossDb file, and default preferences of 20 hints, background 1 and sound on.
 */
package ua.valrerio.v_b_crossword_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunOpensTheStartScreenWithTwentyHintsAndTheDatabase() {
        // Robolectric gives each test fresh preferences, so this launch is a first one.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, a.findViewById(R.id.lyStart).getVisibility());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.lyGame).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.text_Count).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btnNextCross).getVisibility());
        assertNotNull(a.findViewById(R.id.btnSettingsD).getAnimation());
        assertTrue(a.getDatabasePath("ArCrossDb").exists());
        SharedPreferences p = a.getSharedPreferences("v_b_cross", 0);
        assertEquals(20, p.getInt("chntall", 0));
        assertEquals(1, p.getInt("background", 0));
        assertTrue(p.getBoolean("sound", false));
    }

    @Test
    public void anOldHintCountIsAddedToTheFirstTwentyOnlyOnce() {
        // An old hintcount is added to the first 20 once: 5 gives 25, and a second launch still
        // reads 25.
        RuntimeEnvironment.getApplication().getSharedPreferences("v_b_cross", 0).edit().putInt("hintcount", 5).commit();
        assertEquals(25, Robolectric.buildActivity(MainActivity.class).setup().get().gb_cntHintAll);
        assertEquals(25, Robolectric.buildActivity(MainActivity.class).setup().get().gb_cntHintAll);
    }
}
