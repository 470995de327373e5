/*
 * Custom View that holds the pointer's position and two flags. onDraw paints an anti-aliased dot
 * of radius 12 at that position, in one colour when active and another otherwise.
 */
package com.tormeren.ctrlsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

// The overlay's pointer: a dot, red while active, nothing while hidden
public class PointerView extends View {
	static final float RADIUS = 12;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int x;
	private int y;
	private boolean visible;
	private boolean active;

	public PointerView(Context context, ServicePointer service) {
		super(context);
	}

	public void moveTo(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean isPointerVisible() {
		return visible;
	}

	public void setPointerVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isPointerActive() {
		return active;
	}

	public void setPointerActive(boolean active) {
		this.active = active;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A hidden pointer draws nothing, but its position and active flag keep their values for
		// when it is shown again.
		if (!visible) {
			return;
		}
		paint.setColor(active ? 0xffe63946 : 0xff2a9df4);
		canvas.drawCircle(x, y, RADIUS, paint);
	}
}
