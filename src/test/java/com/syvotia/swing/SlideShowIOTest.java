/*
 * Writes slide shows in memory with Apache POI, in the binary ppt format through HSLF and the XML
 * pptx format through XSLF, then reads the bytes back through SlideShowIO. It checks the slide
 * count, the bounds of a slide's first shape, and its text. In ppt, the text comes from the
 * slide's cell renderer; in pptx, it is the node's user object itself.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvotia.chart.Node;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.Test;

/**
 * Slide shows made with POI, in both formats, read by the slide show's SlideShowIO.
 */
public class SlideShowIOTest {

    /**
     * slide is a zero-based index into the show's model; a slide with no nodes would throw at
     * get(0).
     */
    private static Node firstNode(SlideShow show, int slide) {
        List nodes = ((Slide) show.getModel().getElementAt(slide)).getNodeList();
        return (Node) nodes.get(0);
    }

    @Test
    public void pptSlidesAreReadWithTheirShapes() throws Exception {
        org.apache.poi.hslf.usermodel.SlideShow ppt = new org.apache.poi.hslf.usermodel.SlideShow();
        for (int i = 1; i <= 3; i++) {
            TextBox box = new TextBox();
            box.setText("Slide " + i);
            // y = 50 * i, so the second slide (i = 2, index 1) is anchored at y 100, as checked
            // below.
            box.setAnchor(new Rectangle(100, 50 * i, 300, 40));
            ppt.createSlide().addShape(box);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ppt.write(out);

        SlideShow show = new SlideShowIO().readSlideShow(new ByteArrayInputStream(out.toByteArray()), "ppt", null);
        assertEquals(3, show.getModel().getSize());
        Node node = firstNode(show, 1);
        assertEquals(new Rectangle(100, 100, 300, 40), node.getBounds(null));
        // The slide's own cell renderer draws the text, not the holder's toString.
        Component cell = ((Slide) show.getModel().getElementAt(1)).getRenderer()
                .getCellRendererComponent(new JPanel(), node.getUserObject(), false, false);
        // In ppt, the user object is passed to the renderer, and the text shown by the component
        // it returns is what must match.
        assertEquals("Slide 2", ((JTextComponent) cell).getText());
    }

    @Test
    public void pptxSlidesAreReadWithTheirShapes() throws Exception {
        XMLSlideShow pptx = new XMLSlideShow();
        for (int i = 1; i <= 2; i++) {
            XSLFTextBox box = pptx.createSlide().createTextBox();
            // The second slide (i = 2) is anchored at y 120, as checked below.
            box.setAnchor(new Rectangle(80, 60 * i, 200, 50));
            box.setText("Page " + i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pptx.write(out);

        SlideShow show = new SlideShowIO().readSlideShow(new ByteArrayInputStream(out.toByteArray()), "pptx", null);
        assertEquals(2, show.getModel().getSize());
        Node node = firstNode(show, 1);
        assertEquals(new Rectangle(80, 120, 200, 50), node.getBounds(null));
        assertEquals("Page 2", node.getUserObject());
        // Each slide holds its one text box and nothing else.
        assertTrue(((Slide) show.getModel().getElementAt(0)).getNodeCount() == 1);
    }
}
