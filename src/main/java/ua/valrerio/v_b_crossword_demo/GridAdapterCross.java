/*
 * Adapter that feeds a grid with one cell per crossword entry from the list it is given. Each cell
 * shows its 1-based number, a background colour chosen by the type passed in, and the entry's
 * status. Cells reuse recycled views.
 */
package ua.valrerio.v_b_crossword_demo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class GridAdapterCross extends BaseAdapter {
	
	Context ctx;
	LayoutInflater lInflater;
	/**
	 * The list is stored as given, so the count and the cells follow its current contents.
	 */
	ArrayList<MainActivity.CrossWordInfo> objects;
	/**
	 * Chooses the cell background: 2 gives blue, 3 gives red, and any other value gives colour 0,
	 * which is transparent.
	 */
	int type;

	
	public GridAdapterCross(Context context, ArrayList<MainActivity.CrossWordInfo> cross,int typ) {
		ctx = context;
		objects = cross;
		this.type = typ;
		lInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is the position itself.
		return position;
	}


	// пункт списка
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflate only when no recycled view is offered; a reused view keeps the previous
			// cell's values.
			view = lInflater.inflate(R.layout.gridcell, parent, false);
		}
		
		MainActivity.CrossWordInfo p = (MainActivity.CrossWordInfo) getItem(position);
		
		TextView ttt=((TextView) view.findViewById(R.id.text1));
		        // Position 0 shows "1.".
		        ttt.setText(String.valueOf(position+1)+".");
		
		ProgressBar imP=(ProgressBar)view.findViewById(R.id.progressBarPencil);
		ImageView imO=(ImageView)view.findViewById(R.id.imOk);
		TextView txP=(TextView)view.findViewById(R.id.txtPercent);
		FrameLayout lybk=(FrameLayout)view.findViewById(R.id.lyBacks);
		
		int cl=0;
		if(type==2) cl=Color.rgb(0, 165, 200);
		if(type==3) cl=Color.rgb(255, 0, 0);
		lybk.setBackgroundColor(cl);
		
		switch (p.status) {
		// Each case sets the visibility of all three indicators, so a recycled view does not keep
		// the old entry's state.
		case 0:
			imP.setVisibility(View.GONE);
			imO.setVisibility(View.GONE);
			txP.setVisibility(View.GONE);
			break;
		case 1:
			// The same progress value drives the bar and the text, so 40 shows "40%".
			imP.setProgress(p.progress);
			imP.setVisibility(View.VISIBLE);
			imO.setVisibility(View.GONE);
			txP.setVisibility(View.VISIBLE);
			txP.setText(String.valueOf(p.progress)+"%");
			break;
		case 2:
			imP.setVisibility(View.GONE);
			imO.setVisibility(View.VISIBLE);
			txP.setVisibility(View.GONE);
			break;
		}
		return view;
	}

}
