/*
 * A panel that inflates a list with a close button and a drag bar above it, lets the user resize
 * the list by dragging the bar, and shows or hides all three together. Optional show and hide
 * listeners are told about these changes. The constructors that take attributes inflate the layout
 * first and only then apply the XML attributes, because attribute handling edits the inflated
 * children's layout params. show, hide and gone all go through one helper, which calls the
 * listener before any view changes.
 */
package com.quavifen.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavifen.mobile.R;

public class OverListView extends RelativeLayout
{
	private ListView mContentView;
	private Button mCloseButton;
	private Button mDragBar;
	/**
	 * The touch y within the drag bar at finger down, used as the reference point while resizing.
	 */
	private float mOriginalY;
	private OnHideListener mOnHideListener;
	private OnShowListener mOnShowListener;
	/**
	 * True only between a drag-bar down and its matching up or cancel; move events outside that
	 * window are ignored.
	 */
	private boolean mResizing;
	
	public OverListView(Context context)
	{
		super(context);
		mOnHideListener = null;
		mOnShowListener = null;
		mResizing = false;
		
		init(context);
	}
	
	public OverListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mOnHideListener = null;
		mOnShowListener = null;
		mResizing = false;
		
		init(context);
		// Must follow init(context), since it edits the layout params of views that inflation
		// creates.
		init(attrs);
	}
	
	public OverListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mOnHideListener = null;
		mOnShowListener = null;
		mResizing = false;
		
		init(context);
		init(attrs);
	}

	public void setOnHideListener(OnHideListener onHideListener)
	{
		mOnHideListener = onHideListener;
	}

	public void setOnShowListener(OnShowListener onShowListener)
	{
		mOnShowListener = onShowListener;
	}

	/**
	 * Both item listeners forward to the inner list, so inflation must already have run, which
	 * every constructor does first.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		mContentView.setOnItemClickListener(listener);
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener)
	{
		mContentView.setOnItemLongClickListener(listener);
	}
	
	private void init(AttributeSet attrs)
	{
		ViewGroup.LayoutParams p = null;
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.OverListView);
		// A bar height of 0, also the default when the attribute is unset, leaves the inflated
		// heights alone. Otherwise both buttons take this height and the list gets the same amount
		// of top padding.
		int bar_height = typedArray.getDimensionPixelSize(R.styleable.OverListView_dragbar_height, 0);
		if (bar_height != 0)
		{
			p = mCloseButton.getLayoutParams();
			p.height = bar_height;
			mCloseButton.setLayoutParams(p);
			p = mDragBar.getLayoutParams();
			p.height = bar_height;
			mDragBar.setLayoutParams(p);
			mContentView.setPadding(0, bar_height, 0, 0);
		}
		int close_button_width = typedArray.getDimensionPixelSize(R.styleable.OverListView_close_button_width, 0);
		if (close_button_width != 0)
		{
			p = mCloseButton.getLayoutParams();
			p.width = close_button_width;
			mCloseButton.setLayoutParams(p);
		}
		// Falls back to a translucent black ARGB colour when the attribute is missing.
		int background_color = typedArray.getColor(R.styleable.OverListView_listview_background_color, 0xC7000000);
		mContentView.setBackgroundColor(background_color);
		// The default of -1 marks the attribute as absent; any other value becomes the list's
		// height through setHeight.
		int initial_height = typedArray.getDimensionPixelSize(R.styleable.OverListView_initial_height, -1);
		if (initial_height != -1)
		{
			setHeight(initial_height);
		}
		// Recycling hands the TypedArray back to the system, so it must not be read after this
		// call.
		typedArray.recycle();
	}

	private void init(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children directly to this view,
		// and the returned view is this layout itself.
		View view = layoutInflater.inflate(R.layout.over_listview, this);
		mContentView = view.findViewById(R.id.gloss);
		// A transparent cache colour hint keeps scrolling from filling the list's background
		// with a solid colour.
		mContentView.setCacheColorHint(Color.TRANSPARENT);
		mCloseButton = view.findViewById(R.id.gloss_close);
		// The close button hides the panel as INVISIBLE rather than GONE, so the panel keeps its
		// space in the parent.
		mCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hide();
			}
		});
		mDragBar = view.findViewById(R.id.gloss_drag);
		mDragBar.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						// Records the starting y and darkens both bar pieces while the finger is
						// down.
						mOriginalY = event.getY();
						mDragBar.setBackgroundColor(0xB7000000);
						mCloseButton.setBackgroundColor(0xB7000000);
						mResizing = true;
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// Cancel is handled like up, so an interrupted drag still clears the
						// highlight and stops resizing.
						mDragBar.setBackgroundColor(Color.TRANSPARENT);
						mCloseButton.setBackgroundColor(Color.TRANSPARENT);
						mResizing = false;
						break;
					case MotionEvent.ACTION_MOVE:
						if (mResizing)
						{
							ViewGroup.LayoutParams layout_params = mContentView.getLayoutParams();
							float delta_y = event.getY();
							// Moving down shrinks the list and moving up grows it. For example, a
							// down at y 40 and a move reported at y 55 take 15 pixels off the
							// height, and the float result is cast back to int, dropping any
							// fraction.
							layout_params.height -= delta_y - mOriginalY;
							mContentView.setLayoutParams(layout_params);
							mContentView.invalidate();
						}
						break;
					default:break;
				}
				// Returning true keeps the drag bar receiving the rest of the gesture.
				return true;
			}
		});
	}
	
	public void setAdapter(ListAdapter adapter)
	{
		mContentView.setAdapter(adapter);
	}
	
	public ListAdapter getAdapter()
	{
		return mContentView.getAdapter();
	}
	
	/**
	 * Changes only the inner list's height, not that of the bar or button; it relies on the list
	 * already having layout params, which inflation into this layout supplies.
	 */
	public void setHeight(int height)
	{
		ViewGroup.LayoutParams layout_params = mContentView.getLayoutParams();
		layout_params.height = height;
		mContentView.setLayoutParams(layout_params);
	}

	/**
	 * Listeners fire before any view changes, so they still see the old visibility. They fire on
	 * every call even when nothing changes, so hiding twice calls onHide twice.
	 */
	private void internalSetVisibility(int visibility)
	{
		if (visibility == View.VISIBLE)
		{
			if (mOnShowListener != null)
			{
				mOnShowListener.onShow();
			}
		}
		else if (visibility == View.INVISIBLE || visibility == View.GONE)
		{
			if (mOnHideListener != null)
			{
				mOnHideListener.onHide();
			}
		}
		// The container and each child are set separately, so the children's own states match the
		// container's.
		setVisibility(visibility);
		mContentView.setVisibility(visibility);
		mCloseButton.setVisibility(visibility);
		mDragBar.setVisibility(visibility);
	}

	public void gone()
	{
		internalSetVisibility(View.GONE);
	}

	public void show()
	{
		internalSetVisibility(View.VISIBLE);
	}
	
	public void hide()
	{
		internalSetVisibility(View.INVISIBLE);
	}
	
	public boolean isVisible()
	{
		// True if any of the three children is visible; it reads the children, not this container.
		return mContentView.getVisibility() == View.VISIBLE
				|| mCloseButton.getVisibility() == View.VISIBLE
				|| mDragBar.getVisibility() == View.VISIBLE;
	}
	
	public void setDragBarFontSize(int size)
	{
		// TextView.setTextSize treats the value as scaled pixels.
		mDragBar.setTextSize(size);
	}
}
