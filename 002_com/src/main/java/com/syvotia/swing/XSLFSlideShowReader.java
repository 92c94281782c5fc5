/*
 * Parses a pptx stream with POI's XMLSlideShow, converts the shapes of each slide into nodes and
 * wraps the slides in a list model for a SlideShow. readSlideShow owns the stream: it buffers it
 * if needed, closes it in every case, and turns any failure into an IOException after logging it
 * at SEVERE. convertShape chooses the node type, recursing into groups, then copies fill, line and
 * stroke from simple shapes, and bounds and name from every shape.
 */
package com.syvotia.swing;

import com.syvotia.chart.GroupNode;
import com.syvotia.chart.ImageNode;
import com.syvotia.chart.Node;
import com.syvotia.chart.geom.DiamondNode;
import com.syvotia.chart.geom.EllipseNode;
import com.syvotia.chart.geom.HexagonNode;
import com.syvotia.chart.geom.LineLink;
import com.syvotia.chart.geom.RectangleNode;
import com.syvotia.chart.geom.RoundRectangleNode;

import java.awt.BasicStroke;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFConnectorShape;
import org.apache.poi.xslf.usermodel.XSLFGroupShape;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFShapeType;
import org.apache.poi.xslf.usermodel.XSLFSimpleShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextShape;

/**
 * Reads a PowerPoint 2007 (pptx) file through Apache POI XSLF, each slide into a Slide of nodes,
 * as HSLFSlideShowReader does for ppt files: text shapes carry their text, pictures become image
 * nodes, connectors lines and groups group nodes.
 */
class XSLFSlideShowReader extends SlideShowReader {

    @Override
    public SlideShow readSlideShow(InputStream stream, Map options) throws IOException {
        InputStream in = stream;
        try {
            // Streams that are not already buffered get a BufferedInputStream; the wrapper is what
            // gets closed below.
            if (!(in instanceof BufferedInputStream)) {
                in = new BufferedInputStream(in);
            }
            XMLSlideShow ss = new XMLSlideShow(in);
            List l = new ArrayList();
            for (XSLFSlide slide : ss.getSlides()) {
                Slide slide2 = new Slide();
                XSLFShape[] shapes = slide.getShapes();
                // The later shape lies on top, so it becomes the first node, as in ppt files.
                for (int j = shapes.length - 1; j >= 0; j--) {
                    slide2.addNode(convertShape(shapes[j]));
                }
                l.add(slide2);
            }
            return new SlideShow(ModelFactory.createListModel(l));
        } catch (Exception e) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, e);
            }
            throw new IOException(e.getMessage());
        } finally {
            try {
                // Close errors are swallowed so they neither mask the original exception nor fail
                // a successful read.
                in.close();
            } catch (Exception e) {
            }
        }
    }

    private Node convertShape(XSLFShape shape) {
        Node node;
        // Children are converted recursively in their own order and wrapped in a GroupNode that is
        // marked not editable.
        if (shape instanceof XSLFGroupShape) {
            List nodes = new ArrayList();
            for (XSLFShape child : ((XSLFGroupShape) shape).getShapes()) {
                nodes.add(convertShape(child));
            }
            GroupNode gnode = new GroupNode(nodes);
            gnode.setEditable(false);
            node = gnode;
        } else if (shape instanceof XSLFConnectorShape) {
            // The connector's geometry comes only from the anchor bounds applied at the end.
            node = new LineLink();
        } else if (shape instanceof XSLFPictureShape) {
            XSLFPictureData data = ((XSLFPictureShape) shape).getPictureData();
            String name = data.getFileName();
            // The format is the file name's text after its last dot, lower-cased: image1.PNG gives
            // png, and a name without a dot is used whole.
            String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            node = new ImageNode(new LazyImageIcon(data.getData(), format));
        } else {
            // Shapes that are not simple shapes pass null and become rectangles.
            node = createNode(shape instanceof XSLFSimpleShape
                    ? ((XSLFSimpleShape) shape).getShapeType() : null);
            if (shape instanceof XSLFTextShape) {
                String text = ((XSLFTextShape) shape).getText();
                // Empty or null text leaves the node's user object as the node created it.
                if (text != null && text.length() > 0) {
                    node.setUserObject(text);
                }
            }
        }
        if (shape instanceof XSLFSimpleShape) {
            XSLFSimpleShape sshape = (XSLFSimpleShape) shape;
            // Image nodes are always fillable but never take a fill paint; other nodes become
            // fillable only when the shape has a fill color.
            if (sshape.getFillColor() != null && !(node instanceof ImageNode)) {
                node.setFillPaint(sshape.getFillColor());
                node.setFillable(true);
            } else {
                node.setFillable(node instanceof ImageNode);
            }
            if (sshape.getLineColor() != null) {
                node.setDrawPaint(sshape.getLineColor());
                node.setDrawable(true);
            } else {
                // Without a line color only LineLink stays drawable, so connectors remain visible.
                node.setDrawable(node instanceof LineLink);
            }
            // A line width of 0 keeps the node's own stroke.
            if (sshape.getLineWidth() != 0.0) {
                node.setStroke(new BasicStroke((float) sshape.getLineWidth()));
            }
        }
        // getBounds turns the anchor into the smallest enclosing integer rectangle.
        node.setBounds(shape.getAnchor().getBounds());
        node.setName(shape.getShapeName());
        return node;
    }

    /**
     * The node of a preset geometry; any other geometry becomes a rectangle.
     */
    private static Node createNode(XSLFShapeType type) {
        if (type == XSLFShapeType.ELLIPSE) {
            return new EllipseNode();
        } else if (type == XSLFShapeType.ROUND_RECT) {
            return new RoundRectangleNode();
        } else if (type == XSLFShapeType.DIAMOND) {
            return new DiamondNode();
        } else if (type == XSLFShapeType.HEXAGON) {
            return new HexagonNode();
        }
        return new RectangleNode();
    }
}
