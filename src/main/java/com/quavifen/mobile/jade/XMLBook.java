/*
 * Holds a book's offset and its list of interests, and writes them as the book element that
 * JTextInfo parses and saves.
 */
package com.quavifen.mobile.jade;

import java.util.ArrayList;

public class XMLBook {
	ArrayList<XMLInterest> m_Interests;
	private int m_Offset;

	public XMLBook() {
		m_Interests = new ArrayList<XMLInterest>();
	}

	public XMLBook(String path, String id, int offset) {
		m_Interests = new ArrayList<XMLInterest>();
		setOffset(offset);
	}

	public void setOffset(int offset) {
		m_Offset = offset;
	}

	public int getOffset() {
		return m_Offset;
	}

	/**
	 * Returns the live list, so a caller's changes show up in what toString writes.
	 */
	public ArrayList<XMLInterest> getInterests() {
		return m_Interests;
	}

	public void addInterest(XMLInterest i) {
		m_Interests.add(i);
	}

	/**
	 * Clears just the given type bit from the first interest at that offset that has it. The
	 * interest is removed once no type bits remain. For example, removing 4 from a type-5 interest
	 * leaves type 1 and keeps the interest. Returns false when nothing matches.
	 */
	public boolean removeInterestByOffset(int offset, int type) {
		XMLInterest i;
		for (int k = 0; k < m_Interests.size(); k++) {
			i = m_Interests.get(k);
			if (i.hasType(type) && i.getOffset() == offset) {
				if (i.removeType(type) == XMLInterest.TYPE_NONE)
					m_Interests.remove(k);
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<book ");
		sb.append("offset='").append(m_Offset).append("' ");
		sb.append(">");
		for (XMLInterest i : m_Interests) {
			sb.append(i.toString());
		}
		sb.append("</book>");
		return sb.toString();
	}
}
