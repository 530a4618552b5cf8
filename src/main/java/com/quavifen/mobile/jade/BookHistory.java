package com.quavifen.mobile.jade;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The books read recently, newest first. They are kept in the app's files folder, a book a line as
 * BookInfo.getSaveString() writes it.
 */
public class BookHistory {
	static final String FILE_NAME = "book_history";
	private File m_File;
	private ArrayList<BookInfo> m_Books = new ArrayList<BookInfo>();

	public BookHistory(Context context) {
		m_File = new File(context.getFilesDir(), FILE_NAME);
	}

	/**
	 * No file yet gives an empty history. A line that holds no path and name, or a read error,
	 * gives false.
	 */
	public boolean load() {
		m_Books.clear();
		if (!m_File.exists())
			return true;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(m_File), "UTF8"));
			try {
				String line;
				while ((line = br.readLine()) != null) {
					String[] info = line.split("\t", -1);
					if (info.length != 2 || info[0].isEmpty())
						return false;
					m_Books.add(new BookInfo(info));
				}
			} finally {
				br.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean save() {
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(m_File), "UTF8");
			try {
				for (BookInfo book : m_Books)
					w.write(book.getSaveString() + "\n");
			} finally {
				w.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A book already there moves to the top; a new one goes on top, named after its file.
	 */
	public void add(String path) {
		BookInfo book = new BookInfo(new String[] { path, new File(path).getName() });
		for (int i = 0; i < m_Books.size(); i++) {
			if (m_Books.get(i).pathEquals(book)) {
				book = m_Books.remove(i);
				break;
			}
		}
		m_Books.add(0, book);
	}

	public void remove(BookInfo book, boolean saveNow) {
		m_Books.remove(book);
		if (saveNow)
			save();
	}

	public boolean clear() {
		m_Books.clear();
		return save();
	}

	/**
	 * The list itself, not a copy: the shelf's adapter shows it.
	 */
	public List<BookInfo> getBooks() {
		return m_Books;
	}

	public String getPath(int i) {
		return i < m_Books.size() ? m_Books.get(i).getFilePath() : "";
	}
}
