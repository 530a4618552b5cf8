/*
 * Shows the recently opened books held by a BookHistory and lets the user open, forget, rename,
 * delete or locate each one. Every onResume reloads the history through loadHistory and binds it
 * to the list with updateAdapter, and every onPause saves it, so edits made in between are written
 * then. A failed load raises a dialog whose buttons reset the history, retry the load or cancel.
 * onCreateContextMenu creates menu ids 1 to 5, and onContextItemSelected dispatches on those same
 * ids.
 */
package com.quavifen.mobile.jade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.quavifen.mobile.R;
import com.quavifen.mobile.file.FileManager;

import java.io.File;

public class BookshelfFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView historyList;
    /**
     * Replaced with a new BookHistory by each loadHistory call and by onAttach; the listeners and
     * handlers read this field when they run, so they always act on the current instance.
     */
    BookHistory history;

    /**
     * Runs only from the positive button of the delete confirmation: it removes the file from
     * storage, drops the entry from history and rebuilds the list.
     */
    private class DeleteBookListener implements DialogInterface.OnClickListener {
        BookInfo bookItem;
        public DeleteBookListener(BookInfo bookItem) {
            this.bookItem = bookItem;
        }
        @Override
        public void onClick(DialogInterface dlg, int which) {
            new File(bookItem.getFilePath()).delete();
            history.remove(bookItem, false);
            updateAdapter();
        }
    }

    /**
     * The text is read from the EditText only when OK is pressed, and updateAdapter rebuilds the
     * list so the new name is shown.
     */
    private class RenameBookListener implements DialogInterface.OnClickListener {
        BookInfo bookItem;
        EditText input;

        public RenameBookListener(BookInfo bookItem, EditText input) {
            this.bookItem = bookItem;
            this.input = input;
        }
        @Override
        public void onClick(DialogInterface dlg, int which) {
            bookItem.setBookName(input.getText().toString());
            updateAdapter();
        }
    }

    /**
     * Calls loadHistory again, which shows this same dialog once more if loading still fails.
     */
    private class RetryLoadListener implements DialogInterface.OnClickListener {
        BookshelfFragment fragment;
        public RetryLoadListener(BookshelfFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public void onClick(DialogInterface dlg, int which) {
            loadHistory();
        }
    }

    /**
     * The list is rebuilt only when clear reports success; otherwise it keeps whatever adapter it
     * had, which is none on a first load.
     */
    private class ConfirmResetListener implements DialogInterface.OnClickListener {
        BookshelfFragment fragment;
        public ConfirmResetListener(BookshelfFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public void onClick(DialogInterface dlg, int which) {
            if (history.clear())
                updateAdapter();
        }
    }

    private ArrayAdapter historyAdapter;

    /**
     * On failure the list is left as it was until the user picks a dialog option; the cancel
     * button has no listener and only dismisses the dialog.
     */
    final void loadHistory() {
        history = new BookHistory(getActivity());
        if (!history.load()) {
            AlertDialog alertBox = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.confirm_recent_file_list_corruption).setPositiveButton(
                            R.string.msg_yes, new ConfirmResetListener(this))
                    .setNeutralButton(R.string.msg_try_again, new RetryLoadListener(this))
                    .setNegativeButton(R.string.msg_cancel, null).create();
            alertBox.show();
        } else {
            updateAdapter();
        }
    }

    final void updateAdapter() {
        // Builds a new adapter over getBooks on every call instead of notifying the old one; it
        // needs historyList, so it works only after onCreateView.
        historyAdapter = new ArrayAdapter<BookInfo>(getActivity(), R.layout.simple_list_item,history.getBooks());
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bookshelf_fragment, container, false);

        historyList = view.findViewById(R.id.bookshelf_history);
        historyList.setOnItemClickListener(this);
        // Long-presses on the list then go to onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(historyList);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // onAttach runs before onCreateView, so the list view does not exist yet; when the
        // preference is on, the newest entry, index 0, is reopened if its file still exists.
        if (prefs.getBoolean(getString(R.string.pref_reopen_immediately), false)) {
            history = new BookHistory(getActivity());
            history.load();
            String last = history.getPath(0);
            // An empty path skips the file-system check and opens nothing.
            if (!last.isEmpty() && new File(last).exists()) {
                openBook(last);
            }
        }
    }

    public void openParentDirectory(String path) {
        File f = new File(path);
        if (!f.exists()) {
            Toast.makeText(getActivity(), R.string.failed_file_not_found, Toast.LENGTH_SHORT).show();
        } else if (f.getParentFile() == null || !f.getParentFile().exists()) {
            Toast.makeText(getActivity(), R.string.failed_dir_not_found,Toast.LENGTH_SHORT).show();
        } else {
            try {
                Intent intent = new Intent(getActivity(), FileManager.class);
                intent.putExtra("ManagerMode", 7);
                intent.setData(Uri.fromFile(f.getParentFile()));
                startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(getActivity(), R.string.failed_unknown_error,Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void openBook(String path) {
        // update history
        history.add(path);
        // historyAdapter is set only in updateAdapter; a reopen from onAttach comes before it.
        if (historyAdapter != null)
            historyAdapter.notifyDataSetChanged();
        // open the file
        Intent intent = new Intent(getActivity(), JTextActivity.class);
        // The URI carries only a path, with no scheme.
        intent.setData(new Uri.Builder().path(path).build());
        intent.setAction(Intent.ACTION_VIEW);
        // If JTextActivity is already in the task, the activities above it are closed and this
        // intent goes to the existing instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menus without adapter info are not handled here; returning false passes them on.
        if (!(item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo))
            return false;

        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The position indexes the adapter bound by the last updateAdapter call.
        BookInfo bookItem = (BookInfo) historyList.getAdapter().getItem(menuInfo.position);

        switch (item.getItemId()) {
            // Ids follow the order of menu.add in onCreateContextMenu: 1 forget, 2 clear all, 3
            // delete file, 4 rename, 5 open folder.
            case 1:
                history.remove(bookItem, false);
                updateAdapter();
                break;

            case 2:
                // Unlike ConfirmResetListener, this path asks for no confirmation and rebuilds the
                // list without checking the result of clear.
                history.clear();
                updateAdapter();
                break;

            case 3:
                // Nothing is deleted here; deletion waits for the positive button.
                AlertDialog alertBox = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.file_delete_confirm)
                        .setPositiveButton(R.string.msg_yes, new DeleteBookListener(bookItem))
                        .setNegativeButton(R.string.msg_no, null).create();
                alertBox.show();
                break;

            case 4:
                EditText input = new EditText(getActivity());
                input.setText(bookItem.getBookName());
                // The current name is selected so typing replaces it in one step.
                input.selectAll();
                alertBox = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.new_name)
                        .setView(input)
                        .setPositiveButton(R.string.msg_ok, new RenameBookListener(bookItem, input))
                        .setNegativeButton(R.string.msg_cancel, null).create();
                // raise the keyboard
                alertBox.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertBox.show();
                break;

            case 5:
                openParentDirectory(bookItem.getFilePath());
                break;

            default:
                return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // force load/reload book history
        loadHistory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // should persist all updates
        history.save();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v == historyList) {
            menu.setHeaderTitle(R.string.delete_history_title);

            // The pre-increment gives ids 1 to 5 in order; adding or reordering an entry shifts
            // the later ids and requires a matching change to the switch.
            int i = 0;
            menu.add(0, ++i, 0, R.string.delete_history);
            menu.add(0, ++i, 0, R.string.delete_all_history);
            menu.add(0, ++i, 0, R.string.delete_from_phone);
            menu.add(0, ++i, 0, R.string.change_display_name);
            menu.add(0, ++i, 0, R.string.go_to_directory);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position maps into getBooks, the same list that backs the adapter.
        openBook(history.getBooks().get(position).getFilePath());
    }
}
