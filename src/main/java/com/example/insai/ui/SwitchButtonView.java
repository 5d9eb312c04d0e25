/*
 * Two-state switch drawn as a pill-shaped track with a white knob at one end. The state changes
 * only through setIsToggleOn, because the view handles no touch events itself.
 */
package com.example.insai.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.insai.R;

/**
 * 两态开关：开时滑块在右、底色为header_bg，关时滑块在左、底色灰。setIsToggleOn会通知监听器
 */
public class SwitchButtonView extends View {
	private boolean isToggleOn;
	private OnToggleChangeListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public interface OnToggleChangeListener {
		void onToggleChanged(boolean isOn);
	}

	public SwitchButtonView(Context context) {
		super(context);
	}

	public SwitchButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnToggleChangeListener(OnToggleChangeListener listener) {
		this.listener = listener;
	}

	public boolean getIsToggleOn() {
		return isToggleOn;
	}

	/**
	 * Redraws and notifies on every call, even when the state does not change.
	 */
	public void setIsToggleOn(boolean isToggleOn) {
		this.isToggleOn = isToggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggleChanged(isToggleOn);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		// Half the height makes the track ends fully round and puts the knob centre one radius
		// from the end. The knob is drawn 3 px smaller so a rim of track shows around it.
		float radius = height / 2;
		rect.set(0, 0, width, height);
		paint.setColor(isToggleOn ? getResources().getColor(R.color.header_bg) : Color.parseColor("#BDBDBD"));
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		float cx = isToggleOn ? width - radius : radius;
		canvas.drawCircle(cx, radius, radius - 3, paint);
	}
}
