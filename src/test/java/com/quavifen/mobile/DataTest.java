/*
 * Tests the reader's data classes on the plain JVM. They cover a book's info file saved and parsed
 * back, interest type flags, removing interests by offset, BookInfo's history line and Pair
 * equality, with files kept in a temporary folder.
 */
package com.quavifen.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quavifen.mobile.jade.BookInfo;
import com.quavifen.mobile.jade.JTextInfo;
import com.quavifen.mobile.jade.XMLBook;
import com.quavifen.mobile.jade.XMLInterest;
import com.quavifen.mobile.util.Logger;
import com.quavifen.mobile.util.Pair;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so saved files don't carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sets only type and offset; each test sets colour, length, text or note itself where it needs
     * them.
     */
    private static XMLInterest interest(int type, int offset) {
        XMLInterest i = new XMLInterest();
        i.setType(type);
        i.setOffset(offset);
        return i;
    }

    @Test
    public void jTextInfoSavesAndParsesBackWhole() throws Exception {
        File file = new File(tmp.getRoot(), "book.txt.xml");
        // The text is null, since this test checks only what save writes and parse reads back.
        JTextInfo info = new JTextInfo(file, null);
        info.bookInfo().setOffset(42);
        XMLInterest i = interest(5, 3);
        i.setColor(7);
        i.setLen(4);
        i.appendText("a<b&c");
        i.appendNote("n>n");
        info.bookInfo().addInterest(i);
        info.save();
        // The exact bytes expected: single-quoted attributes, percent written as 0 though never
        // set, and <, & and > escaped as entities inside text and note.
        assertEquals("<book offset='42' ><interest type='5' color='7' percent='0' offset='3' len='4'>"
                + "<text>a&lt;b&amp;c</text><note>n&gt;n</note></interest></book>",
                new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // A second instance reads the file, so every value checked below comes from disk, not from
        // the first object.
        JTextInfo back = new JTextInfo(file, null);
        back.parse();
        assertEquals(42, back.bookInfo().getOffset());
        assertEquals(1, back.bookInfo().getInterests().size());
        XMLInterest r = back.bookInfo().getInterests().get(0);
        assertEquals(5, r.getType());
        // The colour set as 7 comes back through getColor(0).
        assertEquals(7, r.getColor(0));
        assertEquals("0", r.getPercent());
        assertEquals(3, r.getOffset());
        assertEquals(4, r.getLen());
        assertEquals("a<b&c", r.getText());
        assertEquals("n>n", r.getNote());
    }

    @Test
    public void interestFlagsIgnoreInvalidBits() {
        // Adding 16 leaves the type at 5, the value of highlight and note together, so bits
        // outside the known flags are dropped.
        XMLInterest i = interest(XMLInterest.TYPE_HIGHLIGHT, 0);
        i.addType(XMLInterest.TYPE_NOTE);
        i.addType(16);
        assertEquals(5, i.getType());
        assertTrue(i.hasType(XMLInterest.TYPE_NOTE));
        // hasType asks whether a flag is among those set; isType is false here while highlight is
        // set too, and true once highlight is the only flag left.
        assertFalse(i.isType(XMLInterest.TYPE_NOTE));
        assertFalse(i.hasType(XMLInterest.TYPE_BOOKMARK));
        // Removing -1 leaves the type at 5, and the call returns the type that remains.
        assertEquals(5, i.removeType(-1));
        // 32 is dropped like 16, so the type stays 5 and removing note leaves highlight.
        i.setType(32);
        assertEquals(XMLInterest.TYPE_HIGHLIGHT, i.removeType(XMLInterest.TYPE_NOTE));
        assertTrue(i.isType(XMLInterest.TYPE_HIGHLIGHT));
    }

    @Test
    public void removeInterestByOffsetKeepsAnEntryWithFlagsLeft() {
        // One entry at offset 10 with highlight and note. A wrong offset or a flag it lacks gives
        // false; removing note gives true but keeps the entry, and removing highlight then drops
        // it.
        XMLBook book = new XMLBook();
        book.addInterest(interest(5, 10));
        assertFalse(book.removeInterestByOffset(11, XMLInterest.TYPE_NOTE));
        assertFalse(book.removeInterestByOffset(10, XMLInterest.TYPE_BOOKMARK));
        assertTrue(book.removeInterestByOffset(10, XMLInterest.TYPE_NOTE));
        assertEquals(1, book.getInterests().size());
        assertTrue(book.removeInterestByOffset(10, XMLInterest.TYPE_HIGHLIGHT));
        assertEquals(0, book.getInterests().size());
    }

    @Test
    public void bookInfoIsReadBackFromItsSaveString() {
        BookInfo book = new BookInfo(new String[] { "/books/A.txt", "A book" });
        assertEquals("/books/A.txt\tA book", book.getSaveString());
        // Splitting the save string on its tab gives the path-and-name array the constructor
        // takes, as BookHistory.load does.
        BookInfo back = new BookInfo(book.getSaveString().split("\t"));
        assertEquals("A book", back.toString());
        // pathEquals ignores letter case and the shown name, and gives false for null.
        assertTrue(back.pathEquals(new BookInfo(new String[] { "/BOOKS/a.TXT", "other" })));
        assertFalse(back.pathEquals(new BookInfo(new String[] { "/books/B.txt", "A book" })));
        assertFalse(back.pathEquals(null));
    }

    @Test
    public void pairsOfEqualPartsAreEqual() {
        // Equal parts, both null included, give equal pairs and equal hash codes; one differing
        // part, or an object of another type, does not.
        assertEquals(new Pair<String, Integer>("a", 1), new Pair<String, Integer>("a", 1));
        assertEquals(new Pair<String, Integer>("a", 1).hashCode(), new Pair<String, Integer>("a", 1).hashCode());
        assertEquals(new Pair<String, Integer>(null, null), new Pair<String, Integer>(null, null));
        assertEquals(new Pair<String, Integer>(null, null).hashCode(), new Pair<String, Integer>(null, null).hashCode());
        assertNotEquals(new Pair<String, Integer>("a", 1), new Pair<String, Integer>("a", null));
        assertNotEquals(new Pair<String, Integer>("a", 1), "a");
        // Logger.getInstance returns the same object on each call.
        assertSame(Logger.getInstance(), Logger.getInstance());
    }
}
