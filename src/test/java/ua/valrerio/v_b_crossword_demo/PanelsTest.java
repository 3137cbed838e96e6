/*
 * Robolectric tests of MainActivity's side panels: the hint-for-ad buttons with their cool-down
 * timers, the rating prompt, settings, the landscape layout, help, grid zoom and pan, and the back
 * key. Each test builds a fresh activity through UserSteps, usually opens small slot 0, then
 * drives clicks and touch events and checks visibility, the hint count, toasts and saved
 * preferences. The network is switched through the shadow ConnectivityManager, and ad availability
 * through static loaded flags that are cleared after every test.
 */
package ua.valrerio.v_b_crossword_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest extends UserSteps {
    /**
     * The loaded flags are static and outlive the activity, so a flag left true would let the next
     * test's first ad click succeed.
     */
    @After
    public void noAds() {
        Appodeal.setLoaded(3, false);
        Appodeal.setLoaded(131, false);
    }

    /**
     * The preferences file that holds the activity's settings and hint count; mode 0 is private.
     */
    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("v_b_cross", 0);
    }

    /** Takes the network away and gives back what it had. */
    NetworkInfo offline() {
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the activity answers with the msg_err1 toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        return online;
    }

    void online(NetworkInfo info) {
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    @Test
    public void aShownVideoGivesThreeHintsThenTheButtonWaitsAMinute() {
        start();
        openSlot(R.id.btnNewCrS, 0);
        click(R.id.btnHints);
        click(R.id.btnHintPlay);
        // With no video loaded the click is refused with msg_err2 and the first-run count of 20
        // stays.
        assertEquals(20, a.gb_cntHintAll);
        assertEquals(a.getString(R.string.msg_err2), ShadowToast.getTextOfLatestToast());

        Appodeal.setLoaded(131, true);
        click(R.id.btnHintPlay);
        // A shown video adds three hints, 20 to 23.
        assertEquals(23, a.gb_cntHintAll);
        // One second later the frame is hidden and the timer reads 00:59, counting down from a
        // full minute.
        idle(1000);
        assertFalse(visible(R.id.btnHintPlayFrame));
        assertEquals("00:59", text(R.id.btnHintPlayTimer));
        // A click during the cool-down adds nothing.
        click(R.id.btnHintPlay);
        assertEquals(23, a.gb_cntHintAll);
        // After the minute the frame is back and timerReclameSec has reached 0.
        idle(60000);
        assertTrue(visible(R.id.btnHintPlayFrame));
        assertEquals(0, a.timerReclameSec);

        // SetHint shows the seconds left as mm:ss, so 75 reads 01:15.
        a.timerReclameSec = 75;
        a.SetHint();
        assertEquals("01:15", text(R.id.btnHintPlayTimer));
    }

    @Test
    public void anInterstitialGivesOneHintOnlyWhenShownThenTheButtonWaitsHalfAMinute() {
        start();
        openSlot(R.id.btnNewCrS, 0);
        click(R.id.btnHints);
        click(R.id.btnHintInterstial);
        assertEquals(20, a.gb_cntHintAll);
        assertEquals(a.getString(R.string.msg_err2), ShadowToast.getTextOfLatestToast());

        Appodeal.setLoaded(3, true);
        // A loaded interstitial is still refused offline, with msg_err1 and no hint.
        NetworkInfo network = offline();
        click(R.id.btnHintInterstial);
        assertEquals(20, a.gb_cntHintAll);
        assertEquals(a.getString(R.string.msg_err1), ShadowToast.getTextOfLatestToast());

        online(network);
        click(R.id.btnHintInterstial);
        // Online and loaded, it adds one hint, 20 to 21, and starts a 30 second cool-down that
        // reads 00:29 after one second.
        assertEquals(21, a.gb_cntHintAll);
        idle(1000);
        assertFalse(visible(R.id.btnHintInterstialFrame));
        assertEquals("00:29", text(R.id.btnHintInterstialTimer));
        idle(30000);
        assertTrue(visible(R.id.btnHintInterstialFrame));
    }

    @Test
    public void ratingOpensTheStorePageAndGivesTenHintsOnceButOfflineOnlyAToast() {
        start();
        openSlot(R.id.btnNewCrS, 0);
        // winWithHints finishes the crossword with 22 hints; btnVictory then opens the rating
        // panel.
        winWithHints();
        click(R.id.btnVictory);
        assertTrue(visible(R.id.lyRating));

        NetworkInfo network = offline();
        // Offline the rating click only toasts msg_err1: hints stay at 22 and the panel stays
        // open.
        click(R.id.btnRating);
        assertEquals(a.getString(R.string.msg_err1), ShadowToast.getTextOfLatestToast());
        assertEquals(22, a.gb_cntHintAll);
        assertTrue(visible(R.id.lyRating));

        online(network);
        // Online it starts the store activity, adds ten hints (22 to 32), closes the panel and
        // stores rate as false.
        click(R.id.btnRating);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=ua.valrerio.v_b_crossword_demo", store.getDataString());
        assertEquals(32, a.gb_cntHintAll);
        assertFalse(visible(R.id.lyRating));
        assertFalse(prefs().getBoolean("rate", true));
    }

    @Test
    public void confirmedSettingsApplyAndStayWhileClosedOnesAreDropped() {
        start();
        // The settings button is animated until settings have been confirmed once; after the
        // restart below it no longer is.
        assertNotNull(a.findViewById(R.id.btnSettingsD).getAnimation());
        click(R.id.btnSettingsD);
        assertTrue(visible(R.id.lySettings));
        assertEquals(10, ((SeekBar) a.findViewById(R.id.seekBarFontSize)).getProgress());
        click(R.id.btnSoundOff);
        click(R.id.btnBackground3);
        click(R.id.btnOrientAL);
        ((SeekBar) a.findViewById(R.id.seekBarFontSize)).setProgress(20);
        // Moving the seek bar to 20 previews at once at 3/2 of the normal size; the cast truncates
        // norm first, so 14.5 gives 14 * 3 / 2 = 21.
        float norm = ((TextView) a.findViewById(R.id.textExampleNorm)).getTextSize();
        assertEquals((int) norm * 3 / 2, ((TextView) a.findViewById(R.id.textExample)).getTextSize(), 0.5f);
        // Confirming saves sound false, background 3, orientation 2 and fontsize 20, and applies
        // the background drawable and landscape orientation.
        click(R.id.btnSettConfirm);

        assertFalse(visible(R.id.lySettings));
        assertFalse(prefs().getBoolean("sound", true));
        assertEquals(3, prefs().getInt("background", 0));
        assertEquals(2, prefs().getInt("orientation", 0));
        assertEquals(20, prefs().getInt("fontsize", 0));
        assertEquals(R.drawable.m_background3,
                shadowOf(a.findViewById(R.id.lyScreen).getBackground()).getCreatedFromResId());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

        // Changes left by btnCloseSettings are dropped: fields and saved background keep the
        // confirmed values.
        click(R.id.btnSettingsD);
        click(R.id.btnBackground5);
        click(R.id.btnSoundOn);
        click(R.id.btnCloseSettings);
        assertEquals(3, a.gb_actS_background);
        assertFalse(a.gb_actS_sound);
        assertEquals(3, prefs().getInt("background", 0));

        // A restart reads the confirmed settings back; the hint count stays at 20.
        start();
        assertEquals(3, a.gb_actS_background);
        assertEquals(20, a.gb_actS_fontsize);
        assertEquals(20, a.gb_cntHintAll);
        assertNull(a.findViewById(R.id.btnSettingsD).getAnimation());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheStoredOrientationPutsTheKeyboardOrTheFieldFirst() {
        // Stored orientation 2 lays lyLandAll out horizontally with the keyboard first, 3 puts the
        // field first, and 1 requests portrait; commit writes before start reads.
        prefs().edit().putInt("orientation", 2).commit();
        start();
        LinearLayout all = a.findViewById(R.id.lyLandAll);
        assertEquals(LinearLayout.HORIZONTAL, all.getOrientation());
        assertEquals(R.id.lyLandKeyboard, all.getChildAt(0).getId());

        prefs().edit().putInt("orientation", 3).commit();
        start();
        all = a.findViewById(R.id.lyLandAll);
        assertEquals(R.id.lyLandField, all.getChildAt(0).getId());

        prefs().edit().putInt("orientation", 1).commit();
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void helpOpensAndCloses() {
        start();
        click(R.id.btnHelp);
        assertTrue(visible(R.id.lyHelp));
        click(R.id.btnCloseHelp);
        assertFalse(visible(R.id.lyHelp));
    }

    /**
     * Builds a two-finger event with both pointers on one line, spread pixels left and right of
     * (cx, cy), sharing the down time so all events form one gesture.
     */
    MotionEvent fingers(long down, int action, float cx, float cy, float spread) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? cx - spread : cx + spread;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void zoomPinchDragAndDoubleTapStayWithinTheirLimits() {
        start();
        openSlot(R.id.btnNewCrS, 0);
        CrossField f = field();
        // At scale 1 zoom out stays at 1; one zoom in gives 1.2.
        click(R.id.btnZoomOut);
        assertEquals(1f, f.sScale, 0.001f);
        click(R.id.btnZoomIn);
        assertEquals(1.2f, f.sScale, 0.001f);
        // Twenty zoom-ins reach the cap: the scaled cell stays below a third of the smaller side,
        // and one more 1.2 step would reach it.
        for (int i = 0; i < 20; i++) click(R.id.btnZoomIn);
        int third = Math.min(f.mWidth / 3, f.mHeight / 3);
        assertTrue((int) (f.cell_size * f.sScale) < third);
        assertTrue((int) (f.cell_size * f.sScale * 1.2f) >= third);
        click(R.id.btnZoomOut);
        click(R.id.btnZoomOut);

        float before = f.sScale;
        float cx = f.mWidth / 2f;
        float cy = f.mHeight / 2f;
        long down = SystemClock.uptimeMillis();
        // A pinch spreading from 90 to 120 pixels each side raises the scale; the 400 ms idle lets
        // delayed tap handling run out.
        touch(MotionEvent.ACTION_DOWN, cx - 90, cy);
        f.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 90));
        for (int spread = 100; spread <= 120; spread += 10) {
            f.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, cx, cy, spread));
        }
        f.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 120));
        touch(MotionEvent.ACTION_UP, cx - 120, cy);
        idle(400);
        assertTrue(f.sScale > before);

        touch(MotionEvent.ACTION_DOWN, cx, cy);
        // A 5000 pixel drag up and left is clamped so the last 1.5 scaled cells stay in view; the
        // offsets are truncated to int.
        touch(MotionEvent.ACTION_MOVE, cx - 5000, cy - 5000);
        touch(MotionEvent.ACTION_UP, cx - 5000, cy - 5000);
        idle(400);
        assertEquals(-(int) (f.sScale * f.cell_size * (f.cross_sx - 1.5f)), f.dx);
        assertEquals(-(int) (f.sScale * f.cell_size * (f.cross_sy - 1.5f)), f.dy);

        // Two taps 100 ms apart make a double tap, which resets the scale to 1 and centres the
        // grid horizontally.
        float x = f.mWidth - 2;
        float y = f.mHeight - 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(100);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(400);
        assertEquals(1f, f.sScale, 0.001f);
        assertEquals((f.mWidth - f.cell_size * f.cross_sx) / 2, f.dx);
    }

    @Test
    public void backClosesOneLayerAtATimeThenFinishesAndAWallClosesTheSidePanel() {
        start();
        openSlot(R.id.btnNewCrS, 0);
        click(R.id.btnWords);
        assertTrue(visible(R.id.lyWall1));
        // With the word list open, a click on lyWall2 closes the list and its wall.
        click(R.id.lyWall2);
        assertFalse(visible(R.id.lyControlListWord));
        assertFalse(visible(R.id.lyWall1));

        click(R.id.btnNextWord);
        click(R.id.btnHints);
        click(R.id.btnSettings);
        // Back unwinds one layer per press: settings, hints, the question with its selection
        // (gb_IDword -1), the game, and only the start screen finishes the activity.
        a.onBackPressed();
        assertFalse(visible(R.id.lySettings));
        assertTrue(visible(R.id.lyControlHints));
        a.onBackPressed();
        assertFalse(visible(R.id.lyControlHints));
        assertTrue(visible(R.id.lyQuestion));
        a.onBackPressed();
        assertFalse(visible(R.id.lyQuestion));
        assertEquals(-1, a.gb_IDword);
        assertTrue(visible(R.id.lyGame));
        a.onBackPressed();
        assertTrue(visible(R.id.lyStart));
        assertTrue(visible(R.id.btnNextCross));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
