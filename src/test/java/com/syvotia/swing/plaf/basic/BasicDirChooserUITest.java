/*
 * Opens a JDirChooser on a temporary folder that holds a subfolder and a file. It checks which
 * entries are selectable in each mode, that newFolder creates and selects a folder inside the
 * selected one, and that confirming an unchanged name in the tree leaves the file in place.
 */
package com.syvotia.swing.plaf.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvotia.swing.JDirChooser;

import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.filechooser.FileView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasicDirChooserUITest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void picksAFolderAndMakesANewOneInIt() throws Exception {
        File root = tmp.newFolder("root");
        File sub = new File(root, "sub");
        sub.mkdir();
        File file = new File(root, "file.txt");
        file.createNewFile();

        JDirChooser chooser = new JDirChooser(root);
        assertTrue(chooser.getUI() instanceof BasicDirChooserUI);
        chooser.setSelectedFile(sub);
        assertTrue(chooser.isSelectable(sub));
        // In the default mode the folder can be chosen but the file cannot; FILES_AND_DIRECTORIES
        // lets the file through as well.
        assertFalse(chooser.isSelectable(file));
        chooser.setFileSelectionMode(JDirChooser.FILES_AND_DIRECTORIES);
        assertTrue(chooser.isSelectable(file));

        chooser.newFolder();
        File[] made = sub.listFiles();
        // sub was empty, so the one entry found is the new folder.
        assertEquals(1, made.length);
        assertTrue(made[0].isDirectory());
        // the new folder is selected in the tree and so in the chooser
        assertEquals(made[0], chooser.getSelectedFile());
    }

    @Test
    public void confirmingTheShownNameUnchangedKeepsTheFile() throws Exception {
        File root = tmp.newFolder("root");
        File note = new File(root, "note.txt");
        note.createNewFile();
        JDirChooser chooser = new JDirChooser(root);
        chooser.setFileSelectionMode(JDirChooser.FILES_AND_DIRECTORIES);
        chooser.setFileView(new FileView() {
            public String getName(File f) {
                // Shows note.txt as note, so the editor's text differs from the real file name.
                return f.getName().replace(".txt", "");
            }
        });
        JTree tree = (JTree) ((JScrollPane) chooser.getComponent(0)).getViewport().getView();
        tree.startEditingAtPath(tree.getPathForRow(1));
        // Stopping at once confirms the shown name unchanged, and the file must still exist.
        tree.stopEditing();
        assertTrue(note.exists());
    }
}
