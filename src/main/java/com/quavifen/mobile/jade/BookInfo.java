/*
 * Holds one book's file path, display name and XML path. getSaveString joins the path and the name
 * with a tab, and the array constructor reads them back from elements 0 and 1. The XML path is not
 * part of the save string.
 */
package com.quavifen.mobile.jade;

public class BookInfo {
	private String filePath = "";
	private String bookName = "";
	private String xmlPath= "";
	
	public BookInfo() {
	}
	
	public BookInfo(String[] info) {
		this.filePath = info[0];
		this.bookName = info[1];
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	
	public String getBookName() {
		return bookName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}

	public String getXmlPath() {
		return this.xmlPath;
	}

	public String getSaveString() {
		return filePath + "\t" + bookName;
	}

	public boolean pathEquals(BookInfo bi) {
		if(bi == null)
			return false;
		
		if(this == bi) 
			return true;
		
		// Compares only the paths, ignoring case. The names play no part.
		return filePath.equalsIgnoreCase(bi.getFilePath());
	}

	@Override
	public String toString() {
		return bookName;
	}
}
