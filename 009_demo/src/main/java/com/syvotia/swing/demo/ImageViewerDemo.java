/*
 * Shows a JImageViewer in a scroll pane, with an east property panel whose controls drive it. One
 * combo switches between two bundled GIF images and another sets the size mode. Two buttons rotate
 * the image, a text field sets the zoom factor, and a combo picks the flip direction. Images come
 * from resources relative to the class; a missing resource passes a null image to setImage. The
 * property panel uses GridBagLayout, where each label is followed by its control with REMAINDER
 * width, so each pair fills one row.
 */
package com.syvotia.swing.demo;

import com.syvotia.swing.JImageViewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
    Demo  panel for <code>JImageViewer</code>
 */
public class ImageViewerDemo extends JPanel {

    private JImageViewer imageViewer;
    public ImageViewerDemo() {
        super();
        imageViewer = new JImageViewer();
        // The install image is loaded at construction to match "Install", the image combo's first
        // and default item.
        setInstallSideImage();
        setLayout(new BorderLayout());
        add(new JScrollPane(imageViewer), BorderLayout.CENTER);

        add(createEasePanel(), BorderLayout.EAST);
    }


    /**
     * Wraps the property panel in a vertical box; the property panel is its only child.
     */
    private JPanel createEasePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel propertyPanel = createPropertyPanel();
        panel.add(propertyPanel);


        return panel;
    }

    private JPanel createPropertyPanel() {
        JPanel panel = new JPanel();
        Border titledBorder = BorderFactory.createTitledBorder("Change Property");
        // The compound border puts the title outside and 12 pixels of padding inside.
        Border emptyBorder = BorderFactory.createEmptyBorder(12, 12, 12, 12);
        panel.setBorder(BorderFactory.createCompoundBorder(titledBorder, emptyBorder));
        GridBagLayout gridbag = new GridBagLayout();
        // One constraints object is reused for every cell, so fields set for one component carry
        // over to the next. That is why gridwidth is reset before each label.
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        // A 5 pixel bottom inset spaces out the rows.
        c.insets = new Insets(0, 0, 5, 0);

        // side image property
        JLabel label = new JLabel("Image: ");
        // This first label uses the default gridwidth of 1. Later labels reset it to RELATIVE
        // after each REMAINDER control.
        addPanel(panel, c, label);
        Object[] sideImages = new Object[]{"Install", "Deploy"};
        final JComboBox sideImagesCB = new JComboBox(sideImages);
        sideImagesCB.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String img = (String)sideImagesCB.getSelectedItem();
                    // Only the two listed names load an image; any other item prints an error and
                    // leaves the image unchanged.
                    if (img.equals("Install")) {
                        setInstallSideImage();
                    } else if (img.equals("Deploy")) {
                        setDeploySideImage();
                    } else {
                        System.out.println("error in side image: " + img);
                    }
                }
            });
        label.setLabelFor(sideImagesCB);
        // REMAINDER makes the combo the last cell in its row, so the next label starts a new row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, sideImagesCB);

        c.gridwidth = GridBagConstraints.RELATIVE;
        label = new JLabel("Size Mode: ");
        addPanel(panel, c, label);
        Object[] sizeMode = new Object[]{"Auto", "Center Image", "Normal", "Stretch Image"};
        final JComboBox sizeModeCB = new JComboBox(sizeMode);
        // The selection is set before the listener is attached, so it does not call setSizeMode;
        // the viewer keeps its own initial mode until the user changes the combo.
        sizeModeCB.setSelectedItem("Center Image");
        sizeModeCB.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String mode = (String)sizeModeCB.getSelectedItem();
                    if (mode.equals("Auto")) {
                        imageViewer.setSizeMode(JImageViewer.AUTO_SIZE_MODE);
                    } else if (mode.equals("Center Image")) {
                        imageViewer.setSizeMode(JImageViewer.CENTER_IMAGE_SIZE_MODE);
                    } else if (mode.equals("Normal")) {
                        imageViewer.setSizeMode(JImageViewer.NORMAL_SIZE_MODE);
                    } else if (mode.equals("Stretch Image")) {
                        imageViewer.setSizeMode(JImageViewer.STRETCH_IMAGE_SIZE_MODE);
                    } else {
                        System.out.println("error in size mode: " + mode);
                    }
                }
            });
        label.setLabelFor(sizeModeCB);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, sizeModeCB);

        c.gridwidth = GridBagConstraints.RELATIVE;
        label = new JLabel("Rotate Mode: ");
        addPanel(panel, c, label);
        JPanel rotatePanel = new JPanel();
        final JButton rotateLeft = new JButton("Rotate left");
        final JButton rotateRight = new JButton("Rotate right");

        // One handler serves both buttons and tells them apart by the event source.
        ActionListener buttonHandler = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == rotateLeft) {
                    imageViewer.rotate(/*rotate left*/false);
                } else if (e.getSource() == rotateRight) {
                    imageViewer.rotate(/*rotate right*/true);
                }
            }
        };


        rotateLeft.addActionListener(buttonHandler);
        rotateRight.addActionListener(buttonHandler);
        rotatePanel.add(rotateLeft);
        rotatePanel.add(rotateRight);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, rotatePanel);


        c.gridwidth = GridBagConstraints.RELATIVE;
        label = new JLabel("Zoom Factor: ");
        addPanel(panel, c, label);
        // The field starts at "1.0" with a width of 9 columns. Pressing Enter applies the value.
        final JTextField factorField = new JTextField("1.0", 9);
        factorField.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String text = factorField.getText();
                    // Unparsable text such as "abc" leaves the factor at 1.0 after printing the
                    // stack trace, so the zoom still resets to 1.0. Parsed values, negatives
                    // included, are passed on unchanged.
                    double factor = 1.0;
                    try {
                        factor = Double.parseDouble(text);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    imageViewer.setZoomFactor(factor);
                }
            });
        label.setLabelFor(factorField);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, factorField);

        c.gridwidth = GridBagConstraints.RELATIVE;
        label = new JLabel("Filp Property: ");
        addPanel(panel, c, label);
        Object[] flipStyles = new Object[]{"None", "Horizontal", "Vertical"};
        final JComboBox flipStyleCB = new JComboBox(flipStyles);
        flipStyleCB.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Object item = flipStyleCB.getSelectedItem();
                    // Picking one direction clears the other, so only one flip is on at a time.
                    // None clears both.
                    if (item.equals("Horizontal")) {
                        imageViewer.setVerticalFlipEnabled(false);
                        imageViewer.setHorizontalFlipEnabled(true);
                    } else if (item.equals("Vertical")) {
                        imageViewer.setHorizontalFlipEnabled(false);
                        imageViewer.setVerticalFlipEnabled(true);
                    } else if (item.equals("None")) {
                        imageViewer.setHorizontalFlipEnabled(false);
                        imageViewer.setVerticalFlipEnabled(false);
                    }
                }
            });
        label.setLabelFor(flipStyleCB);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, flipStyleCB);
        return panel;
    }


    /**
     * The container must use GridBagLayout, because its layout is cast. GridBagLayout stores a
     * copy of the constraints, so the caller may keep changing the shared object after each add.
     */
    private static void addPanel(Container container, GridBagConstraints c,
                                 Component component) {
        GridBagLayout gridbag = (GridBagLayout)container.getLayout();
        gridbag.setConstraints(component, c);
        container.add(component);
    }

    /**
     * Returns null when the resource is not found. Otherwise Toolkit.getImage returns without
     * waiting for the pixels to load.
     */
    private Image loadImage(String name) {
        URL url = getResource(name);
        if (url != null) {
            return Toolkit.getDefaultToolkit().getImage(url);
        } else {
            return null;
        }
    }

    /**
     * A relative name is resolved against this class's package.
     */
    private URL getResource(String name) {
        URL url = getClass().getResource(name);
        return url;
    }

    private void setInstallSideImage() {
        Image image = loadImage("resources/install-side.gif");
        imageViewer.setImage(image);
    }

    private void setDeploySideImage() {
        Image image = loadImage("resources/deploy-icon.gif");
        imageViewer.setImage(image);
    }

    /**
     * Places the demo in a DemoPanel titled for JImageViewer and exits the JVM when the window
     * closes.
     */
    public static void main(String[] args) {
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new ImageViewerDemo());
        demoPanel.setTitle("JImageViewer Demo");
        demoPanel.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        demoPanel.showFrame();
    }
}
