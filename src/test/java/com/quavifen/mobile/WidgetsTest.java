/*
 * Robolectric tests for the custom views and adapters: JadeTextView's timed highlights,
 * OverListView's attributes, dragging and show and hide listeners, row colours and text size in
 * two array adapters, and FileItem's icon, name and checked colours. Views are built on a bare
 * activity, and the tests drive the main looper by hand so that posted work runs only when they
 * say.
 */
package com.quavifen.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavifen.mobile.file.FileItem;
import com.quavifen.mobile.jade.MultiColorsArrayAdapter;
import com.quavifen.mobile.jade.SizeableArrayAdapter;
import com.quavifen.mobile.widget.JadeTextView;
import com.quavifen.mobile.widget.OnHideListener;
import com.quavifen.mobile.widget.OnShowListener;
import com.quavifen.mobile.widget.OverListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity as context
     * and window.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Attaches a fresh view holding the ten characters 0 to 9, kept as a Spannable so its spans
     * can be read back.
     */
    private JadeTextView textView() {
        JadeTextView view = new JadeTextView(activity);
        activity.setContentView(view);
        view.setText("0123456789", TextView.BufferType.SPANNABLE);
        return view;
    }

    /**
     * Every background colour span over the whole text; each shown selection appears as one of
     * these.
     */
    private static BackgroundColorSpan[] spans(JadeTextView view) {
        return ((Spannable) view.getText()).getSpans(0, view.length(), BackgroundColorSpan.class);
    }

    @Test
    public void jadeTextViewHighlightsARangeForAWhile() {
        JadeTextView view = textView();
        // Colour, start 8, length 5, 500 ms. The text has 10 characters, so the span is cut to end
        // at 10, covering 8 to 10 instead of 8 to 13.
        view.setSelection(0xFFFF0000, 8, 5, 500);
        BackgroundColorSpan span = spans(view)[0];
        assertEquals(8, ((Spannable) view.getText()).getSpanStart(span));
        assertEquals(10, ((Spannable) view.getText()).getSpanEnd(span));
        // At 499 ms the span is still there; one more millisecond runs the posted removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(1, spans(view).length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(0, spans(view).length);
    }

    @Test
    public void jadeTextViewRemovesTheNewestSelectionAndRejectsAStartPastTheEnd() {
        JadeTextView view = textView();
        // With duration 0, neither span is removed by time: after idling, only the newer blue one
        // is gone, taken by removeCurrentSelection.
        view.setSelection(0xFFFF0000, 0, 2, 0);
        view.setSelection(0xFF0000FF, 4, 2, 0);
        view.removeCurrentSelection();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, spans(view).length);
        assertEquals(0xFFFF0000, spans(view)[0].getBackgroundColor());
        try {
            // Start 11 lies past the ten-character text and must throw IllegalArgumentException.
            view.setSelection(0xFFFF0000, 11, 1, 0);
            throw new AssertionError("a start past the end was taken");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void overListViewReadsItsAttributesAndResizesWhenDragged() {
        // Sizes are given in px so they come back as exact pixel counts.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dragbar_height, "30px")
                .addAttribute(R.attr.close_button_width, "50px")
                .addAttribute(R.attr.listview_background_color, "#FF112233")
                .addAttribute(R.attr.initial_height, "100px").build();
        OverListView over = new OverListView(activity, attrs);
        View close = over.findViewById(R.id.gloss_close);
        View drag = over.findViewById(R.id.gloss_drag);
        ListView list = over.findViewById(R.id.gloss);
        // The dragbar height sets the close button's height, the drag bar's height and the list's
        // top padding; the close width sets only the button's width.
        assertEquals(30, close.getLayoutParams().height);
        assertEquals(50, close.getLayoutParams().width);
        assertEquals(30, drag.getLayoutParams().height);
        assertEquals(30, list.getPaddingTop());
        assertEquals(0xFF112233, ((ColorDrawable) list.getBackground()).getColor());
        assertEquals(100, list.getLayoutParams().height);

        // Down at y 50, move to y 30, up at 30: dragging up by 20 grows the list from 100 to 120
        // pixels.
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 50, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 30, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 30, 0));
        assertEquals(120, list.getLayoutParams().height);
    }

    @Test
    public void overListViewListenersFireBeforeTheViewsChange() {
        // No attributes, since only listeners and visibility are under test.
        OverListView over = new OverListView(activity, Robolectric.buildAttributeSet().build());
        final ListView list = over.findViewById(R.id.gloss);
        // Each listener records the list's visibility at the moment it fires, which shows whether
        // it runs before the views change.
        final StringBuilder seen = new StringBuilder();
        over.setOnShowListener(new OnShowListener() {
            public void onShow() {
                seen.append("show:").append(list.getVisibility()).append(' ');
            }
        });
        over.setOnHideListener(new OnHideListener() {
            public void onHide() {
                seen.append("hide:").append(list.getVisibility()).append(' ');
            }
        });
        // The close button hides the whole view as INVISIBLE, and isVisible turns false.
        over.findViewById(R.id.gloss_close).performClick();
        assertEquals(View.INVISIBLE, over.getVisibility());
        assertFalse(over.isVisible());
        over.show();
        assertTrue(over.isVisible());
        // gone hides the list as GONE and fires the hide listener a second time.
        over.gone();
        assertEquals(View.GONE, list.getVisibility());
        // The list was still VISIBLE when each hide fired, and still INVISIBLE from the close when
        // show fired.
        assertEquals("hide:" + View.VISIBLE + " show:" + View.INVISIBLE + " hide:" + View.VISIBLE + " ",
                seen.toString());
    }

    @Test
    public void multiColorsAdapterCyclesRowBackgrounds() {
        MultiColorsArrayAdapter<String> adapter = new MultiColorsArrayAdapter<String>(activity,
                R.layout.simple_list_item, Arrays.asList("a", "b", "c", "d"));
        // Three colours for four rows: row 1 takes the second colour, and row 3 wraps round to the
        // first, as 3 mod 3 is 0.
        adapter.addColours(0xFF111111, 0xFF222222, 0xFF333333);
        ListView parent = new ListView(activity);
        assertEquals(0xFF222222, ((ColorDrawable) adapter.getView(1, null, parent).getBackground()).getColor());
        assertEquals(0xFF111111, ((ColorDrawable) adapter.getView(3, null, parent).getBackground()).getColor());
    }

    @Test
    public void sizeableAdapterSetsEveryRowsTextSize() {
        SizeableArrayAdapter<String> adapter = new SizeableArrayAdapter<String>(activity,
                R.layout.simple_list_item, Arrays.asList("a", "b"));
        // 30 is in sp; the expected pixel size converts it with the display metrics, and both rows
        // must get it.
        adapter.setTextSize(30);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, activity.getResources().getDisplayMetrics());
        ListView parent = new ListView(activity);
        assertEquals(px, ((TextView) adapter.getView(0, null, parent)).getTextSize(), 0.01);
        assertEquals(px, ((TextView) adapter.getView(1, null, parent)).getTextSize(), 0.01);
    }

    @Test
    public void fileItemShowsItsIconAndNameInItsColours() {
        // Text colours for the checked and unchecked states.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checked_color, "#FF00FF00")
                .addAttribute(R.attr.normal_color, "#FF0000FF").build();
        FileItem item = new FileItem(activity, attrs);
        item.setIcon(R.drawable.folder);
        item.setName("books");
        TextView name = item.findViewById(R.id.file_name);
        assertEquals("books", name.getText().toString());
        assertEquals(R.drawable.folder,
                shadowOf(((ImageView) item.findViewById(R.id.file_icon)).getDrawable()).getCreatedFromResId());
        // Checking turns the name green; toggle unchecks it, turning it blue.
        item.setChecked(true);
        assertEquals(0xFF00FF00, name.getCurrentTextColor());
        item.toggle();
        assertEquals(0xFF0000FF, name.getCurrentTextColor());

        // With no colour attributes, checked text falls back to the app's grey and unchecked text
        // to white.
        FileItem plain = new FileItem(activity, Robolectric.buildAttributeSet().build());
        name = plain.findViewById(R.id.file_name);
        plain.setChecked(true);
        assertEquals(activity.getColor(R.color.grey), name.getCurrentTextColor());
        plain.toggle();
        assertEquals(activity.getColor(R.color.white), name.getCurrentTextColor());
    }
}
