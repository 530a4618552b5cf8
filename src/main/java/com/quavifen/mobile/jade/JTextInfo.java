/*
 * Loads and stores a book's annotations in an XML info file. parse runs a SAX pass with this
 * object as the content handler. A book element sets the book offset, and each interest element
 * becomes an XMLInterest added to the book. Character data inside its text and note children is
 * appended to the most recent interest. save writes XMLBook's markup to a temp file in the same
 * directory and renames it over the info file. The in_* flags are state shared by the start, end
 * and character callbacks.
 */
package com.quavifen.mobile.jade;

import android.text.Spannable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class JTextInfo extends DefaultHandler {
	private File m_InfoFile;
	private Spannable m_Text;
	private XMLBook m_BookInfo;
	private XMLInterest m_Interest;
	
	/**
	 * Starts with an empty XMLBook, so bookInfo returns a usable object even when parse is never
	 * called or fails.
	 */
	public JTextInfo(File infoFile, Spannable text) {
		m_BookInfo = new XMLBook();
		m_InfoFile = infoFile;
		m_Text = text;
	}
	
	public XMLBook bookInfo() {
		return m_BookInfo;
	}
	
    /**
     * On any failure, such as a missing file or a non-numeric attribute, the error is swallowed
     * and interests added before it stay in the book.
     */
    public void parse() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // startElement and endElement compare localName, which only a namespace-aware parser fills.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader reader = sp.getXMLReader();
            try {
                // Stops the parser from reading files or URLs named by external entities in the
                // document.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // Not every parser supports these features.
            }
            reader.setContentHandler(this);
            try (FileReader fr = new FileReader(m_InfoFile)) {
                reader.parse(new InputSource(fr));
            }
        } catch (Exception e) {
            // Parse errors are ignored.
        }
    }
    
    public void save() {
    	File tmpFile = null;
    	boolean success = false;
    	try {
    		// Created beside the info file so renameTo can move it in place, since renameTo may
    		// fail across file systems.
    		tmpFile = File.createTempFile("xml", "tmp", m_InfoFile.getParentFile());
			try (BufferedWriter bw = new BufferedWriter(
					new OutputStreamWriter(
							new FileOutputStream(tmpFile), "UTF8"))) {
				bw.write(m_BookInfo.toString());
			}
			success = true;
		} catch (IOException e) {
		} finally {
    		// success is set only after close() returns, so a partial write is never renamed over
    		// the info file; a temp file that is not renamed is deleted.
    		if(tmpFile != null && !(success && tmpFile.renameTo(m_InfoFile))) {
    			tmpFile.delete();
    		}
		}
    }
    
    public void fillAllInterests() {
    	for (XMLInterest i : m_BookInfo.getInterests()) {
			
		}
    }
    
    private static final String TAG_BOOK = "book";
    private static final String TAG_INTEREST = "interest";
    private static final String TAG_TEXT = "text";
    private static final String TAG_NOTE = "note";
    /**
     * Set by startElement and cleared by endElement. characters uses in_text and in_note to decide
     * where character data goes.
     */
    private boolean in_book = false;
    private boolean in_interest = false;
    private boolean in_text = false;
    private boolean in_note = false;
    
    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
    	if (localName.equals(TAG_BOOK)) {
            this.in_book = true;
            // Attributes are read by position, not by name, in the order the toString methods of
            // XMLBook and XMLInterest write them. A non-numeric value throws and ends the parse.
            m_BookInfo.setOffset(Integer.parseInt(atts.getValue(0)));
        } else if (localName.equals(TAG_INTEREST)) {
            this.in_interest = true;
            XMLInterest i = new XMLInterest();
            // The order is type, color, percent, offset, len, and percent stays a string. setType
            // ignores a type with unknown bits, which leaves TYPE_NONE.
            i.setType(Integer.parseInt(atts.getValue(0)));
            i.setColor(Integer.parseInt(atts.getValue(1)));
            i.setPercent(atts.getValue(2));
            i.setOffset(Integer.parseInt(atts.getValue(3)));
            i.setLen(Integer.parseInt(atts.getValue(4)));
            m_BookInfo.addInterest(i);
            // save last interest for text/note.
            m_Interest = i;
        } else if (localName.equals(TAG_TEXT)) {
        	this.in_text = true;
        } else if (localName.equals(TAG_NOTE)) {
        	this.in_note = true;
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
    	if (localName.equals(TAG_BOOK)) {
            this.in_book = false;
        } else if (localName.equals(TAG_INTEREST)) {
            this.in_interest = false;
        } else if (localName.equals(TAG_TEXT)) {
        	this.in_text = false;
        } else if (localName.equals(TAG_NOTE)) {
        	this.in_note = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int len) throws SAXException {
        // Text directly inside book or interest, such as whitespace between elements, is dropped.
        if (!in_text && !in_note && (this.in_book || this.in_interest)) {
        } else if (in_text) {
        	// SAX may split one text node across several calls and delivers entities such as &amp;
        	// already decoded. So the chunks are appended to the last interest started.
        	m_Interest.appendText(new String(ch, start, len));
        } else if (in_note) {
        	m_Interest.appendNote(new String(ch, start, len));
        } else {
        	assert(false);
        }
    }
}
