package com.quavifen.mobile.file;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavifen.mobile.R;

import java.io.File;
import java.util.Arrays;

/**
 * The folder view: the entries of the folder in the intent's data, sorted by name, a FileItem
 * row each.
 */
public class FileManager extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] files = new File(getIntent().getData().getPath()).listFiles();
        // A folder that can't be listed shows as empty.
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setListAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FileItem item = (FileItem) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.file_item, parent, false));
                File file = getItem(position);
                item.setIcon(file.isDirectory() ? R.drawable.folder : R.drawable.file);
                item.setName(file.getName());
                return item;
            }
        });
    }
}
