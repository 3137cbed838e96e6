/*
 * Runs a crossword game with an on-screen letter keyboard. Puzzles are picked at random from a
 * SQLite database and drawn through the CrossField view. Each puzzle in progress is kept in its
 * own SharedPreferences file, called a slot, keyed by grid position and size type. Selecting a
 * word fills gb_RealWord, gb_MaskWord and gb_InputWord; key presses edit gb_InputWord, and an
 * exact match reveals the word's cells, after which RefreshCrosswordInfo marks finished words and
 * TestCross opens the victory panel. A single hint balance, gb_cntHintAll, is spent by hint
 * buttons, earned through wins, rating and ads, and persisted by SaveHint. Settings are edited on
 * gb_sett_* copies and only copied to gb_actS_* and applied on confirm, while onBackPressed closes
 * the visible panels one at a time in a fixed priority order.
 */
package ua.valrerio.v_b_crossword_demo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    /**
     * Opened in onCreate through ExternalDbOpenHelper and read by GetNextCross and
     * LoadCrosswordFromDb, which use the crosslist and crossword tables; GetNextCross also writes
     * the type_sort mark back into crosslist.
     */
    private SQLiteDatabase database;
    private SharedPreferences mSettings;
    /**
     * Persisted under APP_P_SETT and true by default; while it is true ShowStartPanel keeps the
     * settings button shaking, and pressing either settings button sets it false and saves it.
     */
    boolean gb_Setting;
    /**
     * One clue word. hx and hy give its first cell in the CrossField grid, orientation 1 runs
     * right and 0 runs down, and input 1 means every letter is visible. LoadCrosswordFromDb also
     * inserts entries with id -99 and an empty word as group headers; since their word is empty,
     * every per-letter loop skips them.
     */
    public class CrossWord {
        int id;
        String word;
        String text;
        int input;
        int hx;
        int hy;
        int number;
        int orientation;
        int l_id;
        CrossWord(int _id, String _word, String _text,int _input,int _hx,int _hy, int _number, int _orient, int _l_id) {
            id = _id;
            word = _word;
            text = _text;
            input = _input;
            hx = _hx;
            hy = _hy;
            number = _number;
            orientation = _orient;
            l_id=_l_id;
        }
    }
    /**
     * Grid size passed to CrossField.SetSize: two more than the database sizex and sizey, and
     * stored unchanged in a slot as CROSSX and CROSSY.
     */
    int crossword_x;
    int crossword_y;
//------------------------------------------------------------
    private static final String APP_PREFERENCES = "v_b_cross";           //файл настроек
    private static final String APP_P_POS = "lastposition";          //используется для хранения позиции active слота
    private static final String APP_P_TYP = "lasttype";          //используется для хранения типа кроссворда
    private static final String APP_P_SETT = "showsetting";
    private static final String APP_P_HINT1 = "chnt1";          //Hint1
    private static final String APP_P_HINT2 = "chnt2";          //Hint2
    private static final String APP_P_HINT3 = "chnt3";          //Hint3
    private static final String APP_P_HINT4 = "chnt4";          //Hint4
    private static final String APP_P_HINTALL = "chntall";          //HintAll
    private static final String APP_P_COUNT = "count";
    private static final String APP_P_RATE = "rate";
    private static final String APP_P_SOUND = "sound";
    private static final String APP_P_BACKGROUND = "background";
    private static final String APP_P_ORIENTATION = "orientation";
    private static final String APP_P_FONTSIZE = "fontsize";
    private static final String APP_P_TYPESORTS = "typesortS";          //метка использованных кроссвордов, переключается 1/2
    private static final String APP_P_TYPESORTM = "typesortM";          //метка использованных кроссвордов, переключается 1/2
    private static final String APP_P_TYPESORTB = "typesortB";          //метка использованных кроссвордов, переключается 1/2
    /**
     * Prefix of every slot file name: SLOTNAME plus getSlotLink, so position 4 of type 2 is stored
     * in the file "SLOTSSAVE4_2".
     */
    private static final String SLOTNAME = "SLOTSSAVE";
    private static final String DB_NAME = "ArCrossDb";
    /**
     * Holds the versionCode seen on the last start; onCreate compares it with the running
     * versionCode to decide OldVer.
     */
    private static final String DB_VERSION = "db_ver";
    private static final String CROSS_COUNT = "CROSSCOUNT";
    /**
     * Per-word slot keys get the suffix "_" plus the word's list index, e.g. HX_3 for the fourth
     * entry, headers included.
     */
    private static final String CROSS_HX = "HX";
    private static final String CROSS_HY = "HY";
    private static final String CROSS_ID = "ID";
    private static final String CROSS_INPUT = "INPUT";
    private static final String CROSS_LID = "LID";
    private static final String CROSS_NUMBER = "NUMBER";
    private static final String CROSS_ORIENTATION = "ORIENTATION";
    /**
     * Stores progress as a percentage 0..99 while letters remain hidden and 999 once all are
     * shown; TestSelectGrid and LoadSelectGrid read any value above 100 as solved.
     */
    private static final String CROSS_PERCENT = "CROSSPERCENT";
    private static final String CROSS_STATUS = "CROSSSTATUS";
    private static final String CROSS_TEXT = "TEXT";
    /**
     * Per-cell slot key, suffixed with "[x][y]"; only cells that are visible are written, always
     * with the value true.
     */
    private static final String CROSS_VIS = "VIS";
    private static final String CROSS_VRT = "VRT";
    private static final String CROSS_WORD = "WORD";
    private static final String CROSS_X = "CROSSX";
    private static final String CROSS_Y = "CROSSY";

    /**
     * Slot of the puzzle being played: type 1..3 (small, medium, big as in GetNextCross) and
     * position 0..MAXCOUNTOFCROSS-1; ShowVictory sets both to -1.
     */
    int gb_SlotTyp;
    int gb_SlotPos;
    /**
     * Last slot opened, persisted by SaveLast; the start screen's next button reopens it and is
     * hidden while either value is -1.
     */
    int gb_oldSlotPos;
    int gb_oldSlotTyp;
    /**
     * Set while SaveHint is writing, so a nested call returns without writing.
     */
    private boolean gb_savingHint;
    /**
     * Shared hint balance: -3 for hint 3, -1 for a letter opened by hint 4, +gb_SlotTyp+1 per win,
     * +10 for rating, +3 per video and +1 per interstitial ad.
     */
    int gb_cntHintAll;
    int gb_CountVic;
    boolean gb_Rating;
    /**
     * Per size type, the mark 1 or 2 that GetNextCross writes into crosslist.type_sort for each
     * puzzle it hands out. Only rows whose mark differs are eligible, so once every row carries
     * the current mark, ChangeGbTypeSort flips it and all rows become eligible again.
     */
    private int gb_DBTYPESORTS;
    private int gb_DBTYPESORTM;
    private int gb_DBTYPESORTB;
    /**
     * Hints won by the last victory, 2 to 4 for types 1 to 3; it also decides which prize images
     * ShowVictory shows.
     */
    private int gb_add_prize_hint;
    private boolean gb_NowRotate;

    /**
     * Applied settings, read by SetSetting, ShowQuestion and the sound calls; background 1..8,
     * orientation 1 portrait, 2 or 3 landscape, font size 0..20 seek bar steps.
     */
    boolean gb_actS_sound;
    int gb_actS_background;
    int gb_actS_orient;
    int gb_actS_fontsize;
    /**
     * Copies edited inside the settings panel; they only reach the gb_actS_* fields through
     * ConfirmSetting.
     */
    boolean gb_sett_Sound;
    int gb_sett_Background=1;
    int gb_sett_Orient=1;
    int gb_sett_Fontsize;

    /**
     * The 32 keyboard letters: index i is the letter of key btnKey[i], and its image is the
     * drawable "ltr_" followed by i+1 in two digits, so index 0 uses "ltr_01".
     */
    static String btnAlpabet= "ЙЦУКЕНГШЩЗХФЫВАПРОЛДЖЭЪЯЧСМИТЬБЮ";
    private static final int MILLIS_PER_SECOND = 1000;
    private static final int SECONDS_TO_COUNTDOWN = 300;
    private static final int TIMEPERIOD = 60;
    private static final int TIMERECLAME = 60;
    private static final int TIMERINTERSTIAL = 30;
    /**
     * Remaining whole seconds once the timer ticks; zero, which is also the field default, makes
     * SetHint offer the ad button and lets onBtnClick accept a press.
     */
    public int timerReclameSec;
    public int timerInterstialSec;
    public CountDownTimer timerReclame;
    public CountDownTimer timerInterstial;

    int gb_select_NewType=-1;

    /**
     * Restarts a 60-second countdown that refreshes the hint panel each second, so the ad button
     * is replaced by an mm:ss label until onFinish sets zero again.
     */
    private void ReclameTimer(){
        // A nonzero value here makes the timerReclameSec == 0 test in onBtnClick refuse another
        // press before the first tick arrives.
        timerReclameSec=TIMERECLAME*MILLIS_PER_SECOND;
        // Cancelling any running countdown first keeps two timers from writing timerReclameSec at
        // once.
        if (timerReclame !=null) timerReclame.cancel();
        timerReclame =new CountDownTimer(TIMERECLAME*MILLIS_PER_SECOND,MILLIS_PER_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerReclameSec=(int)(millisUntilFinished/MILLIS_PER_SECOND);
                // Exceptions from SetHint are caught and dropped, so a failure while redrawing
                // cannot propagate out of the timer callback.
                try{ SetHint(); }catch(Exception ex){
                }
            }

            @Override
            public void onFinish() {
                try{
                    timerReclameSec=0;
                    SetHint();
                }catch(Exception ex){
                }
            }
        }.start();
    }
    /**
     * Same cycle as ReclameTimer but over 30 seconds for the interstitial ad button, using its own
     * field and timer.
     */
    private void InterstialTimer(){
        timerInterstialSec=TIMERINTERSTIAL*MILLIS_PER_SECOND;
        if (timerInterstial !=null) timerInterstial.cancel();
        timerInterstial =new CountDownTimer(TIMERINTERSTIAL*MILLIS_PER_SECOND,MILLIS_PER_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerInterstialSec=(int)(millisUntilFinished/MILLIS_PER_SECOND);
                try{ SetHint(); }catch(Exception ex){
                }
            }
            @Override
            public void onFinish() {
                try{
                    timerInterstialSec=0;
                    SetHint();
                }catch(Exception ex){
                }
            }
        }.start();
    }

//------------------------------------------------------------
    int gb_tmpHintInc;
//------------------------------------------------------------
//****************************************************
    SoundPool sp;
    /**
     * Number of sounds SoundPool may play at the same time.
     */
    final int MAX_STREAMS = 5;
    int sndButton;
    int sndVictory;
    int sndWord;
    int sndBells;
    int sndHints;
    int sndGenerator;
    int sndNegate;
    int sndChangescr;
    private int sndStopGen;
    int sndPlayBells;
    boolean gb_Victory=false;
//****************************************************
//****************************************************
    int [] inpLetter={R.id.lyInpLetter1,R.id.lyInpLetter2,R.id.lyInpLetter3,R.id.lyInpLetter4,R.id.lyInpLetter5,R.id.lyInpLetter6,R.id.lyInpLetter7,R.id.lyInpLetter8,R.id.lyInpLetter9};
    /**
     * Keyboard keys in the same order as btnAlpabet; onBtnClick matches a pressed id here and
     * types btnAlpabet.charAt at the same index.
     */
    int [] btnKey={R.id.btnKey1,R.id.btnKey2,R.id.btnKey3,R.id.btnKey4,R.id.btnKey5,R.id.btnKey6,R.id.btnKey7,R.id.btnKey8,R.id.btnKey9,R.id.btnKey10,R.id.btnKey11,R.id.btnKey12,R.id.btnKey13,R.id.btnKey14,R.id.btnKey15,R.id.btnKey16,R.id.btnKey17,R.id.btnKey18,R.id.btnKey19,R.id.btnKey20,R.id.btnKey21,R.id.btnKey22,R.id.btnKey23,R.id.btnKey24,R.id.btnKey25,R.id.btnKey26,R.id.btnKey27,R.id.btnKey28,R.id.btnKey29,R.id.btnKey30,R.id.btnKey31,R.id.btnKey32};
    int gb_IDslot;
    /**
     * Index into the crossword list, not a database id, of the selected word; -1 means no word is
     * selected.
     */
    int gb_IDword;
    ArrayList<CrossWord> crossword = new ArrayList<CrossWord>();
    /**
     * gb_RealWord is the answer, gb_MaskWord the answer with '_' at every hidden cell,
     * gb_InputWord the current guess of the same length, which starts as the mask, and gb_InputPos
     * the cursor index or -1.
     */
    String gb_RealWord;
    String gb_InputWord;
    String gb_MaskWord;
    int gb_InputPos;

    /**
     * Number of slots per size type; the three CrossWordInfo lists and the selection grids hold
     * this many entries.
     */
    final public int MAXCOUNTOFCROSS=30;
    /**
     * Grid entry for one slot: status 0 empty, 1 started, 2 solved as set by LoadSelectGrid, with
     * progress holding the saved percentage.
     */
    public class CrossWordInfo {
        int status;
        int link;
        int progress;
        CrossWordInfo(int _status, int _link, int _prog) {
            status = _status;
            link = _link;
            progress = _prog;
        }
    }
    /**
     * One list per size type, filled in onCreate and refreshed in place by SetSelectionGrid,
     * backing the three GridAdapterCross instances.
     */
    ArrayList<CrossWordInfo> crossInfoS = new ArrayList<CrossWordInfo>();
    ArrayList<CrossWordInfo> crossInfoM = new ArrayList<CrossWordInfo>();
    ArrayList<CrossWordInfo> crossInfoB = new ArrayList<CrossWordInfo>();
    GridAdapterCross gridAdapteCrossS;
    GridAdapterCross gridAdapteCrossM;
    GridAdapterCross gridAdapteCrossB;

    BoxAdapterWord boxAdapterWord;
//****************************************************
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
//****************************************************
    private void SetRating(){
        if (isOnline()) {
            final String appPackageName = getPackageName();
            int err=0;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                err +=1;
            } catch (ActivityNotFoundException anfe) {
            }
            if (err>0) {
                gb_Rating=false;
                gb_cntHintAll+=10;
                SaveHint();
                CloseRatingPanel();
            }
        }else{
            Context context = getApplicationContext();
            CharSequence text = getString(R.string.msg_err1);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
    }
    /**
     * Shows the help panel in front of the others without hiding anything.
     */
    private void ShowHelp(){
        FrameLayout panel;
        panel=(FrameLayout)findViewById(R.id.lyHelp);
        ShowPanelAnimation(panel, false, 100, true);
    }
    /**
     * Writes the four applied settings to the shared settings file; apply() saves asynchronously.
     */
    private void SaveSetting(){
        SharedPreferences mhint=getSharedPreferences(APP_PREFERENCES,MODE_PRIVATE);
        SharedPreferences.Editor editor=mhint.edit();
        editor.putBoolean(APP_P_SOUND,gb_actS_sound);
        editor.putInt(APP_P_BACKGROUND,gb_actS_background);
        editor.putInt(APP_P_ORIENTATION,gb_actS_orient);
        editor.putInt(APP_P_FONTSIZE,gb_actS_fontsize);
        editor.apply();
    }
    /**
     * Defaults are sound on, background 1, portrait and font step 10. Writing them straight back
     * stores the defaults on first run, and SetSetting then applies them to the screen.
     */
    private void LoadSetting(){
        SharedPreferences mhint=getSharedPreferences(APP_PREFERENCES,MODE_PRIVATE);
        gb_actS_sound=mhint.getBoolean(APP_P_SOUND,true);
        gb_actS_background=mhint.getInt(APP_P_BACKGROUND,1);
        gb_actS_orient=mhint.getInt(APP_P_ORIENTATION,1);
        gb_actS_fontsize=mhint.getInt(APP_P_FONTSIZE,10);
        SaveSetting();
        SetSetting();
    }
    /**
     * Copies the edited settings into the applied ones; SaveSetting and SetSetting must follow for
     * the change to persist and take effect, as btnSettConfirm does.
     */
    private void ConfirmSetting(){
        gb_actS_background=gb_sett_Background;
        gb_actS_orient=gb_sett_Orient;
        gb_actS_sound=gb_sett_Sound;
        gb_actS_fontsize=gb_sett_Fontsize;
    }

    /**
     * Returns 1 for portrait, 2 for landscape and 0 otherwise, matching the codes SetSetting
     * compares with gb_actS_orient.
     */
    private int getScreenOrientation()
    {
        int orientation;
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            orientation=1;
        }else if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            orientation=2;
        }else{
            orientation=0;
        }
        return orientation;
    }

    /**
     * Sets the screen background from gb_actS_background, where values outside 1..8 leave it
     * unchanged, then handles orientation.
     */
    private void SetSetting(){
        switch (gb_actS_background){
            case 1:
                FrameLayout fr1=(FrameLayout)findViewById(R.id.lyScreen);
                fr1.setBackgroundResource(R.drawable.m_background1);
                break;
            case 2:
                FrameLayout fr2=(FrameLayout)findViewById(R.id.lyScreen);
                fr2.setBackgroundResource(R.drawable.m_background2);
                break;
            case 3:
                FrameLayout fr3=(FrameLayout)findViewById(R.id.lyScreen);
                fr3.setBackgroundResource(R.drawable.m_background3);
                break;
            case 4:
                FrameLayout fr4=(FrameLayout)findViewById(R.id.lyScreen);
                fr4.setBackgroundResource(R.drawable.m_background4);
                break;
            case 5:
                FrameLayout fr5=(FrameLayout)findViewById(R.id.lyScreen);
                fr5.setBackgroundResource(R.drawable.m_background5);
                break;
            case 6:
                FrameLayout fr6=(FrameLayout)findViewById(R.id.lyScreen);
                fr6.setBackgroundResource(R.drawable.m_background6);
                break;
            case 7:
                FrameLayout fr7=(FrameLayout)findViewById(R.id.lyScreen);
                fr7.setBackgroundResource(R.drawable.m_background7);
                break;
            case 8:
                FrameLayout fr8=(FrameLayout)findViewById(R.id.lyScreen);
                fr8.setBackgroundResource(R.drawable.m_background8);
                break;
        }

        // Orientation 1 requests portrait. Any other value requests landscape when the screen is
        // not already landscape; the keyboard and field order is only rebuilt once the screen is
        // landscape.
        if (gb_actS_orient==1) {
            if (getScreenOrientation()!=1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }else{
            if (getScreenOrientation()!=2){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                LinearLayout ll=(LinearLayout)findViewById(R.id.lyLandAll);
                LinearLayout frG=(LinearLayout)findViewById(R.id.lyLandField);
                LinearLayout frN=(LinearLayout)findViewById(R.id.lyLandKeyboard);
                // removeAllViews detaches both parts so each can be added again; orientation 2
                // places the keyboard before the field, and 3 places the field first.
                ll.removeAllViews();
                if (gb_actS_orient==2){
                    ll.addView(frN);
                    ll.addView(frG);
                }else{
                    ll.addView(frG);
                    ll.addView(frN);
                }
            }
        }

    }
    /**
     * Uses the pixel size of the reference text as norm: the maximum sample gets norm*2, and the
     * live sample gets (progress+10)*norm/10/2. With norm 40 px, progress 0 gives 20 px, 10 gives
     * 40 px and 20 gives 60 px. ShowQuestion applies the same formula to gb_actS_fontsize.
     */
    public void ShowExampleFontSize(){
        TextView tv1=(TextView)findViewById(R.id.textExampleNorm);
        int norm=(int)tv1.getTextSize();
        TextView tv2=(TextView)findViewById(R.id.textExampleMax);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,norm*2);
        SeekBar sb = (SeekBar)findViewById(R.id.seekBarFontSize);
        TextView tv3=(TextView)findViewById(R.id.textExample);
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX,(sb.getProgress()+10)*norm/10/2);
        // The seek bar position is the edited font setting, so moving the bar changes
        // gb_sett_Fontsize at once.
        gb_sett_Fontsize=sb.getProgress();
    }
    /**
     * Redraws the settings panel from the gb_sett_* copies; it is called again after every choice,
     * so each group first clears all of its buttons and then highlights the selected one.
     */
    public void InitSettings(){
        SeekBar sb = (SeekBar)findViewById(R.id.seekBarFontSize);
        // Sets the seek bar range to 0..20, which the font size formula maps to half the reference
        // size up to one and a half times it.
        sb.setMax(20);
        sb.setProgress(gb_sett_Fontsize);
        ShowExampleFontSize();

        if (gb_sett_Sound){
            FrameLayout fr1=(FrameLayout)findViewById(R.id.btnSoundOn);
            fr1.setBackgroundResource(R.drawable.settings_select);
            FrameLayout fr2=(FrameLayout)findViewById(R.id.btnSoundOff);
            fr2.setBackgroundColor(Color.TRANSPARENT);
        }else{
            FrameLayout fr1=(FrameLayout)findViewById(R.id.btnSoundOff);
            fr1.setBackgroundResource(R.drawable.settings_select);
            FrameLayout fr2=(FrameLayout)findViewById(R.id.btnSoundOn);
            fr2.setBackgroundColor(Color.TRANSPARENT);
        }

        FrameLayout fr1=(FrameLayout)findViewById(R.id.btnBackground1);
        fr1.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout fr2=(FrameLayout)findViewById(R.id.btnBackground2);
        fr2.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout fr3=(FrameLayout)findViewById(R.id.btnBackground3);
        fr3.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout fr4=(FrameLayout)findViewById(R.id.btnBackground4);
        fr4.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout fr5=(FrameLayout)findViewById(R.id.btnBackground5);
        fr5.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout fr6=(FrameLayout)findViewById(R.id.btnBackground6);
        fr6.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout fr7=(FrameLayout)findViewById(R.id.btnBackground7);
        fr7.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout fr8=(FrameLayout)findViewById(R.id.btnBackground8);
        fr8.setBackgroundColor(Color.TRANSPARENT);
        switch (gb_sett_Background){
            case 1:
                FrameLayout fr11=(FrameLayout)findViewById(R.id.btnBackground1);
                fr11.setBackgroundResource(R.drawable.settings_select);
                break;
            case 2:
                FrameLayout fr22=(FrameLayout)findViewById(R.id.btnBackground2);
                fr22.setBackgroundResource(R.drawable.settings_select);
                break;
            case 3:
                FrameLayout fr33=(FrameLayout)findViewById(R.id.btnBackground3);
                fr33.setBackgroundResource(R.drawable.settings_select);
                break;
            case 4:
                FrameLayout fr44=(FrameLayout)findViewById(R.id.btnBackground4);
                fr44.setBackgroundResource(R.drawable.settings_select);
                break;
            case 5:
                FrameLayout fr55=(FrameLayout)findViewById(R.id.btnBackground5);
                fr55.setBackgroundResource(R.drawable.settings_select);
                break;
            case 6:
                FrameLayout fr66=(FrameLayout)findViewById(R.id.btnBackground6);
                fr66.setBackgroundResource(R.drawable.settings_select);
                break;
            case 7:
                FrameLayout fr77=(FrameLayout)findViewById(R.id.btnBackground7);
                fr77.setBackgroundResource(R.drawable.settings_select);
                break;
            case 8:
                FrameLayout fr88=(FrameLayout)findViewById(R.id.btnBackground8);
                fr88.setBackgroundResource(R.drawable.settings_select);
                break;
        }

        FrameLayout fro1=(FrameLayout)findViewById(R.id.btnOrientP);
        fro1.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout fro2=(FrameLayout)findViewById(R.id.btnOrientAL);
        fro2.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout fro3=(FrameLayout)findViewById(R.id.btnOrientAR);
        fro3.setBackgroundColor(Color.TRANSPARENT);
        switch (gb_sett_Orient){
            case 1:
                FrameLayout frO1=(FrameLayout)findViewById(R.id.btnOrientP);
                frO1.setBackgroundResource(R.drawable.settings_select);
                break;
            case 2:
                FrameLayout frO2=(FrameLayout)findViewById(R.id.btnOrientAL);
                frO2.setBackgroundResource(R.drawable.settings_select);
                break;
            case 3:
                FrameLayout frO3=(FrameLayout)findViewById(R.id.btnOrientAR);
                frO3.setBackgroundResource(R.drawable.settings_select);
                break;
        }
    }

    /**
     * Both progress changes and the end of a drag refresh the sample text and store the new step.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ShowExampleFontSize();
        }
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        public void onStopTrackingTouch(SeekBar seekBar) {
            ShowExampleFontSize();
        }
    };

    /**
     * Looks forward from the selected word for the next unfinished one and wraps to the start if
     * none is found. RefreshCrosswordInfo runs first and marks the empty header entries as
     * finished, so they are never chosen. If every word is done, newId keeps the current index,
     * including -1.
     */
    private void SelectNextWord(){
        RefreshCrosswordInfo();
        // With gb_IDword -1 the forward scan starts at index 0, so the first unfinished word is
        // picked without the wrap-around pass.
        int newId=gb_IDword;
        int i;
        for (i=gb_IDword+1;i<crossword.size();i++){
            if (crossword.get(i).input==0) {
                newId=i;
                break;
            }
        }
        if (newId==gb_IDword) {  //Ищем с самого начала
            for (i=0;i<crossword.size();i++) {
                if (crossword.get(i).input == 0) {
                    newId = i;
                    break;
                }
            }
        }
        CrossField crf=(CrossField)findViewById(R.id.viewCrossField);
        SelectWord(newId);
        // CrossField is told whether the selection runs horizontally; -1 clears the selection
        // there.
        if (newId>-1) {
            crf.SetSelectWord(newId, crossword.get(newId).orientation == 1);
        }else{
            crf.SetSelectWord(newId, false);
        }
    }
    /**
     * Saves the visible letters of the current slot before showing the start screen, so the puzzle
     * can be resumed later.
     */
    private void CloseGamePanel(){
        RefreshCrosswordInfo();
        SaveActiveSlotInput();
        ShowStartPanel();
    }
    private void CloseNewCrossPanel(){
        FrameLayout panel;
        panel=(FrameLayout)findViewById(R.id.lyNewCross);
        HidePanelAnimation(panel, 100);
    }
    private void CloseRatingPanel(){
        FrameLayout panel;
        panel=(FrameLayout)findViewById(R.id.lyRating);
        HidePanelAnimation(panel, 100);
    }
    private void ShowRatingPanel(){
        FrameLayout panel;
        panel=(FrameLayout)findViewById(R.id.lyRating);
        ShowPanelAnimation(panel, false, 100, true);
    }

    /**
     * Applies one hint to the CrossField grid, then brings the typed word in line with what is now
     * visible. Type 1 opens random hidden cells, 2 a random unfinished word, 3 the selected word
     * at a cost of 3, and 4 the hidden cell under the cursor at a cost of 1. Types 1 and 2 leave
     * gb_cntHintAll unchanged.
     */
    private void HintsWork(int typ){
        int i,j;
        CrossField crs=(CrossField)findViewById(R.id.viewCrossField);
        RefreshCrosswordInfo();
        switch (typ){
            case 1:  //Открываем 3 случайные буквы
                int k=0;
                for (i=0;i<crs.cross_sx;i++){
                    for(j=0;j<crs.cross_sy;j++){
                        // Counts hidden letter cells so each one can be addressed by its order of
                        // appearance in the scan.
                        if (crs.cross[i][j].typ==1 && crs.cross[i][j].vis==false){
                            k++;
                        }
                    }
                }
                if (k>0){
                    Random rn=new Random();
                    // The three ordinals are drawn independently and may repeat, so 1 to 3 cells
                    // open. With k=5 and draws 1, 1 and 4, only the second and fifth hidden cells
                    // in scan order are revealed.
                    final int rnd1 = rn.nextInt(k);
                    final int rnd2 = rn.nextInt(k);
                    final int rnd3 = rn.nextInt(k);
                    k=0;
                    for (i=0;i<crs.cross_sx;i++){
                        for(j=0;j<crs.cross_sy;j++){
                            if (crs.cross[i][j].typ==1 && crs.cross[i][j].vis==false){
                                if (k==rnd1 || k==rnd2 || k==rnd3) {
                                    crs.SetVisCh(i, j);
                                }
                                k++;
                            }
                        }
                    }
                    if (gb_actS_sound) sp.play(sndHints, 1, 1, 5, 0, 1f);
                }
                break;
            case 2:  //Открываем 1 слово
                int k2=0;
                // Header entries were set to input 1 by the refresh above, so only real unfinished
                // words are counted here.
                for (i=0;i<crossword.size();i++) {
                    if (crossword.get(i).input==0) {
                        k2++;
                    }
                }
                if (k2>0){
                    Random rn=new Random();
                    final int rnd = rn.nextInt(k2);
                    k2=0;
                    for (i=0;i<crossword.size();i++) {
                        if (crossword.get(i).input==0) {
                            if (k2==rnd){
                                int x=crossword.get(i).hx;
                                int y=crossword.get(i).hy;
                                if (crossword.get(i).orientation==1) {  //Horizontal
                                    for (j=0;j<crossword.get(i).word.length();j++){
                                        crs.SetVisCh(x+j,y);
                                    }
                                }else{  //Vertical
                                    for (j=0;j<crossword.get(i).word.length();j++){
                                        crs.SetVisCh(x,y+j);
                                    }
                                }
                            }
                            k2++;
                        }
                    }
                    if (gb_actS_sound) sp.play(sndHints, 1, 1, 5, 0, 1f);
                }
                break;
            case 3:  // Показываем все слово
                // Hint 3 reveals the whole selected word when it is still unfinished; onBtnClick
                // only calls it while at least 3 hints remain.
                if (gb_IDword>-1){
                    i=gb_IDword;
                    if (crossword.get(i).input==0) {
                        int x = crossword.get(i).hx;
                        int y = crossword.get(i).hy;
                        if (crossword.get(i).orientation==1) {  //Horizontal
                            for (j=0;j<crossword.get(i).word.length();j++){
                                crs.SetVisCh(x+j,y);
                            }
                        }else{  //Vertical
                            for (j=0;j<crossword.get(i).word.length();j++){
                                crs.SetVisCh(x,y+j);
                            }
                        }
                        gb_cntHintAll-=3;
                        if (gb_actS_sound) sp.play(sndHints, 1, 1, 5, 0, 1f);
                    }
                }
                break;
            case 4:  //Открываем 1 букву
                // Reveals only the cell at gb_InputPos, and only if it is hidden; fl limits the
                // change to one cell, and a hint is charged only when a cell was actually opened.
                if (gb_IDword >-1 && gb_InputPos>-1){
                    boolean fl=true;
                    i=gb_IDword;
                    if (crossword.get(i).input==0) {
                        int x = crossword.get(i).hx;
                        int y = crossword.get(i).hy;
                        if (crossword.get(i).orientation==1) {  //Horizontal
                            for (j=0;j<crossword.get(i).word.length();j++){
                                if (crs.GetVisCh(x+j,y)==false && fl && gb_InputPos==j) {
                                    crs.SetVisCh(x+j,y);
                                    fl=false;
                                }
                            }
                        }else{  //Vertical
                            for (j=0;j<crossword.get(i).word.length();j++){
                                if (crs.GetVisCh(x,y+j)==false && fl && gb_InputPos==j) {
                                    crs.SetVisCh(x,y+j);
                                    fl=false;
                                }
                            }
                        }
                        if (fl==false) {
                            gb_cntHintAll--;
                        }
                        if (gb_actS_sound) sp.play(sndHints, 1, 1, 5, 0, 1f);
                    }
                }
                break;
        }

        crs.invalidate();
        SaveHint();
        SetHint();
        SaveActiveSlotInput();
        // Letters just revealed are copied from the new mask into the guess, so a hint can
        // complete the word just as typing can.
        if (gb_IDword>-1 && crossword.get(gb_IDword).input==0){
            gb_MaskWord=GetMaskWord(gb_IDword);
            for (int k2=0;k2<gb_InputWord.length();k2++) {
                if (gb_MaskWord.charAt(k2)!='_') {
                    gb_InputWord=replaceCharAt(gb_InputWord,k2,gb_MaskWord.charAt(k2));
                }
            }
            // Same acceptance steps as in AddLetter: reveal, clear the cursor, make the mask the
            // full answer, save, redraw and pulse the letters.
            if (TestWord()){
                if (gb_actS_sound) sp.play(sndWord, 1, 1, 5, 0, 1f);
                WordToVis();
                gb_InputPos=-1;
                gb_MaskWord=gb_RealWord;
                SaveActiveSlotInput();
                ShowInputWord();
                ShowInputWordCursor();
                ShowAnimLetter();
                RefreshCrosswordInfo();
            }else{
                // If the cursor now stands on a revealed letter, PrevLetter then NextLetter move
                // it to the next hidden one. With mask "ab_c_" and cursor 1, PrevLetter finds no
                // '_' before it and stays at 1, then NextLetter moves it to 2.
                if (gb_MaskWord.charAt(gb_InputPos)!='_') {
                    PrevLetter();
                    NextLetter();
                }
                InitInputWord(false);
                ShowInputWord();
                ShowInputWordCursor();
            }
        }
        if (TestCross()){
            ShowVictory();
        }
    }

    /**
     * Also offers the rating panel after a win while rating has not yet been done.
     */
    private void CloseVictoryCross(){
        gb_Victory=false;
        ShowStartPanel();
        if (gb_Rating) ShowRatingPanel();
    }

    /**
     * Prize hints equal gb_SlotTyp+1, so small, medium and big puzzles give 2, 3 and 4, and the
     * third and fourth prize images appear only for 3 or more and 4. The finished slot file is
     * then cleared, which must happen while gb_SlotTyp and gb_SlotPos still name it. Setting both
     * to -1 and saving them as the last slot hides the start screen's next button.
     */
    private void ShowVictory(){
        if (gb_actS_sound) sp.play(sndVictory, 1, 1, 5, 0, 1f);
        FrameLayout fr=(FrameLayout)findViewById(R.id.lyGeneraror);
        fr.setVisibility(View.VISIBLE);
        gb_add_prize_hint=gb_SlotTyp+1;
        gb_cntHintAll+=gb_add_prize_hint;
        SetHint();
        ImageView im3=(ImageView)findViewById(R.id.imgVictoryH3); im3.setVisibility(gb_add_prize_hint>=3?View.VISIBLE:View.GONE);
        ImageView im4=(ImageView)findViewById(R.id.imgVictoryH4); im4.setVisibility(gb_add_prize_hint>=4?View.VISIBLE:View.GONE);

        ShowPanelAnimation(fr, false, 100, true);
        gb_Victory=true;
        gb_CountVic+=1;
        SaveHint();
        SaveActiveSlot(true);
        gb_SlotTyp=-1;
        gb_SlotPos=-1;
        SaveLast();
    }

    /**
     * Refreshes counts, dimming and timers before toggling the hints panel.
     */
    public void HintsPanels() {
        SetHint();

        FrameLayout panelHints;
        panelHints=(FrameLayout)findViewById(R.id.lyControlHints);
        ShowAnimationControlPanel(panelHints);
    }

    /**
     * Starts each visit from the applied settings, so choices left unconfirmed in an earlier visit
     * are dropped.
     */
    public void SettingsPanels() {
        FrameLayout panelHints;
        gb_sett_Sound=gb_actS_sound;
        gb_sett_Background=gb_actS_background;
        gb_sett_Orient=gb_actS_orient;
        gb_sett_Fontsize=gb_actS_fontsize;
        InitSettings();
        panelHints=(FrameLayout)findViewById(R.id.lySettings);
        ShowPanelAnimation(panelHints,false,100,true);
    }
    public void CloseSettingsPanels() {
        FrameLayout panelHints;
        panelHints=(FrameLayout)findViewById(R.id.lySettings);
        HidePanelAnimation(panelHints, 100);
    }
    public void CloseHelpPanels() {
        FrameLayout panelHints;
        panelHints=(FrameLayout)findViewById(R.id.lyHelp);
        HidePanelAnimation(panelHints, 100);
    }

    public void ListWordPanels() {
        LoadListWord();
        FrameLayout panelWords;
        panelWords=(FrameLayout)findViewById(R.id.lyControlListWord);
        ShowAnimationControlPanel(panelWords);
    }
    //Показывает панели левого и правого меню, в зависимости от того, на какой кнопке нажал
    public void ShowAnimationControlPanel(FrameLayout panel){
        int i;
        RelativeLayout parent =(RelativeLayout) findViewById(R.id.lyControlsMain);
        for (i=0;i<parent.getChildCount();i++){
            if (parent.getChildAt(i) instanceof FrameLayout) {
                FrameLayout frm = (FrameLayout) parent.getChildAt(i);
                int idpan =-1;
                if (panel!=null) idpan=panel.getId();
                if (idpan != frm.getId() && frm.getVisibility()==View.VISIBLE) {
                    frm.clearAnimation();
                    frm.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (panel!=null){
            if (panel.getVisibility()==View.VISIBLE){
                panel.setVisibility(View.INVISIBLE);
                RemoveWall();
            }else{
                panel.setVisibility(View.VISIBLE);
                SetWall();
            }
        }
    }
    //---------------------------------------------
    public static String replaceCharAt(String s, int pos, char c) {
        return s.substring(0, pos) + c + s.substring(pos + 1);
    }
    /**
     * Does nothing without a cursor. The letter replaces the cursor position and the guess is
     * compared with the answer. On a match the word's cells are revealed, and the whole puzzle is
     * tested for victory. Otherwise the cursor moves to the next hidden position and the guess is
     * mirrored onto the grid.
     */
    public void AddLetter(char letter){
        if (gb_InputPos>-1) {
            gb_InputWord = replaceCharAt(gb_InputWord, gb_InputPos, letter);
            if (TestWord()) {
                if (gb_actS_sound) sp.play(sndWord, 1, 1, 5, 0, 1f);
                WordToVis();
                gb_InputPos=-1;
                gb_MaskWord=gb_RealWord;
                SaveActiveSlotInput();
                ShowInputWord();
                ShowInputWordCursor();
                ShowAnimLetter();
                RefreshCrosswordInfo();
                if (TestCross()){
                    ShowVictory();
                }
            }else {
                NextLetter();
                MaskToVirtCh();
                ShowInputWord();
                ShowInputWordCursor();
            }
        }
    }
    /**
     * Each visible box shrinks to 40% and grows back over 200 ms each way, each box starting 50 ms
     * after the previous one so the pulse runs along the word.
     */
    public void ShowAnimLetter() {
        int i;
        for (i=0; i<inpLetter.length;i++){
            FrameLayout inp=(FrameLayout)findViewById(inpLetter[i]);
            inp.clearAnimation();
            if (inp.getVisibility()==View.VISIBLE){
                ScaleAnimation scale = new ScaleAnimation(1f, .4f, 1f,.4f, Animation.RELATIVE_TO_SELF,.50f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(200);
                scale.setStartOffset(10+i*50);
                scale.setRepeatMode(Animation.REVERSE);
                scale.setRepeatCount(1);
                inp.startAnimation(scale);
            }
        }
    }
    /**
     * Clears the letter under the cursor, not the one before it, then steps back to the previous
     * hidden position; gb_InputPos must be a valid index.
     */
    public void EraseLetter() {
        gb_InputWord=replaceCharAt(gb_InputWord,gb_InputPos,'_');
        PrevLetter();
        MaskToVirtCh();
        ShowInputWord();
        ShowInputWordCursor();
    }
    /**
     * Moves the cursor to the next '_' in the mask after it, skipping revealed letters; with no
     * later gap it stays put. With mask "a__b_", cursor 2 goes to 4, and 4 stays at 4.
     */
    public void NextLetter() {
        int p=gb_MaskWord.indexOf('_',gb_InputPos+1);
        if (p<=-1) p=gb_InputPos;
        gb_InputPos=p;
    }
    /**
     * Moves the cursor to the previous '_' in the mask; at position 0 lastIndexOf receives -1,
     * finds nothing, and the cursor stays.
     */
    public void PrevLetter() {
        int p=gb_MaskWord.lastIndexOf('_',gb_InputPos-1);
        if (p<=-1) p=gb_InputPos;
        gb_InputPos=p;
    }
    /**
     * The first box becomes INVISIBLE rather than GONE, so it still takes up its space while the
     * rest collapse.
     */
    public void CleanInputWord(){
        int i =0;
        for (i=0; i<inpLetter.length;i++){
            FrameLayout inp=(FrameLayout)findViewById(inpLetter[i]);
            inp.clearAnimation();
            inp.setVisibility(i==0? View.INVISIBLE:View.GONE);
        }
    }
    //Выводим в input пустые слова
    public void InitInputWord(boolean newpos) {
        int i =0;
        if (newpos) gb_InputPos=gb_MaskWord.indexOf("_");

        for (i=0; i<gb_MaskWord.length();i++){
            FrameLayout inp=(FrameLayout)findViewById(inpLetter[i]);
            inp.clearAnimation();
            inp.setVisibility(View.VISIBLE);
            for (int i1=0; i1<inp.getChildCount(); i1++){
                if (inp.getChildAt(i1) instanceof ImageView){
                    ImageView img=(ImageView)inp.getChildAt(i1);
                    int pos=btnAlpabet.indexOf(gb_MaskWord.charAt(i))+1;
                    if (pos>0){
                        int idletter = getResources().getIdentifier("ltr_"+ String.format("%02d", pos), "drawable", getPackageName());
                        img.setImageResource(idletter);
                        img.setVisibility(View.VISIBLE);
                    }else{
                        img.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    //Выводим в input слово
    public void ShowInputWord() {
        int i =0;
        for (i=0; i<gb_InputWord.length();i++){
            FrameLayout inp=(FrameLayout)findViewById(inpLetter[i]);
            inp.clearAnimation();
            for (int i1=0; i1<inp.getChildCount(); i1++){
                if (inp.getChildAt(i1) instanceof ImageView){
                    ImageView img=(ImageView)inp.getChildAt(i1);
                    int pos=btnAlpabet.indexOf(gb_InputWord.charAt(i))+1;
                    if (pos>0){
                        int idletter = getResources().getIdentifier("ltr_"+ String.format("%02d", pos), "drawable", getPackageName());
                        img.setImageResource(idletter);
                        img.setVisibility(View.VISIBLE);
                    }else{
                        img.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    /**
     * Backgrounds are set in order of precedence: empty, then revealed, then the cursor, so the
     * cursor box always shows as selected.
     */
    public void ShowInputWordCursor(){
        int i =0;
        for (i=0; i<gb_MaskWord.length();i++){
            FrameLayout inp=(FrameLayout)findViewById(inpLetter[i]);
            inp.setBackgroundResource(R.drawable.inputword_empty);
            if (gb_MaskWord.charAt(i)!='_') inp.setBackgroundResource(R.drawable.inputword_exist);
            if (gb_InputPos==i) inp.setBackgroundResource(R.drawable.inputword_select);
        }
    }
    //---------------------------------------------
    public void onClickInputLetter(View v){
        int i =0,pos=-1;
        FrameLayout inp=(FrameLayout)v;
        for (i=0; i<gb_MaskWord.length();i++){
            if (inp.getId()==inpLetter[i] && gb_MaskWord.charAt(i)=='_') pos=i;
        }
        if (pos != gb_InputPos && pos>-1) {
            gb_InputPos = pos;  //Новая позиция ввода
            ShowInputWordCursor();
        }
    }
    //---------------------------------------------
    public void CleanVirtCh(){
        CrossField crossfield=(CrossField)findViewById(R.id.viewCrossField);
        crossfield.ClearAllVirtCh();
    }
    /**
     * Mirrors the guess onto the selected word's cells as virtual characters, with '#' for
     * positions still blank.
     */
    public void MaskToVirtCh(){
        if (gb_IDword>=-1){
            int i, x, y;
            CrossField crossfield=(CrossField)findViewById(R.id.viewCrossField);
            x=crossword.get(gb_IDword).hx;
            y=crossword.get(gb_IDword).hy;
            if (crossword.get(gb_IDword).orientation==1) {  //Horizontal
                for (i=0; i<gb_MaskWord.length();i++){
                    crossfield.SetVirtCh(x+i,y,gb_InputWord.charAt(i)=='_'?'#':gb_InputWord.charAt(i));
                }
            }else{  //Vertical
                for (i=0; i<gb_MaskWord.length();i++){
                    crossfield.SetVirtCh(x,y+i,gb_InputWord.charAt(i)=='_'?'#':gb_InputWord.charAt(i));
                }
            }
            crossfield.invalidate();
        }
    }
    /**
     * Reveals each cell of the selected word in CrossField, in its orientation.
     */
    public void WordToVis(){
        if (gb_IDword>=-1){
            int i, x, y;
            CrossField crossfield=(CrossField)findViewById(R.id.viewCrossField);
            x=crossword.get(gb_IDword).hx;
            y=crossword.get(gb_IDword).hy;
            if (crossword.get(gb_IDword).orientation==1) {  //Horizontal
                for (i=0; i<gb_MaskWord.length();i++){
                    crossfield.SetVisCh(x+i,y);
                }
            }else{  //Vertical
                for (i=0; i<gb_MaskWord.length();i++){
                    crossfield.SetVisCh(x,y+i);
                }
            }
            crossfield.invalidate();
        }
    }
    /**
     * Builds the mask from CrossField's vis flags: a visible cell contributes its answer letter
     * and a hidden one '_'. For the word "cat" with only the middle cell visible, it returns
     * "_a_".
     */
    public String GetMaskWord(int id){
        String wrd="";
        if (id>=-1){
            int x, y;
            CrossField crossfield=(CrossField)findViewById(R.id.viewCrossField);
            x=crossword.get(id).hx;
            y=crossword.get(id).hy;
            if (crossword.get(id).orientation==1) {  //Horizontal
                for (int i=0; i<crossword.get(id).word.length();i++){
                    if (crossfield.cross[x+i][y].vis) {
                        wrd +=crossword.get(id).word.charAt(i);
                    }else{
                        wrd +="_";
                    }
                }
            }else{  //Vertical
                for (int i=0; i<crossword.get(id).word.length();i++){
                    if (crossfield.cross[x][y+i].vis) {
                        wrd +=crossword.get(id).word.charAt(i);
                    }else{
                        wrd +="_";
                    }
                }
            }
        }
        return wrd;
    }
    /**
     * Comparison ignores case.
     */
    public boolean TestWord(){
        return gb_RealWord.equalsIgnoreCase(gb_InputWord);
    }
    //---------------------------------------------
    public void SelectWord(int id) {
        if (id != gb_IDword) {
            CleanVirtCh();
            CleanInputWord();
            gb_IDword = id;  //Новое слово
            gb_RealWord = "";
            gb_InputWord = "";
            if (gb_IDword > -1) {
                gb_RealWord = crossword.get(id).word;
                gb_InputWord = GetMaskWord(id);
                gb_MaskWord = GetMaskWord(id);
                InitInputWord(true);
                ShowInputWordCursor();
            }
            ShowQuestion(true);
        }
    }
    /**
     * Applies the font size formula from ShowExampleFontSize to the question text and the word
     * list, and highlights and scrolls to the selected word. Finished words are drawn in the
     * disabled color. The question panel is shown only in portrait, and hidden when no valid word
     * is selected.
     */
    public void ShowQuestion(boolean isAnim) {
        FrameLayout question =(FrameLayout)findViewById(R.id.lyQuestion);
        TextView txt=(TextView)findViewById(R.id.txQuestion);
        TextView tv1=(TextView)findViewById(R.id.textExampleNorm);
        int norm=(int)tv1.getTextSize();
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,(gb_actS_fontsize+10)*norm/10/2);
        boxAdapterWord.setFontSize((gb_actS_fontsize+10)*norm/10/2);
        boxAdapterWord.setSelectId(gb_IDword);
        boxAdapterWord.notifyDataSetChanged();
        if (gb_IDword > -1 && gb_IDword< crossword.size()) {
            ListView list = (ListView) findViewById(R.id.listword);
            if (gb_IDword>-1) list.setSelection(gb_IDword);
            txt.setText(crossword.get(gb_IDword).text);
            txt.setTextColor(crossword.get(gb_IDword).input==1?getResources().getColor(R.color.MainBtnTextColorDisable):getResources().getColor(R.color.MainBtnTextColor));
            if (gb_actS_orient==1) {
                if (isAnim) {
                    ShowPanelAnimation(question, false, 10, false);
                } else {
                    question.setVisibility(View.VISIBLE);
                }
            }
        }else{
            if (isAnim) {
                HidePanelAnimation(question, 10);
            }else{
                question.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Picks a random enabled puzzle of the given size that does not yet carry the current mark:
     * type 1 has sizex below 16, 2 has 16 to 18, and 3 has above 19. It returns the row id, or -1
     * when none is eligible.
     */
    public int GetNextCross(int typ) {
        String st="";
        int cn, idcross=-1, tmpDBTYPESORT;
        tmpDBTYPESORT=gb_DBTYPESORTS;
        switch (typ) {
            case 1:  //Small
                st = " and type_sort!="+gb_DBTYPESORTS+" and sizex < 16 ";
                tmpDBTYPESORT=gb_DBTYPESORTS;
                break;
            case 2:  //Med
                st = " and type_sort!="+gb_DBTYPESORTM+" and sizex in (16,17,18) ";
                tmpDBTYPESORT=gb_DBTYPESORTM;
                break;
            case 3:  //Big
                st = " and type_sort!="+gb_DBTYPESORTB+" and sizex > 18 ";
                tmpDBTYPESORT=gb_DBTYPESORTB;
                break;
        }
        // The aggregate query always yields one row, so moveToFirst succeeds even when no rows
        // match and cn is 0.
        Cursor myCr = database.rawQuery("select min(_id) as mn, count(*) as cn from crosslist where enable=1"+ st, null);
        myCr.moveToFirst();
        int mn=myCr.getInt(myCr.getColumnIndex("mn"));
        cn=myCr.getInt(myCr.getColumnIndex("cn"));
        myCr.close();
        Random rn=new Random();
        if (cn!=0){
            // ps is a random offset in 0..cn-1, used as the first argument of SQLite's LIMIT
            // offset,count; with cn 5 and ps 3, the fourth matching row is taken in the order
            // SQLite returns.
            int ps = rn.nextInt(cn);
            idcross=mn;
            myCr =database.rawQuery("select _id as mn from crosslist where enable=1"+st+" LIMIT "+ps+",1", null);
            myCr.moveToFirst();
            if (myCr.getCount()>0) {
                idcross =myCr.getInt(myCr.getColumnIndex("mn"));
            }
            myCr.close();
        }

        if (idcross>-1){
            // Stamping the current mark takes the puzzle out of the pool until ChangeGbTypeSort
            // flips the mark for this type.
            database.execSQL("update crosslist set type_sort="+tmpDBTYPESORT+" where _id="+idcross);
        }

        return idcross;
    }
    /**
     * Flips the mark of one size type between 1 and 2 and stores it; any value other than 1
     * becomes 1.
     */
    public void ChangeGbTypeSort(int typ){
        switch (typ){
            case 1:
                if (gb_DBTYPESORTS!=1){ gb_DBTYPESORTS=1; }else{ gb_DBTYPESORTS=2; }
                mSettings=getSharedPreferences(APP_PREFERENCES,MODE_PRIVATE);
                SharedPreferences.Editor editor=mSettings.edit();
                editor.putInt(APP_P_TYPESORTS, gb_DBTYPESORTS);
                editor.apply();
                break;
            case 2:
                if (gb_DBTYPESORTM!=1){ gb_DBTYPESORTM=1; }else{ gb_DBTYPESORTM=2; }
                mSettings=getSharedPreferences(APP_PREFERENCES,MODE_PRIVATE);
                SharedPreferences.Editor editor2=mSettings.edit();
                editor2.putInt(APP_P_TYPESORTM, gb_DBTYPESORTM);
                editor2.apply();
                break;
            case 3:
                if (gb_DBTYPESORTB!=1){ gb_DBTYPESORTB=1; }else{ gb_DBTYPESORTB=2; }
                mSettings=getSharedPreferences(APP_PREFERENCES,MODE_PRIVATE);
                SharedPreferences.Editor editor3=mSettings.edit();
                editor3.putInt(APP_P_TYPESORTB, gb_DBTYPESORTB);
                editor3.apply();
                break;
        }
    }
    /**
     * Clears word selection, input and victory state after a puzzle has been loaded into the
     * field, and resets the screen parts that belong to the previous puzzle.
     */
    public void InitNewCross() {
        gb_IDword = -1;  //Новый кросс
        gb_RealWord = "";
        gb_InputWord = "";
        gb_MaskWord = "";
        gb_InputPos=-1;
        gb_Victory=false;

        CleanVirtCh();
        ShowInputWord();
        ShowInputWordCursor();
        SetHint();
        LoadListWord();
        NewCrossCleanScreen();
    }

    /**
     * Closes control panels and walls, hides the victory panel and empties the input row and the
     * question.
     */
    private void NewCrossCleanScreen() {
        RemoveWall();
        CleanInputWord();
        ShowQuestion(false);
        ShowAnimationControlPanel(null);
        FrameLayout fr = (FrameLayout) findViewById(R.id.lyGeneraror);
        fr.setVisibility(View.GONE);
    }

    /**
     * Returns true when every entry, headers included, has input 1, after refreshing those flags
     * from the grid; an empty list also gives true.
     */
    private boolean TestCross(){
        int i;
        int k=0;
        RefreshCrosswordInfo();
        for (i=0;i<crossword.size();i++){
            if (crossword.get(i).input==1) k++;
        }
        return crossword.size()==k;

    }
    /**
     * Marks a word finished when every one of its cells is a visible letter cell. It only ever
     * sets input to 1 and never resets it. An empty header word matches with k 0 and is marked
     * too.
     */
    private void RefreshCrosswordInfo(){
        int i,j,k,hx,hy;
        CrossField crossfield=(CrossField)findViewById(R.id.viewCrossField);
        for (i=0;i<crossword.size();i++) {
            String wrd=crossword.get(i).word;
            hx=crossword.get(i).hx;
            hy=crossword.get(i).hy;
            k=0;
            for (j=0;j<wrd.length();j++){
                if (crossword.get(i).orientation==1 && crossfield.cross[hx+j][hy].typ==1 && crossfield.cross[hx+j][hy].vis){
                    k++;
                }
                if (crossword.get(i).orientation==0 && crossfield.cross[hx][hy+j].typ==1 && crossfield.cross[hx][hy+j].vis){
                    k++;
                }
            }
            if (k==wrd.length()){
                crossword.get(i).input=1;
            }
        }
    }
    private void LoadListWord() {
        RefreshCrosswordInfo();
        boxAdapterWord.setSelectId(gb_IDword);
        boxAdapterWord.notifyDataSetChanged();
    }

    /**
     * If no puzzle is eligible, the mark is flipped once and the search repeated; if there is
     * still none, the crossword list keeps its previous content.
     */
    public void SelectNewCross(int typ) {
        int nxt=GetNextCross(typ);
        if (nxt<0) {
            ChangeGbTypeSort(typ);
            nxt = GetNextCross(typ);
        }
        if (nxt>=0) {
            LoadCrosswordFromDb(nxt);
            SendCrossWord2CrossField();
        }
    }
    //---------------------------------------------
    public void LoadCrosswordFromDb(int _id) {
        int l_id;
        Cursor myCr =database.rawQuery("select * from crosslist where _id="+_id, null);
        myCr.moveToFirst();
        l_id =myCr.getInt(myCr.getColumnIndex("l_id"));
        int c_sizex=myCr.getInt(myCr.getColumnIndex("sizex"));
        int c_sizey=myCr.getInt(myCr.getColumnIndex("sizey"));
        crossword_x =c_sizex+2;
        crossword_y =c_sizey+2;
        myCr.close();
        crossword.clear();

        Cursor myWr = database.rawQuery("select * from crossword where list_id="+l_id, null);
        boolean first_h=true, first_v=true;
        myWr.moveToFirst();
        if (!myWr.isAfterLast()) {
            do {
                Integer id = myWr.getInt(myWr.getColumnIndex("_id"));
                String word = myWr.getString(myWr.getColumnIndex("word"));
                String text = myWr.getString(myWr.getColumnIndex("text"));
                Integer input = myWr.getInt(myWr.getColumnIndex("input"));
                Integer hx = myWr.getInt(myWr.getColumnIndex("hx"));
                Integer hy = myWr.getInt(myWr.getColumnIndex("hy"));
                Integer number = myWr.getInt(myWr.getColumnIndex("number"));
                Integer orientation = myWr.getInt(myWr.getColumnIndex("orientation"));
                if (first_h && orientation == 1) {
                    crossword.add(new CrossWord(-99, "", "", -1, -1, -1, -1, orientation, -1));
                    first_h = false;
                }
                if (first_v && orientation == 0) {
                    crossword.add(new CrossWord(-99, "", "", -1, -1, -1, -1, orientation, -1));
                    first_v = false;
                }
                crossword.add(new CrossWord(id, word, text, input, hx, hy, number, orientation,l_id));
            }while (myWr.moveToNext());
        }
        myWr.close();
    }
    //---------------------------------------------
    public void SendCrossWord2CrossField() {
        String wrd;
        boolean vis;
        int i,j,hx,hy,nm;
        CrossField crossfield=(CrossField)findViewById(R.id.viewCrossField);
        crossfield.SetSize(crossword_x, crossword_y);
        for (i=0;i<crossword.size();i++) {
            wrd=crossword.get(i).word;
            hx=crossword.get(i).hx;
            hy=crossword.get(i).hy;
            nm=crossword.get(i).number;
            vis=crossword.get(i).input==1?true:false;
            for (j=0;j<wrd.length();j++){
                if (crossword.get(i).orientation==1) {
                    crossfield.InitCellH(hx+j, hy, 1, i, nm, wrd.charAt(j),j==0, vis);
                }
                if (crossword.get(i).orientation==0) {
                    crossfield.InitCellV(hx, hy+j, 1, i, nm, wrd.charAt(j),j==0, vis);
                }
            }
        }
        crossfield.SetBlankCell(true);
        crossfield.BlankCell();
        crossfield.invalidate();
    }
    //--------------------------------------------
    public String getSlotLink(int pos,int typ){
        return String.valueOf(pos)+"_"+String.valueOf(typ);
    }
    public String getSlotLink(){ return getSlotLink(gb_SlotPos, gb_SlotTyp);}

    /**
     * Rebuilds the word list and field from the current slot, then restores visible cells. A slot
     * whose count or size is zero or missing returns false and leaves the crossword list
     * untouched.
     */
    public boolean LoadCrossFromSlot(){
        String LOAD=SLOTNAME+getSlotLink();
        SharedPreferences mSlot=getSharedPreferences(LOAD,MODE_PRIVATE);
        int i;
        int cross_size;
        int cx,cy;
        boolean res=false;
        Integer id,l_id;
        String word, text, nm;
        int input, hx, hy, number, orientation;

        cross_size=mSlot.getInt(CROSS_COUNT,0);
        cx=mSlot.getInt(CROSS_X,0);
        cy=mSlot.getInt(CROSS_Y,0);

        if (cross_size>0 && cx>0 && cy>0) {
            crossword.clear();
            for (i = 0; i < cross_size; i++) {
                nm = "_" + String.valueOf(i);
                id = mSlot.getInt(CROSS_ID + nm, 0);
                word = mSlot.getString(CROSS_WORD + nm, "");
                text = mSlot.getString(CROSS_TEXT + nm, "");
                input = mSlot.getInt(CROSS_INPUT + nm, 0);
                hx = mSlot.getInt(CROSS_HX + nm, 0);
                hy = mSlot.getInt(CROSS_HY + nm, 0);
                number = mSlot.getInt(CROSS_NUMBER + nm, 0);
                orientation = mSlot.getInt(CROSS_ORIENTATION + nm, 0);
                l_id=mSlot.getInt(CROSS_LID + nm, 0);
                crossword.add(new CrossWord(id, word, text, input, hx, hy, number, orientation,l_id));
            }
            crossword_x = cx;
            crossword_y = cy;
            SendCrossWord2CrossField();
            LoadSlotInput();
            res=true;
        }
        return res;
    }

    /**
     * Only turns cells visible; stored cells that are missing or false leave the field as
     * initialized.
     */
    public void LoadSlotInput(){
        int i,j;
        String SAVE=SLOTNAME+getSlotLink();
        SharedPreferences mSlot=getSharedPreferences(SAVE,MODE_PRIVATE);
        CrossField crf=(CrossField)findViewById(R.id.viewCrossField);
        for (i=0;i<crf.cross_sx;i++) {
            for (j=0;j<crf.cross_sy;j++) {
                String coord="["+String.valueOf(i)+"]["+String.valueOf(j)+"]";
                boolean vis=mSlot.getBoolean(CROSS_VIS+coord,false);
                if (vis) crf.SetVisCh(i,j);
            }
        }
    }

    /**
     * Writes true for every visible letter cell and then the progress figure. Keys are never
     * removed here, so cells saved earlier stay recorded until SaveActiveSlot clears the file.
     * With 30 letters and 12 visible the percentage is 40; with all visible it is 999.
     */
    public void SaveActiveSlotInput(){
        int i,j;
        int allLetter,visLetter;
        String SAVE=SLOTNAME+getSlotLink();
        SharedPreferences mSlot=getSharedPreferences(SAVE,MODE_PRIVATE);
        SharedPreferences.Editor editSlot=mSlot.edit();
        allLetter=0;
        visLetter=0;
        CrossField crf=(CrossField)findViewById(R.id.viewCrossField);
        for (i=0;i<crf.cross_sx;i++) {
            for (j=0;j<crf.cross_sy;j++) {
                    String coord="["+String.valueOf(i)+"]["+String.valueOf(j)+"]";
                if (crf.cross[i][j].typ==1) {
                    allLetter++;
                    if (crf.cross[i][j].vis) {
                        editSlot.putBoolean(CROSS_VIS+coord, true);
                        visLetter++;
                    }
                }
            }
        }
        editSlot.apply();
        editSlot.putInt(CROSS_PERCENT, visLetter!=allLetter? (visLetter*100)/allLetter:999);
        editSlot.apply();
    }
    /**
     * The file is always cleared first. With clear true the slot is left empty, so TestSelectGrid
     * and LoadSelectGrid report it as empty. Otherwise size, count and every word are stored so
     * LoadCrossFromSlot can rebuild the list in the same order.
     */
    public void SaveActiveSlot(boolean clear){
        int i;
        String SAVE=SLOTNAME+getSlotLink();
        SharedPreferences mSlot=getSharedPreferences(SAVE,MODE_PRIVATE);
        SharedPreferences.Editor editSlot=mSlot.edit();
        editSlot.clear();
        editSlot.apply();
        if (clear==false) {
            editSlot.putInt(CROSS_X, crossword_x);
            editSlot.putInt(CROSS_Y, crossword_y);
            editSlot.putInt(CROSS_COUNT, crossword.size());
            editSlot.apply();
            String nm;
            for (i = 0; i < crossword.size(); i++) {
                nm = "_" + String.valueOf(i);
                editSlot.putInt(CROSS_ID + nm, crossword.get(i).id);
                editSlot.putString(CROSS_WORD + nm, crossword.get(i).word);
                editSlot.putString(CROSS_TEXT + nm, crossword.get(i).text);
                editSlot.putInt(CROSS_INPUT + nm, crossword.get(i).input);
                editSlot.putInt(CROSS_HX + nm, crossword.get(i).hx);
                editSlot.putInt(CROSS_HY + nm, crossword.get(i).hy);
                editSlot.putInt(CROSS_NUMBER + nm, crossword.get(i).number);
                editSlot.putInt(CROSS_ORIENTATION + nm, crossword.get(i).orientation);
                editSlot.putInt(CROSS_LID + nm, crossword.get(i).l_id);
            }
            editSlot.apply();
        }else{
            editSlot.apply();
        }
    }
    //--------------------------------------------
    public void btnClickEffect(FrameLayout btfr) {
        btfr.clearAnimation();
        if (gb_actS_sound) sp.play(sndButton, 1, 1, 5, 0, 1f);
    }

    public void ShowNewCrossAnimation(){
        CrossField crf=(CrossField)findViewById(R.id.viewCrossField);
    }

//--------------------------------------------------------------------

    public void HidePanelAnimation(FrameLayout pnl, int delay){
        pnl.clearAnimation();
        if (pnl.getVisibility()==View.VISIBLE){
            pnl.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Stops any animation, optionally brings the panel to the front, and shows it. With hidePrev,
     * visible sibling FrameLayouts tagged 1 are hidden. A non-null tag must be an integer string,
     * since Integer.valueOf throws otherwise.
     */
    public void ShowPanelAnimation(FrameLayout pnl, boolean hidePrev, int delay, boolean front){
        int i;
        pnl.clearAnimation();
        if (front) pnl.bringToFront();

        if (pnl.getVisibility()!=View.VISIBLE) {
            pnl.setVisibility(View.VISIBLE);
        }
        if (hidePrev && pnl.getParent() instanceof FrameLayout) {
            int tg;

            FrameLayout parent = (FrameLayout) pnl.getParent();
            for (i=0; i<parent.getChildCount(); i++){
                if (parent.getChildAt(i) instanceof FrameLayout){
                    FrameLayout frm=(FrameLayout)parent.getChildAt(i);
                    tg=frm.getTag()!=null? Integer.valueOf(frm.getTag().toString()):0;
                    if (tg==1 && pnl.getId()!=frm.getId() && frm.getVisibility()==View.VISIBLE) {
                        frm.clearAnimation();
                       frm.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Single click handler for every FrameLayout button, dispatched by id through independent if
     * statements rather than else branches. done lets only one of the hint buttons act per click.
     */
    public void onBtnClick(View v) {
        int i;
        FrameLayout btn=null;
        boolean done=false;
        if (v instanceof FrameLayout) {
            btn=(FrameLayout)v;

            // Letter and erase keys only work while the selected word is unfinished.
            if (gb_IDword>-1) {
                for (i = 0; i < btnKey.length; i++) {
                    if (btn.getId() == btnKey[i] && crossword.get(gb_IDword).input == 0) {
                        btnClickEffect(btn);
                        AddLetter(btnAlpabet.charAt(i));
                    }
                }
                if (btn.getId() == R.id.btnKeyErase && crossword.get(gb_IDword).input == 0) {
                    btnClickEffect(btn);
                    EraseLetter();
                }
            }
            if (btn.getId()==R.id.btnNextCross){
                btnClickEffect(btn);
                SelectCrossFromGrid(1, gb_oldSlotPos, gb_oldSlotTyp);
            }
            if (btn.getId()==R.id.btnSelectCross){
                btnClickEffect(btn);
                SetSelectionGrid();
                setSelectorNewCross(gb_select_NewType);
                ShowPanelAnimation((FrameLayout) findViewById(R.id.lyNewCross), false, 500, true);
            }
            if (btn.getId()==R.id.btnVictory){
                btnClickEffect(btn);
                CloseVictoryCross();
                SaveHint();
            }
            if (btn.getId()==R.id.btnNewCrS){
                setSelectorNewCross(0);
            }
            if (btn.getId()==R.id.btnNewCrM){
                setSelectorNewCross(1);
            }
            if (btn.getId()==R.id.btnNewCrB){
                setSelectorNewCross(2);
            }
            if (btn.getId()==R.id.btnHelp){
                btnClickEffect(btn);
                ShowHelp();
            }
            if (btn.getId()==R.id.btnHints){
                btnClickEffect(btn);
                HintsPanels();
            }
            if (btn.getId()==R.id.btnSettings || btn.getId()==R.id.btnSettingsD){
                btnClickEffect(btn);
                gb_Setting=false;
                SaveHint();
                SettingsPanels();
            }
            if (btn.getId()==R.id.btnWords){
                btnClickEffect(btn);
                ListWordPanels();
            }
            // A tap on any of the three walls closes the open control panel and removes the walls.
            if (btn.getId()==R.id.lyWall1 || btn.getId()==R.id.lyWall2 || btn.getId()==R.id.lyWall3){
                ShowAnimationControlPanel(null);
                RemoveWall();
            }
            if (btn.getId()==R.id.btnHint1 && !done){
                btnClickEffect(btn);
                HintsWork(1);
                done=true;
                ShowAnimationControlPanel(null);
            }
            if (btn.getId()==R.id.btnHint2 && !done){
                btnClickEffect(btn);
                HintsWork(2);
                done=true;
                ShowAnimationControlPanel(null);
            }
            // Hints 3 and 4 need an unfinished selected word and enough balance, 3 or more and 1
            // or more; hint 4 also needs a cursor. SetHint dims these buttons under the same
            // conditions.
            if (btn.getId()==R.id.btnHint3 && gb_IDword>-1 && crossword.get(gb_IDword).input == 0 && !done && gb_cntHintAll>2){
                btnClickEffect(btn);
                HintsWork(3);
                done=true;
                ShowAnimationControlPanel(null);
            }
            if (btn.getId()==R.id.btnHint4 && gb_IDword>-1 && crossword.get(gb_IDword).input == 0 && gb_InputPos>-1 && !done && gb_cntHintAll>0){
                btnClickEffect(btn);
                HintsWork(4);
                ShowAnimationControlPanel(null);
            }
            if (btn.getId()==R.id.btnZoomIn){
                btnClickEffect(btn);
                zoomIn();
            }
            if (btn.getId()==R.id.btnZoomOut){
                btnClickEffect(btn);
                zoomOut();
            }
            if (btn.getId()==R.id.btnDelete){
                btnClickEffect(btn);
                ShowPanelAnimation((FrameLayout) findViewById(R.id.lyNewCross), false, 500, true);
            }
            if (btn.getId()==R.id.btnCloseNewCross){
                btnClickEffect(btn);
                CloseNewCrossPanel();
            }
            if (btn.getId()==R.id.btnCloseRating){
                btnClickEffect(btn);
                CloseRatingPanel();
            }
            if (btn.getId()==R.id.btnCloseGame){
                btnClickEffect(btn);
                CloseGamePanel();
                if (gb_Victory) CloseVictoryCross();
                SaveHint();
            }
            // Rewards are granted only when the ad call returns true, and the countdown then keeps
            // the button unavailable until it reaches zero.
            if (btn.getId()==R.id.btnHintPlay && timerReclameSec == 0){
                btnClickEffect(btn);
                if (ShowReclameVideo()) {
                    gb_cntHintAll += 3;
                    SetHint();
                    SaveHint();
                    ReclameTimer();
                }
            }
            if (btn.getId()==R.id.btnHintInterstial && timerInterstialSec ==0){
                btnClickEffect(btn);
                if (ShowReclameInterstial()) {
                    gb_cntHintAll += 1;
                    SetHint();
                    SaveHint();
                    InterstialTimer();
                }
            }
            if (btn.getId()==R.id.btnNextWord){
                btnClickEffect(btn);
                SelectNextWord();
                SetHint();
            }
            if (btn.getId()==R.id.btnCloseSettings){
                btnClickEffect(btn);
                CloseSettingsPanels();
            }
            if (btn.getId()==R.id.btnCloseHelp){
                btnClickEffect(btn);
                CloseHelpPanels();
            }
            // Sound, background and orientation buttons only change the gb_sett_* copies and
            // redraw the panel, acting only when the choice differs from the current one.
            if (btn.getId()==R.id.btnSoundOff && gb_sett_Sound==true){
                btnClickEffect(btn);
                gb_sett_Sound=false;
                InitSettings();
            }
            if (btn.getId()==R.id.btnSoundOn && gb_sett_Sound==false){
                btnClickEffect(btn);
                gb_sett_Sound=true;
                InitSettings();
            }
            if (btn.getId()==R.id.btnBackground1 && gb_sett_Background!=1){
                btnClickEffect(btn);
                gb_sett_Background=1;
                InitSettings();
            }
            if (btn.getId()==R.id.btnBackground2 && gb_sett_Background!=2){
                btnClickEffect(btn);
                gb_sett_Background=2;
                InitSettings();
            }
            if (btn.getId()==R.id.btnBackground3 && gb_sett_Background!=3){
                btnClickEffect(btn);
                gb_sett_Background=3;
                InitSettings();
            }
            if (btn.getId()==R.id.btnBackground4 && gb_sett_Background!=4){
                btnClickEffect(btn);
                gb_sett_Background=4;
                InitSettings();
            }
            if (btn.getId()==R.id.btnBackground5 && gb_sett_Background!=5){
                btnClickEffect(btn);
                gb_sett_Background=5;
                InitSettings();
            }
            if (btn.getId()==R.id.btnBackground6 && gb_sett_Background!=6){
                btnClickEffect(btn);
                gb_sett_Background=6;
                InitSettings();
            }
            if (btn.getId()==R.id.btnBackground7 && gb_sett_Background!=7){
                btnClickEffect(btn);
                gb_sett_Background=7;
                InitSettings();
            }
            if (btn.getId()==R.id.btnBackground8 && gb_sett_Background!=8){
                btnClickEffect(btn);
                gb_sett_Background=8;
                InitSettings();
            }
            if (btn.getId()==R.id.btnOrientP && gb_sett_Orient!=1){
                btnClickEffect(btn);
                gb_sett_Orient=1;
                InitSettings();
            }
            if (btn.getId()==R.id.btnOrientAL && gb_sett_Orient!=2){
                btnClickEffect(btn);
                gb_sett_Orient = 2;
                InitSettings();
            }
            if (btn.getId()==R.id.btnOrientAR && gb_sett_Orient!=3){
                btnClickEffect(btn);
                gb_sett_Orient=3;
                InitSettings();
            }
            // Copy, save and apply run in this order so the stored and the applied settings match.
            if (btn.getId()==R.id.btnSettConfirm){
                btnClickEffect(btn);
                ConfirmSetting();
                SaveSetting();
                SetSetting();
                CloseSettingsPanels();
            }
            if (btn.getId()==R.id.btnRating){
                btnClickEffect(btn);
                SetRating();
            }
        }
    }
    /**
     * select 0, 1 and 2 show small, medium and big slots, while the adapters themselves use types
     * 1 to 3. A negative value means 0 and forces a redraw. The grid adapter is only swapped when
     * the choice changes, but all three grids are notified every time.
     */
    public void setSelectorNewCross(int select){
        boolean fl=false;
        if (select<0) {
            select = 0;
            fl = true;
        }
        if (select!=gb_select_NewType) fl=true;
        gb_select_NewType=select;
        if (fl) {
            FrameLayout btS = (FrameLayout) findViewById(R.id.btnNewCrS);
            FrameLayout btM = (FrameLayout) findViewById(R.id.btnNewCrM);
            FrameLayout btB = (FrameLayout) findViewById(R.id.btnNewCrB);

            GridView grid = (GridView) findViewById(R.id.lyGridSelectCross);
            switch (gb_select_NewType) {
                case 0:
                    btS.setBackgroundResource(R.drawable.main_btn_text_new);
                    btM.setBackgroundResource(R.drawable.main_btn_text_new_disable);
                    btB.setBackgroundResource(R.drawable.main_btn_text_new_disable);
                    grid.setAdapter(gridAdapteCrossS);
                    break;
                case 1:
                    btS.setBackgroundResource(R.drawable.main_btn_text_new_disable);
                    btM.setBackgroundResource(R.drawable.main_btn_text_new);
                    btB.setBackgroundResource(R.drawable.main_btn_text_new_disable);
                    grid.setAdapter(gridAdapteCrossM);
                    break;
                case 2:
                    btS.setBackgroundResource(R.drawable.main_btn_text_new_disable);
                    btM.setBackgroundResource(R.drawable.main_btn_text_new_disable);
                    btB.setBackgroundResource(R.drawable.main_btn_text_new);
                    grid.setAdapter(gridAdapteCrossB);
                    break;
            }
        }
        gridAdapteCrossS.notifyDataSetChanged();
        gridAdapteCrossM.notifyDataSetChanged();
        gridAdapteCrossB.notifyDataSetChanged();
    }
    /**
     * Brings the start screen forward and hides the tagged panels next to it. The next button is
     * shown only when the last slot exists and TestSelectGrid finds it started or solved.
     */
    public void ShowStartPanel(){
        ShowPanelAnimation((FrameLayout) findViewById(R.id.lyStart), true, 200, true);
        TextView txtC=(TextView)findViewById(R.id.text_Count);
            if (gb_CountVic>0){
                txtC.setText(getString(R.string.text_cnt1)+String.valueOf(gb_CountVic));
                txtC.setVisibility(View.VISIBLE);
            }else{
                txtC.setVisibility(View.GONE);
        }
        FrameLayout bNext=(FrameLayout)findViewById(R.id.btnNextCross);
        if (gb_oldSlotPos>-1 && gb_oldSlotTyp>-1 && TestSelectGrid(gb_oldSlotPos,gb_oldSlotTyp)>0) {
            bNext.setVisibility(View.VISIBLE);
        }else{
            bNext.setVisibility(View.GONE);
        }
        FrameLayout bSett=(FrameLayout)findViewById(R.id.btnSettingsD);
        if (gb_Setting){
            Animation trns= new TranslateAnimation(-9f,9f,2f,-2f);
            trns.setDuration(50);
            trns.setStartOffset(0);
            trns.setRepeatMode(Animation.REVERSE);
            trns.setRepeatCount(Animation.INFINITE);
            bSett.startAnimation(trns);
        }
    }
    public boolean ShowReclameBaner(){
        boolean res=true;
        if (isOnline()) {
            Appodeal.show(this, 3);
            if (Appodeal.isLoaded(3)) res=true;
        }
        return res;
    }
    /**
     * Returns true only when online with an interstitial loaded, which is the only case that earns
     * a hint; otherwise a toast says offline (msg_err1) or not loaded (msg_err2).
     */
    public boolean ShowReclameInterstial(){
        boolean res=false;
        if (isOnline()) {
            if (Appodeal.isLoaded(3)) {
                Appodeal.show(this, 3);
                res=true;
            }else{
                Context context = getApplicationContext();
                CharSequence text = getString(R.string.msg_err2);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }else{
            Context context = getApplicationContext();
            CharSequence text = getString(R.string.msg_err1);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
        return res;
    }

    /**
     * Same checks as ShowReclameInterstial for the video ad, whose success is rewarded with 3
     * hints.
     */
    public boolean ShowReclameVideo(){
        boolean res=false;
        if (isOnline()) {
            if (Appodeal.isLoaded(131)) {
                Appodeal.show(this, 131);
                res=true;
            }else{
                Context context = getApplicationContext();
                CharSequence text = getString(R.string.msg_err2);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }else{
            Context context = getApplicationContext();
            CharSequence text = getString(R.string.msg_err1);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
        return res;
    }

    /**
     * The three wall views are made visible while a control panel is open; onBtnClick treats a tap
     * on any of them as closing it.
     */
    public void SetWall(){
        FrameLayout w1=(FrameLayout)findViewById(R.id.lyWall1);
        w1.setVisibility(View.VISIBLE);
        FrameLayout w2=(FrameLayout)findViewById(R.id.lyWall2);
        w2.setVisibility(View.VISIBLE);
        FrameLayout w3=(FrameLayout)findViewById(R.id.lyWall3);
        w3.setVisibility(View.VISIBLE);
    }
    public void RemoveWall(){
        FrameLayout w1=(FrameLayout)findViewById(R.id.lyWall1);
        w1.setVisibility(View.GONE);
        FrameLayout w2=(FrameLayout)findViewById(R.id.lyWall2);
        w2.setVisibility(View.GONE);
        FrameLayout w3=(FrameLayout)findViewById(R.id.lyWall3);
        w3.setVisibility(View.GONE);
    }
    /**
     * Header entries have id -99 and cannot be selected; the list highlight is refreshed either
     * way.
     */
    public void SelectWordList(int id){
        if (crossword.get(id).id>-1) {
            ShowAnimationControlPanel(null);
            SelectWord(id);
            CrossField crf = (CrossField) findViewById(R.id.viewCrossField);
            crf.SetSelectWord(id, crossword.get(id).orientation == 1);
        }
        boxAdapterWord.setSelectId(gb_IDword);
        boxAdapterWord.notifyDataSetChanged();
    }

    /**
     * Shows the balance and dims hints 3 and 4 to 40% when they cannot be used. Each ad button is
     * shown when its timer is zero, and otherwise replaced by the remaining time as mm:ss, e.g. 45
     * seconds reads "00:45".
     */
    public void SetHint() {
        TextView tx=(TextView)findViewById(R.id.txtHintAll);
        tx.setText(String.valueOf(gb_cntHintAll));
        FrameLayout bh1=(FrameLayout)findViewById(R.id.btnHint1);
        FrameLayout bh2=(FrameLayout)findViewById(R.id.btnHint2);
        FrameLayout bh3=(FrameLayout)findViewById(R.id.btnHint3);
        FrameLayout bh4=(FrameLayout)findViewById(R.id.btnHint4);
        FrameLayout bhR =(FrameLayout)findViewById(R.id.btnHintPlayFrame);
        TextView txR=(TextView)findViewById(R.id.btnHintPlayTimer);
        FrameLayout bhI =(FrameLayout)findViewById(R.id.btnHintInterstialFrame);
        TextView txI=(TextView)findViewById(R.id.btnHintInterstialTimer);
        bh3.setAlpha(gb_IDword>-1 && crossword.get(gb_IDword).input==0 && gb_cntHintAll>2?1.0f:0.4f);
        bh4.setAlpha(gb_IDword>-1 && crossword.get(gb_IDword).input==0 && gb_cntHintAll>0?1.0f:0.4f);
        //---реклама
        if (timerReclameSec ==0) {
            bhR.setVisibility(View.VISIBLE);
            txR.setVisibility(View.INVISIBLE);
        }else{
            bhR.setVisibility(View.INVISIBLE);
            txR.setVisibility(View.VISIBLE);
            int mm=timerReclameSec /60;
            int ss=timerReclameSec %60;
            String mt=mm<10?"0"+String.valueOf(mm):String.valueOf(mm);
            String st=ss<10?"0"+String.valueOf(ss):String.valueOf(ss);
            txR.setText(mt+":"+st);
        }
        //---interstial
        if (timerInterstialSec ==0) {
            bhI.setVisibility(View.VISIBLE);
            txI.setVisibility(View.INVISIBLE);
        }else{
            bhI.setVisibility(View.INVISIBLE);
            txI.setVisibility(View.VISIBLE);
            int mm= timerInterstialSec /60;
            int ss=timerInterstialSec %60;
            String mt=mm<10?"0"+String.valueOf(mm):String.valueOf(mm);
            String st=ss<10?"0"+String.valueOf(ss):String.valueOf(ss);
            txI.setText(mt+":"+st);
        }

        bh1.clearAnimation();
        bh2.clearAnimation();
        bh3.clearAnimation();
        bh4.clearAnimation();
    }

    /**
     * Records the current slot as the last one, both in memory and in preferences, so the start
     * screen's next button can reopen it.
     */
    public void SaveLast() {
        SharedPreferences mh=getSharedPreferences(APP_PREFERENCES,MODE_PRIVATE);
        SharedPreferences.Editor edit=mh.edit();
        gb_oldSlotPos=gb_SlotPos;
        gb_oldSlotTyp=gb_SlotTyp;
        edit.putInt(APP_P_POS,gb_oldSlotPos);
        edit.putInt(APP_P_TYP,gb_oldSlotTyp);
        edit.apply();
    }
    /**
     * Stores hint balance, win count, rating flag and the settings hint flag together; callers
     * change the fields first and then call this.
     */
    public void SaveHint(){
        if (gb_savingHint==false) {
            gb_savingHint = true;
            SharedPreferences mhint = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
            SharedPreferences.Editor editor = mhint.edit();
            editor.putInt(APP_P_HINTALL, gb_cntHintAll);
            editor.putInt(APP_P_COUNT, gb_CountVic);
            editor.putBoolean(APP_P_RATE, gb_Rating);
            editor.putBoolean(APP_P_SETT, gb_Setting);
            editor.apply();
            gb_savingHint = false;
        }
    }

    /**
     * Sets up ads, sounds and the database, restores saved counters, builds the word list and the
     * three selection grids, then applies settings and shows the start screen. The layout must be
     * set before any findViewById, and the CrossWordInfo lists must be filled before
     * SetSelectionGrid and the adapters use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        Appodeal.disableNetwork(this, "cheetah");
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        String appKey = "YOUR_APPODEAL_APP_KEY";
        Appodeal.disableLocationPermissionCheck();
        Appodeal.initialize(this, appKey, 133);
        Appodeal.disableNetwork(this, "cheetah");
        Appodeal.setBannerAnimation(false);
        Appodeal.show(this, 64);

        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
            }
            @Override
            public void onInterstitialFailedToLoad() {
            }
            @Override
            public void onInterstitialShown() {
            }
            @Override
            public void onInterstitialClicked() {
            }
            @Override
            public void onInterstitialClosed() {
            }

            private Toast mToast;
            void showToast(String text) {
                if (mToast == null) {
                    Context context = getApplicationContext();
                    mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                }
                mToast.setText(text);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.show();
            }
        });


        sp= new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);

        // Sounds are loaded asynchronously; each sample is only heard after loading has finished.
        sndButton=sp.load(this, R.raw.button,1);
        sndVictory=sp.load(this, R.raw.victory,1);

        sndGenerator=sp.load(this,R.raw.generate,1);
        sndBells=sp.load(this,R.raw.bells,1);
        sndWord=sp.load(this,R.raw.hints,1);
        sndHints=sp.load(this,R.raw.words,1);


        CrossField cf=(CrossField)findViewById(R.id.viewCrossField);
        // SelectWord uses the id reported by the field as an index into the crossword list.
        cf.setOnClickListener(new CrossField.OnCrossFieldTap() {
            @Override
            public void onCrossFieldTapping(int id) {
                SelectWord(id);
            }
        });

        // A failed lookup leaves verpack 0, which still goes through the version comparison below.
        int verpack = 0;
        try {
            verpack = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mSettings=getSharedPreferences(APP_PREFERENCES,MODE_PRIVATE);
        SharedPreferences.Editor editor=mSettings.edit();
        int db_ver=mSettings.getInt(DB_VERSION,0);
        editor.putInt(DB_VERSION,verpack);
        editor.apply();

        // OldVer is true when no version was stored yet or the running versionCode differs; it is
        // passed to the database helper and turns the rating prompt back on.
        boolean OldVer=db_ver!=verpack;

        ExternalDbOpenHelper dbOpenHelper=new ExternalDbOpenHelper(this,DB_NAME, OldVer);
        database=dbOpenHelper.openDataBase();
        gb_DBTYPESORTS=2;
        gb_DBTYPESORTM=2;
        gb_DBTYPESORTB=2;
        // Each mark defaults to 2 and is written back, so the stored value exists from the first
        // run on.
        gb_DBTYPESORTS=mSettings.getInt(APP_P_TYPESORTS,2);
        editor.putInt(APP_P_TYPESORTS,gb_DBTYPESORTS);
        editor.apply();
        gb_DBTYPESORTM=mSettings.getInt(APP_P_TYPESORTM,2);
        editor.putInt(APP_P_TYPESORTM,gb_DBTYPESORTM);
        editor.apply();
        gb_DBTYPESORTB=mSettings.getInt(APP_P_TYPESORTB,2);
        editor.putInt(APP_P_TYPESORTB,gb_DBTYPESORTB);
        editor.apply();

        gb_CountVic=mSettings.getInt(APP_P_COUNT,0);
        gb_Rating=mSettings.getBoolean(APP_P_RATE,true);
        gb_Setting=mSettings.getBoolean(APP_P_SETT,true);

        if (OldVer) {
            gb_Rating=true;
        }

        // A value stored under the "hintcount" key is added to the 20 starting hints only when
        // APP_P_HINTALL is not stored yet, and is then set to zero so it cannot be added again; 5
        // stored there gives 25.
        int old_HintCount=mSettings.getInt("hintcount",0);
        editor.putInt("hintcount",0);
        editor.apply();

        gb_cntHintAll=mSettings.getInt(APP_P_HINTALL,old_HintCount+20);
        editor.putInt(APP_P_HINTALL,gb_cntHintAll);
        editor.putInt(APP_P_COUNT,gb_CountVic);
        editor.putBoolean(APP_P_RATE,gb_Rating);
        editor.putBoolean(APP_P_SETT,gb_Setting);

        // Without a stored last slot both values are -1, which hides the next button.
        gb_oldSlotPos=mSettings.getInt(APP_P_POS,-1);
        gb_oldSlotTyp=mSettings.getInt(APP_P_TYP,-1);
        editor.putInt(APP_P_POS,gb_oldSlotPos);
        editor.putInt(APP_P_TYP,gb_oldSlotTyp);

        editor.apply();

        boxAdapterWord = new BoxAdapterWord(this, crossword);
        ListView lvMain = (ListView) findViewById(R.id.listword);
        lvMain.setAdapter(boxAdapterWord);

        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                SelectWordList(position);
            }
        });

        // Creates MAXCOUNTOFCROSS empty entries per size type; SetSelectionGrid then fills them
        // from the slot files.
        for(int i=0;i<MAXCOUNTOFCROSS;i++){
            crossInfoS.add(new CrossWordInfo(0,-1,0));
            crossInfoM.add(new CrossWordInfo(0,-1,0));
            crossInfoB.add(new CrossWordInfo(0,-1,0));
        }

        SetSelectionGrid();
        gridAdapteCrossS = new GridAdapterCross(this,crossInfoS,1);
        gridAdapteCrossM = new GridAdapterCross(this,crossInfoM,2);
        gridAdapteCrossB = new GridAdapterCross(this,crossInfoB,3);
        GridView grid = (GridView)findViewById(R.id.lyGridSelectCross);
        grid.setAdapter(gridAdapteCrossS);
        gridAdapteCrossS.notifyDataSetChanged();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View itemClicked,
                                    int position,
                                    long id) {
                // The entry's status is passed as op: 0 starts a new puzzle in that slot, 1
                // resumes it, and 2 (solved) is ignored by SelectCrossFromGrid.
                SelectCrossFromGrid(((CrossWordInfo)((GridAdapterCross)parent.getAdapter()).getItem(position)).status,position,((GridAdapterCross)parent.getAdapter()).type);
            }
        });

        SeekBar sb=(SeekBar)findViewById(R.id.seekBarFontSize);
        sb.setOnSeekBarChangeListener(seekBarChangeListener);
        LoadSetting();

        ShowStartPanel();
    }


    /**
     * Refreshes every grid entry in place from its slot file; the adapters keep the same lists, so
     * callers only need notifyDataSetChanged afterwards.
     */
    public void SetSelectionGrid(){
        for(int i=0;i<MAXCOUNTOFCROSS;i++){
            LoadSelectGrid(i,1,crossInfoS.get(i));
            LoadSelectGrid(i,2,crossInfoM.get(i));
            LoadSelectGrid(i,3,crossInfoB.get(i));
        }
    }
    /**
     * Returns 0 for an empty slot, 1 for a started one and 2 when the stored percentage is above
     * 100.
     */
    public int TestSelectGrid(int pos, int typ){
        int cross_size,cx,cy,status,cp;
        String LOAD = SLOTNAME+ getSlotLink(pos, typ);
        SharedPreferences mSlot=getSharedPreferences(LOAD,MODE_PRIVATE);
        cross_size=mSlot.getInt(CROSS_COUNT,0);
        cx=mSlot.getInt(CROSS_X,0);
        cy=mSlot.getInt(CROSS_Y,0);
        cp=mSlot.getInt(CROSS_PERCENT,0);
        status=0;
        if (cross_size>0 && cx>0 && cy>0) {
            status = 1;
            if (cp > 100) {
                status = 2;
            }
        }
        return status;
    }

    /**
     * Same reading as TestSelectGrid, written into the entry, with progress copied only for
     * non-empty slots.
     */
    public void LoadSelectGrid(int pos, int typ, CrossWordInfo cwi){
        int cross_size,cx,cy,cp;
        String LOAD = SLOTNAME+ getSlotLink(pos, typ);
        SharedPreferences mSlot=getSharedPreferences(LOAD,MODE_PRIVATE);
        cross_size=mSlot.getInt(CROSS_COUNT,0);
        cx=mSlot.getInt(CROSS_X,0);
        cy=mSlot.getInt(CROSS_Y,0);
        cp=mSlot.getInt(CROSS_PERCENT,0);
        cwi.status=0;
        if (cross_size>0 && cx>0 && cy>0) {
            cwi.status = 1;
            cwi.progress=cp;
            if (cp > 100) {
                cwi.status = 2;
            }
        }
    }
    /**
     * For op 0 or 1, remembers the slot and switches to the game screen. A new puzzle (op 0) is
     * drawn from the database and written to the slot first, so it is then loaded from the slot
     * exactly like a resumed one. InitNewCross then clears the selection state left by the
     * previous puzzle.
     */
    public void SelectCrossFromGrid(int op,int posit, int typ){
        if (op<2) {
            gb_SlotPos=posit;
            gb_SlotTyp=typ;
            SaveLast();
            ((FrameLayout) findViewById(R.id.lyStart)).setVisibility(View.GONE);
            ShowPanelAnimation((FrameLayout) findViewById(R.id.lyGame), true, 0, true);
            if (op == 0) {
                switch (typ) {
                    case 1:
                        gridAdapteCrossS.objects.get(posit).status = 1;
                        gridAdapteCrossS.notifyDataSetChanged();
                        break;
                    case 2:
                        gridAdapteCrossM.objects.get(posit).status = 1;
                        gridAdapteCrossM.notifyDataSetChanged();
                        break;
                    case 3:
                        gridAdapteCrossB.objects.get(posit).status = 1;
                        gridAdapteCrossB.notifyDataSetChanged();
                        break;
                }
                SelectNewCross(typ);
                SaveActiveSlot(false);
                SaveActiveSlotInput();
            }
            LoadCrossFromSlot();
            InitNewCross();
            ShowReclameBaner();
        }
    }

    /**
     * Zooming is handled entirely by CrossField.
     */
    public void zoomIn(){
        CrossField crossfield=(CrossField)findViewById(R.id.viewCrossField);
        crossfield.zoomIn();
    }
    public void zoomOut(){
        CrossField crossfield=(CrossField)findViewById(R.id.viewCrossField);
        crossfield.zoomOut();
    }

    /**
     * rid must name a view in the current layout; findViewById returns null otherwise.
     */
    public boolean isVisible(int rid) {
        return findViewById(rid).getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        boolean fl=true;
        if (fl && gb_Victory && isVisible(R.id.lyGeneraror)) {
            fl=false;
            CloseVictoryCross();
        }
        if (fl && isVisible(R.id.lyNewCross)) {
            fl=false;
            CloseNewCrossPanel();
        }
        if (fl && isVisible(R.id.lySettings)){
            fl=false;
            CloseSettingsPanels();
        }
        if (fl && isVisible(R.id.lyRating)){
            fl = false;
            CloseRatingPanel();
        }
        if (fl && isVisible(R.id.lyHelp)) {
            fl=false;
            CloseHelpPanels();
        }
        if (fl && (isVisible(R.id.lyControlHints)
                ||
                    (isVisible(R.id.lyControlListWord) && gb_actS_orient==1 )
                )
            ) {
            fl=false;
            ShowAnimationControlPanel(null);
        }
        if (fl && isVisible(R.id.lyQuestion)) {
            fl=false;
            SelectWord(-1);
            CrossField crf=(CrossField)findViewById(R.id.viewCrossField);
            crf.SetSelectWord(-1,true);
        }
        if (fl && isVisible(R.id.lyGame)){
            fl=false;
            CloseGamePanel();
            if (gb_Victory) CloseVictoryCross();
        }
        if (fl) {
            finish();
        }
    }

    @Override
    public void onResume() {  // After a pause OR at startup
        super.onResume();
        Appodeal.onResume(this, 4);
    }

    @Override
    public void onDestroy() {
        sp.release();
        super.onDestroy();
    }
}
