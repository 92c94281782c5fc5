/*
 * Turns a PowerPoint (.ppt) stream, read through Apache POI's HSLF API, into this package's
 * SlideShow of chart nodes. readSlideShow parses every slide, converts each shape through
 * convertShape and wraps the resulting Slide list in a ListModel. convertShape picks a node class
 * from the POI shape kind and auto-shape type, recursing into groups, then copies fill and line
 * colour, stroke width, anchor bounds and name. Shape text becomes a styled document built by
 * createDocument, with plain text used when no styled document can be made.
 */
package com.syvotia.swing;

import com.syvotia.chart.GroupNode;
import com.syvotia.chart.ImageNode;
import com.syvotia.chart.Node;
import com.syvotia.chart.geom.ArcNode;
import com.syvotia.chart.geom.CubeNode;
import com.syvotia.chart.geom.DiamondNode;
import com.syvotia.chart.geom.EllipseNode;
import com.syvotia.chart.geom.HexagonNode;
import com.syvotia.chart.geom.LineLink;
import com.syvotia.chart.geom.ParallelogramNode;
import com.syvotia.chart.geom.RectangleNode;
import com.syvotia.chart.geom.RoundRectangleNode;
import com.syvotia.chart.geom.StarNode;
import com.syvotia.chart.geom.TrapezoidNode;
import com.syvotia.swing.cell.StyledText;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.ListModel;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.poi.hslf.model.AutoShape;
import org.apache.poi.hslf.model.Fill;
import org.apache.poi.hslf.model.Line;
import org.apache.poi.hslf.model.Picture;
import org.apache.poi.hslf.model.Shape;
import org.apache.poi.hslf.model.ShapeGroup;
import org.apache.poi.hslf.model.ShapeTypes;
import org.apache.poi.hslf.model.SimpleShape;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.model.TextRun;
import org.apache.poi.hslf.model.TextShape;
import org.apache.poi.hslf.usermodel.PictureData;
import org.apache.poi.hslf.usermodel.RichTextRun;

/**
 * 幻灯片Reader：将PPT中的图形读取为Node
 */
class HSLFSlideShowReader extends SlideShowReader {

    @Override
    public SlideShow readSlideShow(InputStream in, Map prop) throws IOException {
        try {
            // Streams that are already buffered are not wrapped again. The stream, wrapped or not,
            // is closed in the finally block, so the caller gives up ownership of it on both
            // success and failure.
            if (!(in instanceof BufferedInputStream)) {
                in = new BufferedInputStream(in);
            }
            org.apache.poi.hslf.usermodel.SlideShow ss = new org.apache.poi.hslf.usermodel.SlideShow(in);
            org.apache.poi.hslf.model.Slide[] slides = ss.getSlides();

            List l = new ArrayList();
            for (int i = 0; i < slides.length; i++) {
                org.apache.poi.hslf.model.Slide slide = slides[i];
                Shape[] shapes = slide.getShapes();
                Slide slide2 = new Slide();
                for (int j = shapes.length - 1; j >= 0; j--) // 后面的图层要放在前面
                {
                    Shape shape = shapes[j];
                    // Each shape becomes exactly one node, because convertShape never returns
                    // null; a group contributes a single GroupNode.
                    Node node = convertShape(shape);
                    slide2.addNode(node);
                }
                l.add(slide2);
            }
            ListModel lm = ModelFactory.createListModel(l);
            return new SlideShow(lm);
        } catch (Exception e) {
            // Any failure, whether in parsing or in conversion, is logged at SEVERE and comes back
            // out as an IOException that carries only the original message text.
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, e);
            }
            throw new IOException(e.getMessage());
        } finally {
            try {
                // Errors from close are swallowed so they cannot mask the returned result or an
                // exception already in flight.
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns a non-null node for any shape. Unrecognised kinds, text shapes that are neither text
     * boxes nor auto shapes, and simple shapes of no handled subtype all end up as a plain
     * RectangleNode through the fallback below. Group children are converted by recursion, so
     * nested groups become nested GroupNodes.
     */
    private Node convertShape(Shape shape) {
        Node node = null;

        int shapeType = shape.getShapeType();

        if (shape instanceof SimpleShape) {
            SimpleShape sshape = (SimpleShape) shape;
            if (sshape instanceof Line) {
                // Lines get a LineLink with no text attached; they still go through the colour and
                // stroke block below.
                LineLink llink = new LineLink();
                node = llink;

            } else if (sshape instanceof Picture) {
                Picture picture = (Picture) sshape;
                String imgName = picture.getPictureName();
                PictureData pictureData = picture.getPictureData();
                int type = pictureData.getType();
                byte[] data = pictureData.getData();

                // 图片类型编号 -> 图片格式
                String format = null;
                // Only the six listed POI picture types get a format string; any other type leaves
                // format null when it is passed to LazyImageIcon.
                switch (type) {

                    case Picture.PNG:
                        format = "png";
                        break;

                    case Picture.JPEG:
                        format = "jpg";
                        break;
                    case Picture.WMF:
                        format = "wmf";
                        break;
                    case Picture.EMF:
                        format = "emf";
                        break;
                    case Picture.PICT:
                        format = "pict";
                        break;
                    case Picture.DIB:
                        format = "bmp";
                        break;
                }
                LazyImageIcon lazyIcon = new LazyImageIcon(data, format);
                ImageNode inode = new ImageNode(lazyIcon);
                node = inode;
                inode.setName(imgName);

            } else if (sshape instanceof TextShape) {
                TextShape tshape = (TextShape) sshape;
                String text = tshape.getText();
                TextRun textRun = tshape.getTextRun();
                // The document is built before the node class is chosen. Text is therefore read
                // from every TextShape, even one that gets no node here and is later replaced by
                // the fallback rectangle without its text.
                Document doc = createDocument(text, textRun);
                if (tshape instanceof TextBox) {
                    RectangleNode rnode = new RectangleNode();
                    node = rnode;
                } else if (tshape instanceof AutoShape)// AtoShape中基本图形
                {
                    if (shapeType == ShapeTypes.Arc) {
                        ArcNode inode = new ArcNode();
                        node = inode;

                    } else if (shapeType == ShapeTypes.Cube) {
                        CubeNode inode = new CubeNode();
                        node = inode;
                    } else if (shapeType == ShapeTypes.Diamond) {
                        DiamondNode inode = new DiamondNode();
                        node = inode;
                    } else if (shapeType == ShapeTypes.Ellipse) {
                        EllipseNode inode = new EllipseNode();
                        node = inode;

                    } else if (shapeType == ShapeTypes.Hexagon) {

                        HexagonNode inode = new HexagonNode();
                        node = inode;
                    } else if (shapeType == ShapeTypes.Parallelogram) {

                        ParallelogramNode inode = new ParallelogramNode();
                        node = inode;
                    } else if (shapeType == ShapeTypes.Rectangle) {

                        RectangleNode inode = new RectangleNode();
                        node = inode;
                    } else if (shapeType == ShapeTypes.RoundRectangle) {

                        RoundRectangleNode inode = new RoundRectangleNode();
                        node = inode;
                    } else if (shapeType == ShapeTypes.Star) {
                        StarNode inode = new StarNode();
                        node = inode;
                    } else if (shapeType == ShapeTypes.Trapezoid) {
                        TrapezoidNode inode = new TrapezoidNode();
                        node = inode;
                    } else {

                        // Auto shapes whose type matches none of the checks above fall back to a
                        // rectangle but still keep their text.
                        node = new RectangleNode();
                    }
                }

                if (node != null) {
                    // The styled document, held as a StyledText cell value, is preferred; plain
                    // text is used when there is no TextRun or the document could not be built.
                    if (doc != null)// 如果既有Text属性，又有Doc属性
                    {
                        node.setUserObject(new StyledText((StyledDocument) doc));
                    } else {
                        node.setUserObject(text);
                    }
                }
            }

           if(node!=null){
                // A missing fill colour turns filling off instead of keeping the node's default;
                // the line colour below follows the same rule.
                if (sshape.getFillColor() != null) {
                    node.setFillPaint(sshape.getFillColor());
                    node.setFillable(true);
                } else {
                    node.setFillable(false);
                }
                if (sshape.getLineColor() != null) {
                    node.setDrawPaint(sshape.getLineColor());
                    node.setDrawable(true);
                } else {
                    node.setDrawable(false);
                }

                int lineStyle = sshape.getLineStyle();
                int lineDash = sshape.getLineDashing();
                double llinew = sshape.getLineWidth();
                BasicStroke bst = null;
                // A zero width leaves the node's own stroke untouched; any other width, for
                // example 2.25, becomes a BasicStroke of 2.25f.
                if (llinew != 0.0) {
                    bst = new BasicStroke((float) llinew);
                }

    
                if (bst != null) {
                    node.setStroke(bst);
                }
                // Pictures are marked fillable whatever their fill colour, which overrides the
                // setting made just above.
                if (node instanceof ImageNode) {
                    node.setFillable(true);
                }
            }

        } else if (shape instanceof ShapeGroup) {
            ShapeGroup sgroup = (ShapeGroup) shape;
            Shape[] childs = sgroup.getShapes();
            Node[] nodes = new Node[childs.length];
            for (int i = 0; i < childs.length; i++) {
                Shape ochild = childs[i];
                Node onode = convertShape(ochild);
                nodes[i] = onode;
            }
            // Children keep their POI order here, unlike top-level shapes, which readSlideShow
            // adds in reverse.
            GroupNode gnode = new GroupNode(Arrays.asList(nodes));
            node = gnode;
            gnode.setEditable(false);// 分组不能直接编辑

        } else {
            node = new RectangleNode();
        }
        if (node == null)// 未识别的默认使用矩形
        {
            node = new RectangleNode();
        }

        // A simple shape is filled when it has a fill colour (set above); groups and unknown shapes
        // are not.
        if(!(shape instanceof SimpleShape)){
            node.setFillable(false);  
        }
        Fill fill = shape.getFill();
        fill.getBackgroundColor();
        fill.getForegroundColor();
        Rectangle rect = shape.getAnchor();
        String drawingName = shape.getShapeName();
        // Every node, including groups and fallback rectangles, gets its bounds from the shape's
        // anchor and its name from the shape name here, after all the type-specific setup.
        node.setBounds(rect);
        node.setName(drawingName);
        return node;

    }

    // 返回空，如果没有TextRun或解析出错
    private static Document createDocument(String text, TextRun textRun) {
        if (textRun == null) {
            return null;
        }
        StyledDocument doc = new DefaultStyledDocument();
        try {
            // The whole text is inserted unstyled first, so each run below can address it by start
            // index and length; for example, a run starting at 5 with length 3 styles characters 5
            // to 7.
            doc.insertString(0, text, null);
        } catch (Exception e) {
            return null;
        }
        textRun.getHyperlinks();

        RichTextRun[] runs = textRun.getRichTextRuns();

        for (int i = 0; i < runs.length; i++) {
            RichTextRun run = runs[i];
            int start = run.getStartIndex();
            int len = run.getLength();
            SimpleAttributeSet attr = new SimpleAttributeSet();
            // Size and colour are set for every run, but the boolean styles are added only when
            // true. Because character attributes are applied with replace set, a run that is not
            // bold simply carries no bold attribute.
            StyleConstants.setFontSize(attr, run.getFontSize());
            StyleConstants.setForeground(attr, run.getFontColor());
            if (run.isBold()) {
                StyleConstants.setBold(attr, run.isBold());
            }
            if (run.isItalic()) {
                StyleConstants.setItalic(attr, run.isItalic());
            }
            if (run.isStrikethrough()) {
                StyleConstants.setStrikeThrough(attr, run.isStrikethrough());
            }
            if (run.isUnderlined()) {
                StyleConstants.setUnderline(attr, run.isUnderlined());
            }
            int superscript = run.getSuperscript(); // 上标
            // A positive superscript value marks superscript, a negative one marks subscript, and
            // zero leaves the baseline unchanged.
            if (superscript > 0) {
                StyleConstants.setSuperscript(attr, true);
            } else if (superscript < 0) {
                StyleConstants.setSubscript(attr, true);
            }

            int alignment = run.getAlignment();
            // -1 marks an alignment with no Swing equivalent; in that case the paragraph keeps its
            // existing alignment.
            int jalign = -1;
            if (alignment == TextShape.AlignLeft) {
                jalign = StyleConstants.ALIGN_LEFT;
            } else if (alignment == TextShape.AlignCenter) {
                jalign = StyleConstants.ALIGN_CENTER;
            } else if (alignment == TextShape.AlignRight) {
                jalign = StyleConstants.ALIGN_RIGHT;
            } else if (alignment == TextShape.AlignJustify) {
                jalign = StyleConstants.ALIGN_JUSTIFIED;
            }
            if (jalign != -1) {
                SimpleAttributeSet pattr = new SimpleAttributeSet();
                StyleConstants.setAlignment(pattr, jalign);
                // Alignment is merged into the existing paragraph attributes rather than replacing
                // them. It is applied before the character attributes, which sit on separate leaf
                // elements and so leave it in place.
                doc.setParagraphAttributes(start, len, pattr, false);
            }

            // Replace is true, so these attributes overwrite, rather than merge with, whatever an
            // earlier run set over the same range.
            doc.setCharacterAttributes(start, len, attr, true);

        }

        return doc;
    }
}
