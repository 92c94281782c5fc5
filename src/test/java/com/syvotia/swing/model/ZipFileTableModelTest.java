/*
 * Writes a small zip with nested entries to a temporary file and browses it with
 * ZipFileTableModel, whose column 0 holds entries and column 1 sizes. The test checks that the
 * root lists directories before files, that directories with no entry of their own still show, and
 * that changeDirectory and upDirectory move down and back up.
 */
package com.syvotia.swing.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipFileTableModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Joins the entry names of column 0 with spaces, in row order.
     */
    private static String names(ZipFileTableModel m) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m.getRowCount(); i++) {
            sb.append(i == 0 ? "" : " ").append(((ZipEntry) m.getValueAt(i, 0)).getName());
        }
        return sb.toString();
    }

    @Test
    public void browsesTheArchiveDirectories() throws Exception {
        File f = tmp.newFile("test.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
        // "docs/" and "docs/sub/" have no entries of their own
        for (String name : new String[] {"readme.txt", "docs/a.txt", "docs/sub/b.txt", "img/"}) {
            out.putNextEntry(new ZipEntry(name));
            if (!name.endsWith("/")) {
                // Each file holds its own name, so readme.txt is 10 bytes long.
                out.write(name.getBytes("UTF-8"));
            }
            out.closeEntry();
        }
        out.close();

        ZipFile zf = new ZipFile(f);
        try {
            ZipFileTableModel m = new ZipFileTableModel(zf, null);
            assertTrue(m.isRootDirectory());
            assertEquals("docs/ img/ readme.txt", names(m));
            assertEquals(Long.valueOf(10), m.getValueAt(2, 1));
            // A directory row has no size.
            assertEquals(null, m.getValueAt(0, 1));

            m.changeDirectory(((ZipEntry) m.getValueAt(0, 0)).getName());
            assertFalse(m.isRootDirectory());
            // Directories again come before files, even though docs/a.txt sorts before docs/sub/
            // by name.
            assertEquals("docs/sub/ docs/a.txt", names(m));

            m.changeDirectory("docs/sub/");
            assertEquals("docs/sub/b.txt", names(m));
            m.upDirectory();
            assertEquals("docs/sub/ docs/a.txt", names(m));
            m.upDirectory();
            assertTrue(m.isRootDirectory());
            assertEquals(3, m.getRowCount());
        } finally {
            zf.close();
        }
    }
}
