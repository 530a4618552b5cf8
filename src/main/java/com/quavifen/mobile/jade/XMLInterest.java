/*
 * One annotation on a book: a bit set of kinds, a colour, a position given as a percent string, an
 * offset and a length, plus the annotated text and a note. toString writes the interest element
 * that JTextInfo reads back by attribute position.
 */
package com.quavifen.mobile.jade;

public class XMLInterest {
	/**
	 * Each kind is a single bit so one interest can combine kinds. For example, highlight with
	 * note is 1 | 4 = 5.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_HIGHLIGHT = 1;
	public static final int TYPE_UNDERLINE = 2;
	public static final int TYPE_NOTE = 4;
	public static final int TYPE_BOOKMARK = 8;
	private int m_Type = TYPE_NONE;
	private int m_Color;
	private String m_Percent;
	private int m_Offset;
	private int m_Len;
	/**
	 * These start empty so appendText and appendNote can join SAX chunks.
	 */
	private String m_Text = "";
	private String m_Note = "";

	public XMLInterest() {
		setPercent("0");
	}

	/**
	 * True only when no bit outside the four kinds is set, so 0 passes and 16 fails. addType,
	 * removeType and setType leave the type unchanged for a value that fails.
	 */
	private boolean validType(int type) {
		return (type & ~(TYPE_HIGHLIGHT | TYPE_UNDERLINE | TYPE_NOTE | TYPE_BOOKMARK)) == 0;
	}

	public boolean hasType(int type) {
		// True when every bit of type is present, so hasType(TYPE_NONE) is always true. isType
		// needs an exact match instead.
		return (m_Type & type) == type;
	}

	public boolean isType(int type) {
		return m_Type == type;
	}

	public void addType(int type) {
		if (validType(type)) {
			m_Type |= type;
		}
	}

	public int removeType(int type) {
		if (validType(type)) {
			m_Type &= ~type;
		}
		return m_Type;
	}

	public void setType(int type) {
		if (validType(type)) {
			m_Type = type;
		}
	}

	public int getType() {
		return m_Type;
	}
	
	public void setColor(int color) {
		m_Color = color;
	}
	
	public int getColor(int color) {
		return m_Color;
	}

	public void setPercent(String percent) {
		m_Percent = percent;
	}

	public String getPercent() {
		return m_Percent;
	}

	public void setOffset(int offset) {
		m_Offset = offset;
	}

	public int getOffset() {
		return m_Offset;
	}

	public void setLen(int len) {
		m_Len = len;
	}

	public int getLen() {
		return m_Len;
	}

	public void appendText(String text) {
		m_Text += text;
	}
	
	public String getText() {
		return m_Text;
	}

	public void appendNote(String note) {
		m_Note += note;
	}

	public String getNote() {
		return m_Note;
	}

	// Escapes characters that would break the XML markup.
	private static String escapeXml(String s) {
		if (s == null)
			return null;
		// "&" is replaced first; otherwise the ampersands in &lt; and &gt; would be escaped a
		// second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(100);
		sb.append("<interest ");
		// This order must match the positions JTextInfo.startElement reads: type, color, percent,
		// offset, len.
		sb.append("type='").append(m_Type).append("' ");
		sb.append("color='").append(m_Color).append("' ");
		sb.append("percent='").append(m_Percent).append("' ");
		sb.append("offset='").append(m_Offset).append("' ");
		sb.append("len='").append(m_Len).append("'");
		sb.append(">");
		sb.append("<text>").append(escapeXml(m_Text)).append("</text>");
		sb.append("<note>").append(escapeXml(m_Note)).append("</note>");
		sb.append("</interest>");
		return sb.toString();
	}
}
