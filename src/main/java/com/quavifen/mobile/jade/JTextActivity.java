package com.quavifen.mobile.jade;

import android.app.Activity;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavifen.mobile.R;
import com.quavifen.mobile.widget.JadeTextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The reader: shows a book's text and keeps its reading position in the book's info file.
 */
public class JTextActivity extends Activity {
	private ScrollView m_Scroll;
	private JadeTextView m_Text;
	private JTextInfo m_Info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getData().getPath();
		File file = new File(path);
		String text;
		try {
			text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Toast.makeText(this, R.string.failed_file_not_found, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(R.layout.jtext);
		setTitle(file.getName());
		m_Scroll = findViewById(R.id.jtext_scroll);
		m_Text = findViewById(R.id.jtext_text);
		m_Text.setText(text, TextView.BufferType.SPANNABLE);
		m_Info = new JTextInfo(new File(path + ".xml"), (Spannable) m_Text.getText());
		m_Info.parse();
		// Runs once the text is laid out: the line holding the saved offset goes to the top.
		m_Text.post(new Runnable() {
			@Override
			public void run() {
				Layout layout = m_Text.getLayout();
				int line = layout.getLineForOffset(m_Info.bookInfo().getOffset());
				m_Scroll.scrollTo(0, m_Text.getTop() + m_Text.getTotalPaddingTop() + layout.getLineTop(line));
			}
		});
		// A book opened from another app reaches the shelf this way.
		BookHistory history = new BookHistory(this);
		if (history.load()) {
			history.add(path);
			history.save();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (m_Info == null)
			return;
		Layout layout = m_Text.getLayout();
		if (layout != null) {
			int y = m_Scroll.getScrollY() - m_Text.getTop() - m_Text.getTotalPaddingTop();
			m_Info.bookInfo().setOffset(layout.getLineStart(layout.getLineForVertical(y)));
		}
		m_Info.save();
	}
}
