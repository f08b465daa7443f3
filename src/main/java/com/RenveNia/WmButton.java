/*
 * An image button that draws an up or down bitmap resource into a target rectangle and centres a
 * bold white label on top. A touch listener records the pressed state on down, up and cancel, then
 * invalidates the view so onDraw repaints with the matching bitmap. With no target rectangle,
 * drawing fills the whole view. The label's font size is stepped down until it fits the
 * rectangle's height.
 */
package com.RenveNia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class WmButton extends ImageView { 

	// Darkens the pressed state by shifting R, G and B down by 100
	private float ColorArray[] = {  
		   1, 0, 0, 0,-100,  
		   0, 1, 0, 0,-100,
		   0, 0, 1, 0,-100,  
		   0, 0, 0, 1, 0, };  
	
	/**
	 * Set only by setTouchDown; onDraw reads it to choose between the up and down bitmaps.
	 */
	private boolean m_bViewTouchDown = false;
	/**
	 * Null means draw into the full view bounds, recomputed on every draw.
	 */
	private RectF m_rectDst = null;
	private String m_strShow = "";
	/**
	 * Resource IDs; -1 or any value not above zero means no bitmap is drawn for that state.
	 */
	private int m_nUpBitmapID = -1;
	private int m_nDownBitmapID = -1;
	
	public WmButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);  
        initView();       
    }

    public WmButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView()
    {    	                
        setClickable(true);
        
        m_strShow = "";
        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
            	// ACTION_CANCEL means a parent took the gesture; other actions leave the pressed state
            	// unchanged.
            	if(event.getAction() == MotionEvent.ACTION_DOWN)
            		setTouchDown(true);
            	else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            		setTouchDown(false);
            	// Returning false lets the view's own touch handling still run, so click listeners
            	// set on this clickable view keep firing.
            	return false;
            }
        });
    }
    
    public WmButton(Context context, int nUpBitmapID, int nDownBitmapID, String strShow, RectF rectDst) {
        this(context, nUpBitmapID, nDownBitmapID, strShow);
        m_rectDst = rectDst;
    }
    
    public WmButton(Context context, int nUpBitmapID, int nDownBitmapID, String strShow) {
        super(context);        
        // initView clears the label, so the caller's text must be assigned after it.
        initView(); 
        m_nUpBitmapID = nUpBitmapID;
        m_nDownBitmapID = nDownBitmapID;
        m_strShow = strShow;
    }

    private void setTouchDown(boolean bTouchDown)
    {
    	m_bViewTouchDown = bTouchDown;
    	invalidate();
    }
    
    /**
     * Steps the size down by 2 from 25 until the line height plus 2 fits in h minus 6. For h = 30
     * the limit is 24. If even size 1 does not fit, size 1 stays.
     */
    public static void setMacthFontSize(Paint p, float h) {
    	float realHeight = h - VIEW_TEXT_SIZE_OFFSET;
    	int textSize = VIEW_TEXT_MAX_SIZE;
        do {  
            p.setTextSize(textSize);  
            FontMetrics fm = p.getFontMetrics();  
            // The extra 2 pixels leave a margin above the six-pixel offset.
            float textHeight = (float) Math.ceil(fm.descent - fm.ascent) + 2; 
            if (textHeight <= realHeight) {  
                break;  
            }
            textSize -= 2;
        } while (textSize > 0);  
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Paint paint = new Paint();
        RectF rectDst = m_rectDst;
        if(rectDst == null) {
        	rectDst = new RectF(0,0,this.getWidth(),this.getHeight());
        }

        paint.setAntiAlias(true);
        paint.setStrokeWidth(10);

        if(m_bViewTouchDown) {
            Bitmap bm=null;  
            BitmapDrawable bd=null;  
            // When pressed with no down bitmap, nothing is drawn here and the up bitmap is not
            // drawn either.
            if(this.m_nDownBitmapID > 0) {
            	bd=(BitmapDrawable)getResources().getDrawable(this.m_nDownBitmapID); 
            	bm=bd.getBitmap();  
            	canvas.drawBitmap(bm, null, rectDst,paint);    
            } 

            
            ColorMatrix cMatrix=new ColorMatrix();  
            cMatrix.set(ColorArray);        
            ColorMatrixColorFilter colorFilter=new ColorMatrixColorFilter(cMatrix); 
           
            // The filter is set after the bitmap is drawn, so it changes only the label; white 255
            // becomes 155 in each channel.
            paint.setColorFilter(colorFilter);        
        }
        else if(this.m_nUpBitmapID > 0) {
            Bitmap bm=null;  
            BitmapDrawable bd=null;  
            bd=(BitmapDrawable)getResources().getDrawable(this.m_nUpBitmapID);  
            bm=bd.getBitmap();  
            canvas.drawBitmap(bm, null, rectDst,paint);    
        }         

        if(!m_strShow.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);

            float floatX = rectDst.left + rectDst.width()/2;
            float floatY = rectDst.top + rectDst.height()/2;
            
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            setMacthFontSize(paint, rectDst.height());
            
            FontMetrics fm = paint.getFontMetrics();
            // This height omits the 2-pixel margin used when choosing the size.
            float textHeight = (float) Math.ceil(fm.descent - fm.ascent); 
            
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.rgb(255, 255, 255));
            
            // Centre alignment handles the horizontal axis. For the vertical axis, the baseline
            // sits half a text height below the centre, raised by 5; for a rectangle from 0 to 30
            // and a text height of 24, the baseline is at 15 + 12 - 5 = 22.
            canvas.drawText(m_strShow, floatX, floatY + textHeight/2 - 5, paint);
        }      
    }
    
    /**
     * 25 is where the size search starts; 6 is subtracted from the rectangle height before
     * fitting.
     */
    private static final int VIEW_TEXT_MAX_SIZE = 25;
	private static final int VIEW_TEXT_SIZE_OFFSET = 6;
}
