/*
 * A progress bar that draws a white label, the loading text plus a whole percentage, centred over
 * the bar. setProgress rebuilds the label before passing the value on, and onDraw draws the bar
 * first and the label on top. Every constructor calls initText, so mPaint exists before any
 * drawing.
 */
package com.daldenia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class WmProgress extends ProgressBar {
	Paint mPaint;
	String text;
	
	public WmProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		System.out.println("2");
		initText();
	}

	public WmProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		System.out.println("3");
		initText();
	}

	public WmProgress(Context context) {
		super(context);
		System.out.println("1");
		initText();
	}

	@Override
	public synchronized void setProgress(int progress) {
		// The label is rebuilt first so that the redraw the base class requests shows the new
		// value.
		setText(progress);
		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);

		// Center the text inside the bar
		int x = getWidth() / 2 - rect.centerX();
		// Text bounds are measured from the baseline, so subtracting their centre centres the
		// glyphs. For example, a bar 100 high with bounds top -30 and bottom 0 gives a centreY of
		// -15 and a baseline y of 65.
		int y = getHeight() / 2 - rect.centerY();
		canvas.drawText(text, x, y, mPaint);

	}
	
	private void initText(){
		mPaint = new Paint(); // 新建一个画笔
		mPaint.setColor(Color.WHITE); // 设置画笔颜色
		mPaint.setTextSize(40.0f); // 设置字体大小
	}
	
	private void setText(){
		setText(getProgress());
	}

	private void setText(int progress){

		// Integer division truncates: progress 37 with max 200 gives 3700 / 200 = 18.
		int i = progress * 100 / getMax();         

		text = getContext().getString(R.string.loading)+"("+String.valueOf(i)+"%)"; // 设置你心仪的文字
	}
}
