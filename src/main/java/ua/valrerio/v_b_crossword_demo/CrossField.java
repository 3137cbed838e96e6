/*
 * Draws a crossword grid of up to 64 by 64 cells and lets the user pan, zoom and tap it. A caller
 * sets the grid size with SetSize, fills cells through InitCellH and InitCellV, and may then call
 * BlankCell to mark gap cells; letters appear once SetVisCh or SetVirtCh is applied. Cell size is
 * the shorter side of the measured view divided by the longer grid dimension. The shared fields
 * sScale, dx and dy place every cell for both drawing and hit testing. Single taps select a word
 * and report its id to the OnCrossFieldTap listener, which must be set before the first tap;
 * double taps off letter cells re-centre the field.
 */
package ua.valrerio.v_b_crossword_demo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class CrossField
        extends View
        implements View.OnTouchListener{

    private MainActivity act= null;

    /**
     * One grid square: typ 0 is empty, 1 is a letter cell and 9 is a gap between letter cells,
     * while 100 is a temporary mark used only inside BlankCell; word ids of -1 and a vrtch of '#'
     * mean none.
     */
    class CrossCell {
        int typ = 0, vert_id = -1,
                horz_id = -1, num = -1;
        char ch = '#';
        boolean head = false, vis=false;
        char vrtch='#';

        public void SetCell(int p_typ, int p_vert_id,
                            int p_horz_id, int p_num, char p_ch,
                            boolean p_head, boolean p_vis)
        {
            typ=p_typ;
            vert_id=p_vert_id;
            horz_id=p_horz_id;
            // num keeps the larger of the old and new values, and head and vis can only be
            // switched on, so a cell shared by two words keeps them from either call; typ, the ids
            // and ch are overwritten by the later call.
            num=Math.max(p_num, num);
            ch=p_ch;
            head=p_head||head;
            vis=p_vis||vis;
            vrtch='#';
        }

        public void EmptyCell()
        {
            typ = 0;
            vert_id = -1;
            horz_id = -1;
            num = -1;
            ch = '#';
            head = false;
            vis = false;
            vrtch='#';
        }
    }

    /**
     * cross_sx and cross_sy are the active grid size; every loop stops there, so cells beyond it
     * are ignored though still allocated.
     */
    int cross_sx = 0, cross_sy = 0;
    boolean blank = true;
    int cell_size = 0;
    int mWidth;
    int mHeight;
    final int CROSS_MX = 64;
    final int CROSS_MY = 64;
	
    /**
     * The tapped cell and the highlighted horizontal or vertical word id, each -1 when nothing is
     * selected.
     */
    int sel_cell_x = -1, sel_cell_y = -1,
		sel_id_h = -1, sel_id_v =-1;
	
    CrossCell[][] cross = new CrossCell[CROSS_MX][CROSS_MY];
	
    private final GestureDetector detector;

    private OnCrossFieldTap listener;
    public interface OnCrossFieldTap {
        void onCrossFieldTapping(int idw);
    }
    public CrossField setOnClickListener(OnCrossFieldTap onTapListener){
        this.listener = onTapListener;
        return this;
    }

    public CrossField(Context c) {
        this(c, null);
    }

    public CrossField (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Pixel offset of the grid's top-left corner inside the view, changed by panning and zooming.
     */
    int dx=0, dy=0;

    public CrossField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        for (int i = 0; i < CROSS_MX; i++)
            for (int j = 0; j < CROSS_MY; j++)
                 cross[i][j] = new CrossCell();

        sel_cell_x = -1;
        sel_cell_y = -1;
        sel_id_h = -1;
        sel_id_v = -1;

        detector = new GestureDetector(context, new MyGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(context, new MyScaleGestureListener());

        // This runs before measuring, when sizes are still 0, so it only sets sScale to 1 and the
        // offsets to 0; without it sScale would stay 0 and every zoom step would multiply 0.
        centerField();

        invalidate();
    }

    /**
     * Измерение данных
     */
    private int measure(int measureSpec){
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        // UNSPECIFIED gives 200 px; AT_MOST and EXACTLY both take the full size offered.
        if (specMode == MeasureSpec.UNSPECIFIED) {
            result = 200;
        }else{
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = measure(widthMeasureSpec);
        mHeight = measure(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);

        // cell_size is recomputed on every measure pass, but dx and dy are not re-centred here.
        CalculateSizes();
    }

    public void SetSize(int n, int m)
	{
        cross_sx=n;
        cross_sy=m;
        sel_cell_x = -1;
        sel_cell_y = -1;
        sel_id_h = -1;
        sel_id_v = -1;

        // n and m must not exceed 64, or this loop indexes past the array. Only cells inside the
        // new size are cleared.
        for (int i = 0; i < cross_sx; i++) {
            for (int j = 0; j < cross_sy; j++) {
                cross[i][j].EmptyCell();
            }
        }

        CalculateSizes();
        // Example: in a 400x300 view a 10x8 grid gets cell_size 300/10 = 30, dx (400-300)/2 = 50
        // and dy (300-240)/2 = 30.
        centerField();
    }

    /**
     * Кординаты ячейки
     */
    public void InitCellH(int p_x, int p_y, int p_typ,
                          int p_horz_id, int p_num,
                          char p_ch, boolean p_head, boolean p_vis)
	{
        // The cell's current vert_id is passed back in, so calling InitCellH and InitCellV on the
        // same cell records both words.
        cross[p_x][p_y].SetCell(p_typ, cross[p_x][p_y].vert_id,
                p_horz_id, p_num, p_ch, p_head, p_vis);
	}

    public void InitCellV(int p_x, int p_y, int p_typ,
                          int p_vert_id, int p_num,
                          char p_ch, boolean p_head, boolean p_vis)
	{
        cross[p_x][p_y].SetCell(p_typ, p_vert_id,
                cross[p_x][p_y].horz_id, p_num, p_ch, p_head, p_vis);
	}

    public void SetBlankCell(boolean vls)
	{
        blank=vls;
	}
	
	public void SetVirtCh(int p_x, int p_y, char p_ch)
	{
		cross[p_x][p_y].vrtch=p_ch;
	}
	
	public void SetVisCh(int p_x, int p_y)
	{
		cross[p_x][p_y].vis=true;
	}
	
	public boolean GetVisCh(int p_x, int p_y)
	{
	 return cross[p_x][p_y].vis;	
	}
	
	public void ClearAllVirtCh()
	{
        for (int i = 0; i < cross_sx; i++)
            for (int j = 0; j < cross_sy; j++)
              cross[i][j].vrtch='#';
	}

    /**
     * Blank cel
     */
	public void BlankCell() {
		// A column pass marks empty cells between the first and last letter cell of each column as
		// 100; a row pass turns marks inside each row's letter span into 9; a last pass resets
		// leftover marks to 0. A gap is thus an empty cell enclosed by letters both vertically and
		// horizontally. In a column without letters mn stays cross_sy and mx stays 0, so the
		// marking loop does nothing.
		int mn,mx;

		int i, j;
		for (i = 0; i < cross_sx; i++)
		  {
			mx = 0;
			mn = cross_sy;

			for (j = 0; j < cross_sy; j++)
			  if (cross[i][j].typ == 1)
				{
				  if (j < mn)
					mn = j;
				  if (j > mx)
					mx = j;
				}
			for (j = mn; j <= mx; j++)
			  if (cross[i][j].typ == 0)
				cross[i][j].typ = 100;
		  }
		for (j = 0; j < cross_sy; j++)
		  {
			mx = 0;
			mn = cross_sx;

			for (i = 0; i < cross_sx; i++)
			  if (cross[i][j].typ == 1)
				{
				  if (i < mn)
					mn = i;
				  if (i > mx)
					mx = i;
				}
			for (i = mn; i <= mx; i++)
			  if (cross[i][j].typ == 100)
				cross[i][j].typ = 9;
		  }
		for (i = 0; i < cross_sx; i++)
		  for (j = 0; j < cross_sy; j++)
			if (cross[i][j].typ == 100)
			  cross[i][j].typ = 0;
	  }

    /**
     * Расчёт размера ячейки
	 */
    private void CalculateSizes() {
        // Integer division truncates the size, and a 0 by 0 grid yields cell_size 0 rather than
        // dividing by zero.
        int mn = Math.min(mWidth, mHeight);
        int ss=Math.max(cross_sx, cross_sy);
        cell_size=0;
        if(ss!=0)
            cell_size=mn / ss;
    }

    public boolean IsNotCell(float x, float y)
    {
        // The same zoomed size as onDraw, truncated the same way, so hits match what is drawn.
        int cell_size1 = (int)(cell_size*sScale);

        int tmpx = -1, tmpy = -1;
        for (int i = 0; i < cross_sx; i++)
            for (int j = 0; j < cross_sy; j++)
            {
                int x0 = i * cell_size1 + dx;
                int y0 = j * cell_size1 + dy;
                int x1 = i * cell_size1 + cell_size1 + dx;
                int y1 = j * cell_size1 + cell_size1 + dy;

                // Bounds are strict, so a point exactly on a grid line hits no cell.
                if (x > x0 && x1 > x && y > y0 && y1 > y)
                {
                    tmpx = i;
                    tmpy = j;
                }
            }

        if(tmpx>=CROSS_MX)
            tmpx=-1;
        if(tmpy>=CROSS_MY)
            tmpy=-1;

        boolean res=true;

        // Returns false only for a hit on a cell whose typ is neither 0 nor 9; points off the grid
        // and on empty or gap cells return true.
        if(tmpx>-1&&tmpy>-1)
        if (cross[tmpx][tmpy].typ!=0&&
                cross[tmpx][tmpy].typ!=9)
            res=false;
        else
            res=true;

        return res;
    }

	public void SetSelectWord(int id, boolean isH )
    {
        if(isH)
        {
            sel_id_h = id;
            sel_id_v = -1;
            // Clearing the tapped cell makes the next tap on any cell count as a first tap in
            // SelectWord.
            sel_cell_x = -1;
            sel_cell_y = -1;
        }
        else
        {
            sel_id_v = id;
            sel_id_h = -1;
            sel_cell_x = -1;
            sel_cell_y = -1;
        }

        invalidate();
    }


	public void SelectWord(float x, float y)
	{
        int cell_size1 = (int)(cell_size*sScale);

        int tmpx = -1, tmpy = -1;
		for (int i = 0; i < cross_sx; i++)
		for (int j = 0; j < cross_sy; j++)
		 {
		  int x0 = i * cell_size1+dx;
		  int y0 = j * cell_size1+dy;
		  int x1 = i * cell_size1 + cell_size1+dx;
		  int y1 = j * cell_size1 + cell_size1+dy;

		  if (x > x0 && x1 > x&& y > y0 && y1 > y)
			{
              tmpx = i;
              tmpy = j;
			}
		 }

        if(tmpx>=CROSS_MX)
            tmpx=-1;
        if(tmpy>=CROSS_MY)
            tmpy=-1;

        // The previous cell is kept to recognise a repeated tap on the same cell.
        int old_x = sel_cell_x;
        int old_y = sel_cell_y;

        sel_cell_x = tmpx;
        sel_cell_y = tmpy;

        if (sel_cell_x > -1 && sel_cell_y > -1)
         {
          int old_h=sel_id_h;
          int old_v=sel_id_v;

          // Where two words cross, the horizontal one is chosen on a first tap. Example: a cell
          // with horz_id 2 and vert_id 5 selects 2; a second tap finds old_h 2 and switches to 5;
          // a third finds old_h -1 and switches back to 2.
          sel_id_h = cross[sel_cell_x][sel_cell_y].horz_id > -1 ? cross[sel_cell_x][sel_cell_y]
 				 .horz_id : -1;
          sel_id_v = cross[sel_cell_x][sel_cell_y].vert_id > -1 ? cross[sel_cell_x][sel_cell_y]
			  .vert_id : -1;

          // повторный тап по ячейке на пересечении слов переключает направление
          if(old_x==sel_cell_x && old_y==sel_cell_y && sel_id_h>-1 && sel_id_v>-1)
          {
            if(old_h>-1)
                sel_id_h=-1;
            else
                sel_id_v=-1;
          }
          else if (sel_id_h>-1 && sel_id_v>-1)
                sel_id_v = -1;
         }
		else 
		 {
		  sel_id_h = -1;
		  sel_id_v = -1;
		 }

        // At most one id is still set here; -1 is reported for taps off any word, and the listener
        // is called in every case.
        int res=-1;
        if(sel_id_h>-1)
            res=sel_id_h;
        if(sel_id_v>-1)
            res=sel_id_v;

        listener.onCrossFieldTapping(res);

		return;
	}

    private final ScaleGestureDetector scaleGestureDetector;
    float sScale;

    public int scaled(float pivot, float scale, int coordinate) {
        // The pivot point stays fixed on screen. Example: dx 50, pivot 200, scale 1.2 gives 50 +
        // (50-200)*0.2 = 20.
        float res = coordinate + (coordinate - pivot) * (scale - 1f);
        return (int) res;
    }



    /**
    * Обработка касания экрана
    */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        this.detector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Zooms out by 0.8 around the view centre, never below the fitted scale 1. zoomIn zooms in by
     * 1.2. Both refuse a zoomed cell that reaches a third of the shorter side.
     */
    public void zoomOut()
    {
        int fx=mWidth/2;
        int fy=mHeight/2;

        float nScale=sScale*0.8f;

        if((((int)(cell_size*nScale))<Math.min(mWidth/3,mHeight/3))&& nScale>=1f) {
            sScale=nScale;

            dx = scaled(fx, 0.8f, dx);
            dy = scaled(fy, 0.8f, dy);

            invalidate();
        }
    }

    public void zoomIn()
    {
        int fx=mWidth/2;
        int fy=mHeight/2;

        float nScale=sScale*1.2f;

        // Example: with cell_size 30 in a 400x300 view the limit is 100 px, so sScale can grow
        // only while (int)(30*nScale) stays below 100, about 3.3.
        if((((int)(cell_size*nScale))<Math.min(mWidth/3,mHeight/3))&& nScale>=1f) {
            sScale=nScale;

            dx = scaled(fx, 1.2f, dx);
            dy = scaled(fy, 1.2f, dy);

            invalidate();
        }
    }

    public void centerField()
    {
        sScale=1f;
        // With sScale 1 the grid fits the shorter side, so these offsets centre it and are never
        // negative.
        dx = (int) (mWidth - sScale * cell_size * cross_sx) / 2;
        dy = (int) (mHeight - sScale * cell_size * cross_sy) / 2;
    }

    /**
     * Масштабирование двумя пальцами
     */
    private class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleDetector)
        {
            // The factor is relative to the previous scale event, so it is multiplied into sScale,
            // and the offsets are scaled by the same factor about the focus.
            float scaleFactor = scaleDetector.getScaleFactor();
            float nScale = scaleFactor * sScale;

            // Same limits as zoomOut and zoomIn, but the pinch focus is the fixed point.
            if((cell_size*nScale<Math.min(mWidth/3,mHeight/3))&& nScale>=1f) {
                sScale=nScale;

                float focusX = scaleDetector.getFocusX();
                float focusY = scaleDetector.getFocusY();

                dx = scaled(focusX, scaleFactor, dx);
                dy = scaled(focusY, scaleFactor, dy);

                invalidate();
            }
            return true;
        }
    }

    /**
     * Для работы с jestures
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // distanceX and distanceY are the previous position minus the current one, so they are
            // subtracted to move the grid with the finger.
            dx = dx - (int) distanceX;
            dy = dy - (int) distanceY;

            // на экране должно оставаться не меньше полутора ячеек поля
            float cel_vis = 1.5f;

            // Example: sScale 1, cell_size 30, cross_sx 10 keeps dx between -255 (30*8.5) and
            // mWidth - 75 (30*2.5).
            if(dx + (int)(sScale * cell_size * (cross_sx - cel_vis)) < 0)
                dx = -(int)(sScale * cell_size * (cross_sx - cel_vis));
            if(dx > mWidth - (int)(sScale * cell_size * (1f + cel_vis)))
                dx = mWidth - (int)(sScale * cell_size * (1f + cel_vis));

            if(dy + (int)(sScale * cell_size * (cross_sy - cel_vis)) < 0)
                dy = -(int)(sScale * cell_size * (cross_sy - cel_vis));
            if(dy > mHeight - (int)(sScale * cell_size * (1f + cel_vis)))
                dy = mHeight - (int)(sScale * cell_size * (1f + cel_vis));

            invalidate();
            return true;
        }

        // однократное нажатие и отпускание
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event)
        {
            float X = event.getX();
            float Y = event.getY();

            SelectWord(X,Y);

            invalidate();
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event)
        {
            float X = event.getX();
            float Y = event.getY();

            // Re-centres only when the second tap lands off a letter cell, so a double tap inside
            // a word leaves the zoom as it is.
            if(IsNotCell(X,Y))
                centerField();

            invalidate();
            return true;
        }
    }

    public Paint addPaint(int p_color, float p_width, Paint.Style p_style) {
        Paint res = new Paint();
        res.setAntiAlias(true);
        res.setDither(true);
        res.setColor(p_color);
        res.setStrokeWidth(p_width);
        res.setStyle(p_style);
        return res;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cell_size1 = (int)(cell_size*sScale);

        Paint pntBackCell=addPaint(Color.WHITE, 2, Paint.Style.FILL_AND_STROKE);
        Paint pntBordCell=addPaint(Color.BLACK, 2, Paint.Style.STROKE);
        Paint pntSelCell=addPaint(Color.rgb(193, 220, 187), 2, Paint.Style.FILL);
        Paint pntSelWord=addPaint(Color.rgb(193, 220, 187), 2, Paint.Style.FILL);
        Paint pntText=addPaint(Color.BLACK, 2,  Paint.Style.FILL_AND_STROKE);

        pntText.setTextSize(46);
        pntText.setTextScaleX(1.f);
        pntText.setTextAlign(Paint.Align.CENTER);

        String testTXT=getContext().getString(R.string.etalon_letter);
        Rect mTextRct = new Rect();
        pntText.getTextBounds(testTXT, 0, 1, mTextRct);
        float mTextWidth = pntText.measureText(testTXT);

        // подгонка размера шрифта под размер ячейки
        float ntextsize=cell_size1*pntText.getTextSize()/mTextWidth*1.3f;
        pntText.setTextSize(ntextsize);
        pntText.getTextBounds(testTXT, 0, testTXT.length(), mTextRct);
        mTextWidth = pntText.measureText(testTXT);

        // If half the text's height above the baseline plus its depth below reaches half the cell,
        // the size is reduced by that overflow.
        if(cell_size1/2<=Math.abs(mTextRct.top)/2+ Math.abs(mTextRct.bottom)) {
            float dlt_Cell=(Math.abs(mTextRct.top)/2+Math.abs(mTextRct.bottom))-cell_size1/2;
            ntextsize = (cell_size1 - dlt_Cell) * pntText.getTextSize() / mTextWidth;
            pntText.setTextSize(ntextsize);
        }


        // Gap cells are filled black when blank is set and are invisible otherwise.
        Paint pntFonCnt=addPaint(blank? Color.BLACK : Color.TRANSPARENT,2,Paint.Style.FILL_AND_STROKE);


        for (int i = 0; i < cross_sx; i++) {
        for (int j = 0; j < cross_sy; j++) {
                int x0 = i * cell_size1 + dx;
                int y0 = j * cell_size1 + dy;
                int x1 = i * cell_size1 + cell_size1+dx;
                int y1 = j * cell_size1 + cell_size1+dy;

                // typ 1 cells are drawn, gap cells are filled (black when blank is set) and
                // empty cells show the view background.
                switch(cross[i][j].typ)
                     {
                      case 0:
                        break;
                      case 9:
                        canvas.drawRect(x0, y0, x1, y1, pntFonCnt);
                        break;
                      case 1:

                        // Fills go background, word highlight, tapped-cell highlight, then border,
                        // so the border stays visible over both highlights, which share one
                        // colour.
                        canvas.drawRect(x0, y0, x1, y1, pntBackCell);
                        String txt;

                         if((cross[i][j].horz_id==sel_id_h&&sel_id_h>-1)|| (cross[i][j].vert_id==sel_id_v&&sel_id_v>-1))
                          canvas.drawRect(x0, y0, x1, y1, pntSelWord);

                         if(i==sel_cell_x&&j==sel_cell_y)
                          canvas.drawRect(x0, y0, x1, y1, pntSelCell);

                         canvas.drawRect(x0, y0, x1, y1, pntBordCell);

                         // A shown letter, in blue, takes precedence over a typed letter, in
                         // black.
                         if(cross[i][j].vis)
                         {
                             pntText.setColor(Color.rgb(42, 42, 146));
                             txt = (""+cross[i][j].ch);
                             pntText.getTextBounds(txt, 0, 1, mTextRct);
                             float mTextHeight1 = Math.abs(mTextRct.top);
                             // Baseline at y0 + cell - (cell - h)/2 centres the glyph's height
                             // above the baseline: with cell 60 and h 40 the baseline is at y0 +
                             // 50 and the glyph top at y0 + 10.
                             canvas.drawText(txt, x0 + cell_size1 / 2, y0 + cell_size1 - (cell_size1-mTextHeight1)/2, pntText);
                         }
                         else if(cross[i][j].vrtch!='#')
                         {
                             pntText.setColor(Color.BLACK);
                             txt = (""+cross[i][j].vrtch);
                             pntText.getTextBounds(txt, 0, 1, mTextRct);
                             float mTextHeight1 = Math.abs(mTextRct.top);
                             canvas.drawText(txt, x0 + cell_size1/2, y0 + cell_size1 - (cell_size1-mTextHeight1)/2, pntText);
                         }
                       break;
                   }
                }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only redraws; the view's own gestures are handled in onTouchEvent.
        invalidate();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
