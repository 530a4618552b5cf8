/*
 * A TextView that highlights a range of its text with a background-colour span, then removes that
 * span either at once or after a delay by posting a task to the view's message queue. setSelection
 * records the newest span, so removeCurrentSelection can take it off later, while removeSelection
 * works on any span passed in. The nested handle class hosts itself in a popup window sized to a
 * cursor drawable and tracks whether a finger is dragging it. The controller creates a start
 * handle and an end handle from the same drawable resource.
 */
package com.quavifen.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavifen.mobile.R;

public class JadeTextView extends TextView
{
	/**
	 * Span added by the latest setSelection call, or null before the first call; an earlier span
	 * stays on the text when a newer one is recorded here.
	 */
	BackgroundColorSpan mCurrentSelection;
	
	public JadeTextView(Context context)
	{
		super(context);
	}
	
	public JadeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public JadeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * The view's text must be Spannable, or the cast below throws ClassCastException.
	 */
	public void setSelection(int color, int start, int length, int duration)
	{
		// A start equal to the text length is accepted and gives an empty range.
		if (start > getText().length())
		{
			throw new IllegalArgumentException("The starting offset \"" + start + "\" is greater than the length of the text");
		}
		// Clamps the end to the text length: for text of length 10, start 7 and length 5 give end
		// 10.
		int end = (start + length) > getText().length() ? getText().length() : start + length;		
		// SPAN_INCLUSIVE_INCLUSIVE, set below, makes text inserted at either edge of the range
		// join the highlight.
		mCurrentSelection = new BackgroundColorSpan(color);
		((Spannable) getText()).setSpan(mCurrentSelection, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// A positive duration schedules automatic removal; zero or a negative value leaves the
		// highlight until it is removed by hand.
		if (duration > 0)
		{
			removeSelection(mCurrentSelection, duration);
		}
	}

	/**
	 * Before any setSelection call the recorded span is null; the removal is posted with no delay,
	 * so it runs on a later turn of the message queue, not before this returns.
	 */
	public void removeCurrentSelection()
	{
		removeSelection(mCurrentSelection, 0);
	}

	/**
	 * Removal is always deferred by postDelayed, even with delay 0, and acts on whatever text the
	 * view holds when the task runs.
	 */
	public void removeSelection(final BackgroundColorSpan selection, int delay)
	{
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				((Spannable) getText()).removeSpan(selection);
			}
		};
		postDelayed(runnable, delay);
	}

	public void showSelectionCursors()
	{
		
	}

	/**
	 * A small view placed inside its own PopupWindow, so it can be positioned independently of the
	 * text view's bounds.
	 */
	private class CursorHandle extends View
	{
		
		private final PopupWindow mCursorContainer;
		private Drawable mCursorDrawable;
		private View mParent;
		private int mPositionX;
		private int mPositionY;
		private boolean mIsDragging;
		
		public CursorHandle(Context context, Drawable cursorDrawable)
		{
			super(context);
			
			mCursorDrawable = cursorDrawable;
			
			mCursorContainer = new PopupWindow(getContext());
			// Split touch lets separate popups each receive their own pointer, and turning off
			// clipping allows the popup to extend past the screen edges.
			mCursorContainer.setSplitTouchEnabled(true);
			mCursorContainer.setClippingEnabled(false);
			mCursorContainer.setContentView(this);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{			
			// Sized exactly to the cursor drawable's intrinsic width and height.
			setMeasuredDimension(mCursorDrawable.getIntrinsicWidth(), mCursorDrawable.getIntrinsicHeight());
		}
		
		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Dragging starts on finger down and ends on up or cancel; returning true claims the
			// whole gesture, so the later events keep arriving here.
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					mIsDragging = true;
					break;
				case MotionEvent.ACTION_UP:
					mIsDragging = false;
					break;
				case MotionEvent.ACTION_CANCEL:
					mIsDragging = false;
					break;
			}
			return true;
		}
		
		public boolean isDragging()
		{
			return mIsDragging;
		}
		
		public boolean isShowing()
		{
			return mCursorContainer.isShowing();
		}
		
		public void show()
		{
			if (isShowing())
			{
				
			}
		}
		
		public void dismiss()
		{
			// The popup is closed before the detach step runs.
			mCursorContainer.dismiss();
			onDetached();
		}
		
		private void onDetached()
		{
			
		}
		
		public void updatePosition()
		{
			
		}
	}
	
	/**
	 * Controllers also receive touch-mode changes from the view tree.
	 */
	private interface CursorController extends ViewTreeObserver.OnTouchModeChangeListener
	{
		public void show();
		public void hide();
		public void onDetached();
	}
	
	private class SelectionCursorController implements CursorController
	{
		private Context mContext;
		private CursorHandle mStartHandle;
		private CursorHandle mEndHandle;
		
		public SelectionCursorController(Context context)
		{
			mContext = context;
			// Both handles load the same cursor drawable resource through the given context.
			mStartHandle = new CursorHandle(mContext, mContext.getResources().getDrawable(R.drawable.cursor));
			mEndHandle = new CursorHandle(mContext, mContext.getResources().getDrawable(R.drawable.cursor));
		}
		
		@Override
		public void show()
		{	
			
		}

		@Override
		public void hide()
		{
			
		}

		@Override
		public void onDetached()
		{
			
		}

		@Override
		public void onTouchModeChanged(boolean isInTouchMode)
		{
			
		}
	}
}
