/*
 * A TextView that paints its own rounded background before drawing its text. In state 1 it draws a
 * light track and covers the finished part in header_bg. Any other state draws a solid header_bg
 * button. setProgressText updates the label and the bar together.
 */
package com.example.insai.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.example.insai.R;

/**
 * 带进度的按钮：状态0为普通按钮，状态1为进度条（已完成部分深色，其余浅色），文字居中
 */
public class AnimDownloadProgressButton extends TextView {
	private int state;
	private float progress;
	private float buttonRadius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public AnimDownloadProgressButton(Context context) {
		this(context, null);
	}

	public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		// Default corner radius of 4 dp converted to pixels.
		buttonRadius = getResources().getDisplayMetrics().density * 4;
	}

	public void setState(int state) {
		this.state = state;
		invalidate();
	}

	public void setProgress(float progress) {
		// The value is stored as given; onDraw caps the filled width at 100 percent.
		this.progress = progress;
		invalidate();
	}

	/**
	 * 文字为text加百分比，如"下载中45%"
	 */
	public void setProgressText(String text, float progress) {
		// The cast truncates, so a progress of 45.9 is shown as 45%.
		setText(text + (int) progress + "%");
		setProgress(progress);
	}

	public void setCurrentText(String text) {
		setText(text);
	}

	public String getCurrentText() {
		return getText().toString();
	}

	public void setButtonRadius(float buttonRadius) {
		this.buttonRadius = buttonRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = getResources().getColor(R.color.header_bg);
		rect.set(0, 0, getWidth(), getHeight());
		if (state == 1) {
			paint.setColor(Color.parseColor("#90CAF9"));
			canvas.drawRoundRect(rect, buttonRadius, buttonRadius, paint);
			canvas.save();
			// The full rounded rectangle is clipped to the finished fraction of the width, so the
			// left corners stay round. At progress 45 on a 200-pixel button, the clip ends at x
			// 90.
			canvas.clipRect(0, 0, getWidth() * Math.min(progress, 100) / 100, getHeight());
			paint.setColor(color);
			canvas.drawRoundRect(rect, buttonRadius, buttonRadius, paint);
			canvas.restore();
		} else {
			paint.setColor(color);
			canvas.drawRoundRect(rect, buttonRadius, buttonRadius, paint);
		}
		// Called last so the label is drawn over the background.
		super.onDraw(canvas);
	}
}
