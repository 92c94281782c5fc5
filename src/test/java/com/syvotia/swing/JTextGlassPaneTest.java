/*
 * Gives a JTextEditor a styled editor kit whose view factory draws the document's section element
 * as a TableView. It then presses the mouse on the editor's first child, a JTextGlassPane, over
 * the text, and checks that the selected view is the table rather than a view nested inside it.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.text.AbstractDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TableView;
import javax.swing.text.ViewFactory;

import org.junit.Test;

public class JTextGlassPaneTest {

    @Test
    public void aPressOnTheTextOfATableSelectsTheTable() throws Exception {
        JTextEditor editor = new JTextEditor();
        editor.setEditorKit(new StyledEditorKit() {
            public ViewFactory getViewFactory() {
                final ViewFactory views = super.getViewFactory();
                // the document's section is shown as a table
                return e -> AbstractDocument.SectionElementName.equals(e.getName()) ? new TableView(e) { } : views.create(e);
            }
        });
        editor.setText("cell text");
        editor.setSize(200, 100);
        // Asking for a model position lays out the views at 200 x 100, so the press has views
        // under it to hit.
        editor.modelToView(0);
        JTextGlassPane pane = (JTextGlassPane) editor.getComponent(0);
        // Point (20, 8) lies on the first line of "cell text", inside the table.
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 20, 8, 1,
                false, MouseEvent.BUTTON1));
        assertTrue(String.valueOf(pane.getSelectedView()), pane.getSelectedView() instanceof TableView);
    }
}
