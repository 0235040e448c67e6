// Stand-in for the SlidingMenu library: a left and a secondary (right) menu behind the content,
// opened by toggle() or by a horizontal swipe; no animation.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mMenu = frame(), mSecondary = frame(), mContent = frame();
	private final int mSlop;
	private int mMode, mTouchMode, mShadowWidth, mOffset;
	private Drawable mShadow, mSecondaryShadow;
	private float mFade, mDownX, mDownY;
	private boolean mDragging;
	/** 1: menu open, -1: secondary menu open, 0: content shown */
	private int mOpen;

	public SlidingMenu(Context context) {
		super(context);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		show(0);
	}

	private FrameLayout frame() {
		FrameLayout f = new FrameLayout(getContext());
		addView(f);
		return f;
	}

	private void inflate(FrameLayout frame, int layout) {
		frame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layout, frame);
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	public void setMenu(int layout) {
		inflate(mMenu, layout);
	}

	public void setSecondaryMenu(int layout) {
		inflate(mSecondary, layout);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadow = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		mOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) mMenu.getLayoutParams()).rightMargin = mOffset;
		((LayoutParams) mSecondary.getLayoutParams()).leftMargin = mOffset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFade = degree;
	}

	public void toggle() {
		mOpen = mOpen == 0 ? 1 : 0;
		show(mOpen * range());
	}

	private int range() {
		return Math.max(getWidth() - mOffset, 0);
	}

	// Lowest and highest state a swipe can reach from the current one.
	private int lo() {
		return Math.max(mOpen - 1, mMode == LEFT_RIGHT ? -1 : 0);
	}

	private int hi() {
		return Math.min(mOpen + 1, 1);
	}

	private void show(float x) {
		mContent.setTranslationX(x);
		mMenu.setVisibility(x > 0 || mOpen == 1 ? VISIBLE : INVISIBLE);
		mSecondary.setVisibility(x < 0 || mOpen == -1 ? VISIBLE : INVISIBLE);
		// Fading here lowers the menus' alpha, whereas the library draws a darkening layer over
		// the menu.
		float alpha = 1 - mFade * (1 - Math.abs(x) / Math.max(range(), 1));
		mMenu.setAlpha(alpha);
		mSecondary.setAlpha(alpha);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		show(mOpen * range());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return drag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return drag(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN && mTouchMode == TOUCHMODE_FULLSCREEN;
	}

	private boolean drag(MotionEvent ev) {
		// With any touch mode but full screen, this stub ignores swipes; in the library,
		// TOUCHMODE_MARGIN still opens a menu by a swipe from the screen edge.
		if (mTouchMode != TOUCHMODE_FULLSCREEN)
			return false;
		float dx = ev.getX() - mDownX;
		int r = range();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY))
				mDragging = true;
			if (mDragging)
				show(Math.max(lo() * r, Math.min(hi() * r, mOpen * r + dx)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				mOpen = dx > 0 ? hi() : lo();
				show(mOpen * r);
				return true;
			}
		}
		return mDragging;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = mContent.getTranslationX();
		Drawable d = x > 0 ? mShadow : mSecondaryShadow;
		if (x != 0 && d != null) {
			int left = (int) (x > 0 ? x - mShadowWidth : x + getWidth());
			d.setBounds(left, 0, left + mShadowWidth, getHeight());
			d.draw(canvas);
		}
	}
}
