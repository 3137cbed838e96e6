/*
 * Adapts a list of MainActivity.CrossWord entries to a ListView, filling each row from the
 * listword layout with the entry's text. Entries with id -99 act as bold-italic section headers
 * labelled with the horizontal or vertical string, chosen by orientation. Other rows are greyed
 * when input is non-zero and highlighted when their position equals the value given to
 * setSelectId. setFontSize and setSelectId only store a value, so each takes effect when getView
 * next runs. A tap on a row's inner layout is passed to the parent ListView as an item click for
 * that row's position.
 */
package ua.valrerio.v_b_crossword_demo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class BoxAdapterWord extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    ArrayList<MainActivity.CrossWord> objects;
    /**
     * Position of the highlighted row; -1 highlights none, because positions start at 0.
     */
    int idCross = -1;
    /**
     * Text size in pixels; -1 keeps the size set in the layout.
     */
    int fontSize = -1;

    BoxAdapterWord(Context context, ArrayList<MainActivity.CrossWord> cross) {
        ctx = context;
        // The list object itself is kept, not copied, so entries added to it appear once the
        // adapter is notified.
        objects = cross;
        idCross =-1;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setFontSize(int fnts) {
        fontSize = fnts;
    }

    public void setSelectId(int id) {
        idCross = id;
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes if entries before it are
        // inserted or removed.
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every branch below sets the text, colour, typeface and background;
        // otherwise a reused row would keep a previous row's header or highlight style.
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.listword, parent, false);
        }

        MainActivity.CrossWord p = getCrossWord(position);
        String countletter = "" + p.word.length() +
                (p.word.length() > 4 ? ctx
                        .getString(R.string.letter567): ctx
                        .getString(R.string.letter234));
        countletter="";
        ((TextView) view.findViewById(R.id.text1)).setText(" " + p.text + " "
                + countletter);
        if (fontSize > -1)
            ((TextView) view.findViewById(R.id.text1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        int idds=p.id;
        // Header rows replace the text set above: orientation 1 shows the horizontal label and 0
        // the vertical label.
        if(idds==-99&& p.orientation==1)
            ((TextView) view.findViewById(R.id.text1)).setText(ctx
                    .getString(R.string.horizontal));
        if(idds==-99&& p.orientation==0)
            ((TextView) view.findViewById(R.id.text1)).setText(ctx
                    .getString(R.string.vertical));

        LinearLayout lmword = (LinearLayout) view
                .findViewById(R.id.lyMWord);
        // The position stored as a tag lets the one shared listener know which row was tapped.
        lmword.setTag(Integer.valueOf(position));
        lmword.setOnClickListener(myClickList);

        if(idds==-99)
        {
            TextView ttv1 = (TextView) view.findViewById(R.id.text1);
            ttv1.setTextColor(ctx.getResources().getColor(
                    R.color.MainBtnTextColor));
            ttv1.setTypeface(null, Typeface.BOLD_ITALIC);
            ttv1.setBackgroundColor(0);
        }
        else
        {
            TextView ttv1 = (TextView) view.findViewById(R.id.text1);
            ttv1.setTextColor(ctx.getResources().getColor(
                    R.color.MainBtnTextColor));
            ttv1.setTypeface(null, Typeface.NORMAL);
            if(p.input!=0)
                ttv1.setTextColor(ctx.getResources().getColor(
                        R.color.MainBtnTextColorDisable));

            // Rows are matched by position, not by word id: after setSelectId(3) only the row at
            // position 3 gets the selection colour.
            if (position == idCross && idds!=-99)
                ttv1.setBackgroundColor(ctx.getResources().getColor(
                        R.color.SelectCrossColor));
            else
                ttv1.setBackgroundColor(0);
        }

        return view;
    }

    View.OnClickListener myClickList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast needs lyMWord to be the row's root view, so that its parent is the
            // ListView; the item id passed on is always 0.
            int tg = (Integer) v.getTag();
            ((ListView) v.getParent()).performItemClick(v, tg, 0);
            return;
        }

    };

    // слово по позиции
    MainActivity.CrossWord getCrossWord(int position) {
        return ((MainActivity.CrossWord) getItem(position));
    }

    // всегда возвращает пустой список
    ArrayList<MainActivity.CrossWord> getBox() {
        ArrayList<MainActivity.CrossWord> box = new ArrayList<MainActivity.CrossWord>();
        for (MainActivity.CrossWord p : objects) {
        }
        return box;
    }
}
