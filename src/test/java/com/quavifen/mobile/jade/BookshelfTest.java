/*
 * Robolectric tests for the bookshelf as BookshelfActivity shows it. They cover the history list,
 * saving on pause, the dialog for a damaged history file, opening a book, the five long-press menu
 * items, the folder view they lead to, and reopening the top book at start. Each test begins with
 * two empty files in the history, first.txt on top. They drive the UI by clicking rows, menu items
 * and dialog buttons, then idle the main looper before checking.
 */
package com.quavifen.mobile.jade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavifen.mobile.R;
import com.quavifen.mobile.file.FileManager;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File first;
    private File second;

    @Before
    public void storeTwoBooks() throws Exception {
        first = tmp.newFile("first.txt");
        second = tmp.newFile("second.txt");
        // second is added before first, and each add goes on top, so the list reads first.txt then
        // second.txt.
        store(second.getPath(), first.getPath());
    }

    /**
     * Loads the stored history, puts each path on top in turn and saves; with no paths it only
     * reads the history back.
     */
    private static BookHistory store(String... paths) {
        BookHistory history = new BookHistory(RuntimeEnvironment.getApplication());
        history.load();
        for (String path : paths)
            history.add(path);
        history.save();
        return history;
    }

    private static BookshelfActivity start() {
        // setup runs create, start and resume, so the fragment is attached and its list filled.
        return Robolectric.buildActivity(BookshelfActivity.class).setup().get();
    }

    private static ListView list(BookshelfActivity activity) {
        return activity.findViewById(R.id.bookshelf_history);
    }

    /**
     * Gives the row texts joined by spaces, each from its item's toString, the shown name; an
     * empty list gives an empty string.
     */
    private static String names(BookshelfActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list(activity).getAdapter().getCount(); i++)
            sb.append(list(activity).getAdapter().getItem(i)).append(' ');
        return sb.toString().trim();
    }

    /** A long press on a row, then the menu item at index (0 to 4, in the menu's order). */
    private static void menu(BookshelfActivity activity, int row, int index) {
        ListView list = list(activity);
        list.showContextMenuForChild(list.getChildAt(row));
        // The context menu comes up as the newest dialog, an AlertDialog here, and the item at
        // index is clicked.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        // Runs the work the item posted before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button on the newest alert dialog, then runs what it posted.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(BookshelfActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsTheStoredBooks() {
        assertEquals("first.txt second.txt", names(start()));
    }

    @Test
    public void historyIsSavedOnPauseAndReadOnResume() {
        ActivityController<BookshelfActivity> c = Robolectric.buildActivity(BookshelfActivity.class).setup();
        // Removes first.txt from the list. The pause must save, so a fresh load finds second.txt
        // on top.
        menu(c.get(), 0, 0);
        c.pause();
        assertEquals(second.getPath(), store().getPath(0));
        // While paused, another writer puts first.txt back on top; resume must read the file again
        // to show it.
        store(first.getPath());
        c.resume();
        assertEquals("first.txt second.txt", names(c.get()));
    }

    @Test
    public void damagedHistoryOffersClearTryAgainAndCancel() throws Exception {
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), BookHistory.FILE_NAME);
        // A line with no tab fails load, so the shelf asks what to do.
        write(stored, "no name here\n");
        BookshelfActivity activity = start();
        assertEquals(activity.getString(R.string.confirm_recent_file_list_corruption),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves the shelf list with no adapter.
        assertNull(list(activity).getAdapter());

        activity = start();
        // The file is mended before Try again is pressed, so the second load reads the name First
        // from it.
        write(stored, first.getPath() + "\tFirst\n");
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("First", names(activity));

        write(stored, "no name here\n");
        activity = start();
        // Clear empties the list and rewrites the stored file with nothing in it.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", names(activity));
        assertEquals(0, stored.length());
    }

    private static void write(File file, String text) throws Exception {
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }

    @Test
    public void tapOpensTheBookAndMovesItToTheTop() {
        BookshelfActivity activity = start();
        // Tapping row 1 opens second.txt in the reader with ACTION_VIEW and moves it to the top.
        list(activity).performItemClick(list(activity).getChildAt(1), 1, 1);
        Intent intent = started(activity);
        assertEquals(JTextActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(second.getPath(), intent.getData().getPath());
        assertEquals("second.txt first.txt", names(activity));
    }

    @Test
    public void removeFromHistoryKeepsTheFile() {
        BookshelfActivity activity = start();
        // Menu item 0 takes the top row out of the history only, so the file stays on disk.
        menu(activity, 0, 0);
        assertEquals("second.txt", names(activity));
        assertTrue(first.exists());
    }

    @Test
    public void clearHistoryRemovesEveryEntry() {
        BookshelfActivity activity = start();
        // Item 1 clears the whole history, whichever row was pressed.
        menu(activity, 1, 1);
        assertEquals("", names(activity));
    }

    @Test
    public void deleteFromPhoneAsksFirst() {
        BookshelfActivity activity = start();
        // Item 2 asks first: No keeps both the file and its row, Yes deletes the file and drops
        // its row.
        menu(activity, 0, 2);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        assertEquals("first.txt second.txt", names(activity));

        menu(activity, 0, 2);
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals("second.txt", names(activity));
    }

    @Test
    public void renameChangesTheNameShownOnly() {
        BookshelfActivity activity = start();
        // Item 3 offers the shown name for editing; the new name changes only what the list shows,
        // and the file keeps its name.
        menu(activity, 1, 3);
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("second.txt", input.getText().toString());
        input.setText("My book");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("first.txt My book", names(activity));
        assertTrue(second.exists());
    }

    @Test
    public void goToDirectoryOpensTheBooksFolder() {
        BookshelfActivity activity = start();
        // Item 4 opens the folder view on the book's parent folder, passed as a file URI.
        menu(activity, 0, 4);
        Intent intent = started(activity);
        assertEquals(FileManager.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(tmp.getRoot()), intent.getData());
    }

    @Test
    public void folderViewListsTheFolderAndChecksATappedRow() throws Exception {
        // With second.txt deleted, the folder holds first.txt and sub, so sorting gives exactly
        // two rows: the file, then the folder.
        tmp.newFolder("sub");
        second.delete();
        BookshelfActivity activity = start();
        menu(activity, 0, 4);
        // Builds the folder view from the intent the shelf started, so it lists the temporary
        // folder.
        ListView list = Robolectric.buildActivity(FileManager.class, started(activity)).setup().get().getListView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals(R.drawable.file, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.file_icon))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.folder, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.file_icon))
                .getDrawable()).getCreatedFromResId());
        TextView name = list.getChildAt(1).findViewById(R.id.file_name);
        assertEquals("sub", name.getText().toString());
        // An unchecked row shows white; tapping checks it and turns the name grey, FileItem's
        // default colours.
        assertEquals(activity.getColor(R.color.white), name.getCurrentTextColor());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(activity.getColor(R.color.grey), name.getCurrentTextColor());
    }

    @Test
    public void goToDirectoryToastsAMissingFileOrFolder() {
        first.delete();
        // A relative name has no parent folder; the project's pom.xml is in the working folder.
        store("pom.xml");
        BookshelfActivity activity = start();
        // Row 1 is first.txt, whose file is gone, so the file-not-found toast shows.
        menu(activity, 1, 4);
        assertEquals(activity.getString(R.string.failed_file_not_found), ShadowToast.getTextOfLatestToast());
        // Row 0 is pom.xml, which exists but has no parent folder, so the folder toast shows;
        // neither row starts an activity.
        menu(activity, 0, 4);
        assertEquals(activity.getString(R.string.failed_dir_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
    }

    @Test
    public void reopenOpensTheFirstBookAtStart() {
        // With the reopen preference on, starting the shelf opens the top book at once, but not
        // once its file is gone.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_reopen_immediately), true)
                .commit();
        assertEquals(first.getPath(), started(start()).getData().getPath());
        first.delete();
        assertNull(started(start()));
    }
}
