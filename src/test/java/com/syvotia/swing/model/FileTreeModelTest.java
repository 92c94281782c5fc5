/*
 * Checks FileTreeModel on a temporary folder. The find helper walks from the model's root through
 * each ancestor down to the folder, and the test then checks the folder's children for order,
 * hidden-file filtering, leaf status and index lookup.
 */
package com.syvotia.swing.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTreeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File fileOf(Object node) {
        return (File) ((DefaultMutableTreeNode) node).getUserObject();
    }

    /** Walks from the model's root down to the given folder. */
    private static Object find(FileTreeModel m, File target) throws Exception {
        List<File> chain = new ArrayList<File>();
        // Canonical paths make links in the temporary folder's path compare equal. For example,
        // /tmp/x/tree yields the chain /, /tmp, /tmp/x, /tmp/x/tree, so the model's root must be
        // the file-system root.
        for (File f = target.getCanonicalFile(); f != null; f = f.getParentFile()) {
            chain.add(0, f);
        }
        Object node = m.getRoot();
        assertEquals(chain.get(0), fileOf(node));
        for (int i = 1; i < chain.size(); i++) {
            Object next = null;
            for (int k = 0; k < m.getChildCount(node); k++) {
                // Each child is matched on its canonical file, and the last match found is kept.
                if (fileOf(m.getChild(node, k)).getCanonicalFile().equals(chain.get(i))) {
                    next = m.getChild(node, k);
                }
            }
            assertNotNull("no node for " + chain.get(i), next);
            node = next;
        }
        return node;
    }

    @Test
    public void folderChildrenAreListedFoldersFirstWithoutHiddenFiles() throws Exception {
        File dir = tmp.newFolder("tree");
        new File(dir, "a.txt").createNewFile();
        new File(dir, "b").mkdir();
        // The name starts with a dot, so the file is hidden on Unix-like systems; the child count
        // of 2 shows it is left out.
        new File(dir, ".hidden").createNewFile();

        FileTreeModel m = new FileTreeModel();
        Object node = find(m, dir);
        assertFalse(m.isLeaf(node));
        assertEquals(2, m.getChildCount(node));
        assertEquals("b", fileOf(m.getChild(node, 0)).getName());
        assertEquals("a.txt", fileOf(m.getChild(node, 1)).getName());
        assertFalse(m.isLeaf(m.getChild(node, 0)));
        assertTrue(m.isLeaf(m.getChild(node, 1)));
        assertEquals(0, m.getChildCount(m.getChild(node, 0)));
        assertEquals(1, m.getIndexOfChild(node, m.getChild(node, 1)));
    }
}
