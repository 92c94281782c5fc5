package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syvotia.swing.model.FileTableModel;
import com.syvotia.swing.model.ZipFileTableModel;
import com.syvotia.swing.plaf.basic.BasicListViewUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JListViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Presses Enter in the view the list view shows for its mode. */
    private static void pressEnter(JListView lv) {
        BasicListViewUI ui = (BasicListViewUI) lv.getUI();
        JComponent view = lv.getViewMode() == 4 ? ui.getTable() : ui.getList();
        String key = (String) view.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .get(javax.swing.KeyStroke.getKeyStroke("ENTER"));
        if (key == null) {
            key = (String) view.getInputMap().get(javax.swing.KeyStroke.getKeyStroke("ENTER"));
        }
        view.getActionMap().get(key).actionPerformed(new ActionEvent(view, 0, key));
    }

    @Test
    public void selectionAndEnterFireTheListViewsAction() {
        DefaultTableModel m = new DefaultTableModel(
                new Object[][] {{"alpha"}, {"beta"}, {"gamma"}}, new Object[] {"Name"});
        final JListView lv = new JListView();
        lv.setListData(m);
        final List<Object> opened = new ArrayList<Object>();
        lv.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                assertSame(lv, e.getSource());
                opened.add(lv.getSelectedValue());
            }
        });
        assertNull(lv.getComponentFactory());

        lv.setSelectedIndex(1);
        pressEnter(lv);
        lv.setViewMode(4);
        lv.addSelectionInterval(2, 2);
        assertEquals(2, lv.getSelectedValues().length);
        assertEquals(2, lv.indexOfValue("gamma"));
        pressEnter(lv);
        assertEquals("[beta, beta]", opened.toString());
    }

    @Test
    public void openingEntriesBrowsesFoldersAndZipFiles() throws Exception {
        File dir = tmp.newFolder("top");
        File sub = new File(dir, "sub");
        sub.mkdir();
        File zip = new File(sub, "a.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("inner/x.txt"));
        out.closeEntry();
        out.close();

        JListView lv = new JListView();
        lv.setListData(new FileTableModel(dir, true, null));
        JListView.AbstractComponentFactory files = lv.getComponentFactory();
        assertNotNull(files.getAction("UP"));

        lv.setSelectedIndex(lv.indexOfValue(sub));
        pressEnter(lv);
        FileTableModel m = (FileTableModel) TableModelUtils.findTableModelByClass(
                lv.getTableModel(), FileTableModel.class);
        assertEquals(sub, m.getDirectory());
        assertSame(files, lv.getComponentFactory());

        // the folder loads in the background; its zip file opens as an archive
        final Object[] loaded = new Object[1];
        m.postTask(new Runnable() {
            public void run() {
                loaded[0] = Boolean.TRUE;
            }
        });
        for (int i = 0; i < 100 && loaded[0] == null; i++) {
            Thread.sleep(20);
        }
        lv.setSelectedIndex(lv.indexOfValue(zip));
        pressEnter(lv);
        ZipFileTableModel z = (ZipFileTableModel) TableModelUtils.findTableModelByClass(
                lv.getTableModel(), ZipFileTableModel.class);
        assertNotNull(z);
        assertTrue(lv.getComponentFactory() != files);
        assertEquals("inner/", ((ZipEntry) lv.getListModel().getElementAt(0)).getName());
    }
}
