/*
 * Robolectric tests for the reader. They check that it shows a book's text and title and comes
 * back to the same line after being closed and reopened. They also check that a missing file gives
 * a toast and finishes, and that a book opened through a view intent from elsewhere joins the
 * shelf's history.
 */
package com.quavifen.mobile.jade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Layout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.quavifen.mobile.R;
import com.quavifen.mobile.widget.JadeTextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JTextActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Started as BookshelfFragment.openBook starts it. */
    private static ActivityController<JTextActivity> open(String path) {
        // The URI holds only a path, with no scheme; the reader reads just getPath from it.
        Intent intent = new Intent(Intent.ACTION_VIEW, new Uri.Builder().path(path).build());
        ActivityController<JTextActivity> c = Robolectric.buildActivity(JTextActivity.class, intent).setup();
        // Runs the posted scroll, which needs the text laid out first.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void showsTheBookAndComesBackAtTheSameLine() throws Exception {
        File book = tmp.newFile("book.txt");
        StringBuilder text = new StringBuilder();
        // 300 lines make the text far taller than the screen, so a scroll position can be set and
        // checked.
        for (int i = 0; i < 300; i++)
            text.append("Line ").append(i).append('\n');
        FileWriter w = new FileWriter(book);
        w.write(text.toString());
        w.close();

        ActivityController<JTextActivity> c = open(book.getPath());
        JadeTextView view = c.get().findViewById(R.id.jtext_text);
        ScrollView scroll = c.get().findViewById(R.id.jtext_scroll);
        assertEquals(text.toString(), view.getText().toString());
        assertEquals("book.txt", c.get().getTitle());
        Layout layout = view.getLayout();
        int top = view.getTop() + view.getTotalPaddingTop() + layout.getLineTop(120);
        scroll.scrollTo(0, top);
        // Pausing stores the top line's offset in book.txt.xml beside the book; reopening must
        // scroll that line back to the same y.
        c.pause().stop().destroy();

        c = open(book.getPath());
        assertEquals(top, ((ScrollView) c.get().findViewById(R.id.jtext_scroll)).getScrollY());
    }

    @Test
    public void anUnreadableBookGivesAToast() {
        // A missing file makes the reader toast and finish before it sets any content.
        JTextActivity activity = open(tmp.getRoot().getPath() + "/missing.txt").get();
        assertEquals(activity.getString(R.string.failed_file_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBookOpenedFromAnotherAppJoinsTheShelf() throws Exception {
        File book = tmp.newFile("other.txt");
        // A file URI with type text/plain, as another app would send; the manifest must route it
        // to the reader.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(book), "text/plain");
        assertEquals(JTextActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // Opening the book adds its path to the history, so the shelf shows it on top.
        Robolectric.buildActivity(JTextActivity.class, intent).setup();
        BookshelfActivity shelf = Robolectric.buildActivity(BookshelfActivity.class).setup().get();
        ListView list = shelf.findViewById(R.id.bookshelf_history);
        assertEquals("other.txt", list.getAdapter().getItem(0).toString());
    }
}
