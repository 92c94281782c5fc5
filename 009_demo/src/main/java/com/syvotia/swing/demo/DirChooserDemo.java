/*
 * Builds a demo panel around a JDirChooser, with the chooser in the center and an east column of
 * three titled groups. The check boxes and text field in the property group write settings into
 * the embedded chooser. A property listener copies that chooser's selection into two labels. The
 * dialog button copies the embedded chooser's settings into a new JDirChooser and shows it
 * modally. formatMessage renders file arrays as HTML lists for both the labels and the result
 * dialogs. The labels are created inside the constructor after the listener is registered, so no
 * selection event may arrive before createSelectedFilePanel has run.
 */
package com.syvotia.swing.demo;

import com.syvotia.swing.JDirChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class DirChooserDemo extends JPanel {
    /**
     * The embedded chooser. Its current settings are the source that showDialog() copies into each
     * dialog chooser.
     */
    private JDirChooser dirChooser;
    /**
     * label1 holds the single selected path and label2 the HTML list of all selected files. Both
     * are assigned in createSelectedFilePanel, which the constructor calls after registering the
     * listener that writes to them.
     */
    private JLabel label1;
    private JLabel label2;

    public DirChooserDemo() {
        super();
        setLayout(new BorderLayout());
        dirChooser = new JDirChooser();
        // The listener reacts only to the two selection property names. Every other property
        // change passes through without touching the labels.
        dirChooser.addPropertyChangeListener(
            new PropertyChangeListener(){
            
                public void propertyChange(PropertyChangeEvent e) {
                    String property = e.getPropertyName();
                    // Single and multiple selection events both refresh both labels, so the two
                    // labels never show different selections.
                    if(property == "SelectedFileChangedProperty" ||
                        property == "SelectedFilesChangedProperty"){
                        File file = dirChooser.getSelectedFile();
                        File[] files = dirChooser.getSelectedFiles();

                        // A null selection is shown as an empty path instead of the text "null".
                        String text1 = (file == null) ? "" : file.getPath();
                        // The "<html>" prefix makes the JLabel render HTML, so the list built by
                        // formatMessage shows as bullets.
                        label1.setText("<html>selected file:" + text1);

                        label2.setText("<html>selected files:" + formatMessage(files));
                    }
                }
            });
        add(dirChooser, BorderLayout.CENTER);


        // The vertical box stacks the three titled groups in this order: properties, dialog
        // button, selected files.
        JPanel eastPanel = new JPanel();
        eastPanel.setLayout(new BoxLayout(eastPanel, BoxLayout.Y_AXIS));
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("Change Property"));
        panel.add(createPropertyPanel());
        eastPanel.add(panel);

        panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("Show Dialog"));
        panel.add(createDialogPanel());
        eastPanel.add(panel);

        panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("Show Selected File"));
        panel.add(createSelectedFilePanel());
        eastPanel.add(panel);

        add(eastPanel, BorderLayout.EAST);
    }

    private JPanel createSelectedFilePanel() {
        JPanel thePanel = new JPanel();
        // The group reports a fixed preferred size of 50 by 50, whatever the length of the label
        // text.
        thePanel.setPreferredSize(new Dimension(50, 50));
        thePanel.setLayout(new BoxLayout(thePanel, BoxLayout.Y_AXIS));
        label1 = new JLabel();
        label2 = new JLabel();
        thePanel.add(label1);
        thePanel.add(label2);
        return thePanel;
    }
    private JPanel createPropertyPanel() {
        JPanel thePanel = new JPanel();
        thePanel.setLayout(new BoxLayout(thePanel, BoxLayout.Y_AXIS));

        JPanel panel = new JPanel();
        JLabel label = new JLabel("Root file:");
        final JTextField tf = new JTextField();
        tf.setColumns(12);
        // The field starts with the chooser's current root path. This requires getRootFile to
        // return non-null at construction.
        tf.setText(dirChooser.getRootFile().getPath());
        // Pressing Enter applies the trimmed text as the new root; for example "  /tmp " becomes
        // new File("/tmp"). The path is not checked for existence here.
        tf.addActionListener(
            new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    String name = tf.getText();
                    if(name != null){
                        File file = new File(name.trim());
                        dirChooser.setRootFile(file);
                    }
                }
            });
        tf.addFocusListener(
            new FocusAdapter(){
                // Selecting all text on focus lets a newly typed path replace the old one.
                @Override
                public void focusGained(FocusEvent e) {
                    tf.selectAll();
                }
                
            });
        label.setLabelFor(tf);
        panel.add(label);
        panel.add(tf);
        thePanel.add(panel);

        thePanel.add(Box.createVerticalStrut(5));

        JCheckBox cb = new JCheckBox("Show hidding file");
        // Checked means hidden files are shown, so the box starts as the negation of
        // isFileHidingEnabled and each toggle sets the opposite value.
        cb.setSelected(!dirChooser.isFileHidingEnabled());
        cb.addItemListener(
            new ItemListener(){
            
                public void itemStateChanged(ItemEvent e) {
                    int state = e.getStateChange();
                    if(state == ItemEvent.SELECTED){
                        dirChooser.setFileHidingEnabled(false);
                    }else{
                        dirChooser.setFileHidingEnabled(true);
                    }
                }
            });
        thePanel.add(cb);

        thePanel.add(Box.createVerticalStrut(5));

        JCheckBox cb1 = new JCheckBox("Show file and directory");
        // The box starts unchecked without reading the chooser's mode. Unchecking it sets
        // DIRECTORIES_ONLY.
        cb1.setSelected(false);
        cb1.addItemListener(
            new ItemListener(){
            
                public void itemStateChanged(ItemEvent e) {
                    int state = e.getStateChange();
                    if(state == ItemEvent.SELECTED){
                        dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    }else{
                        dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    }
                }
            });
        thePanel.add(cb1);

        thePanel.add(Box.createVerticalStrut(5));

        JCheckBox cb2 = new JCheckBox("Allow multiple selection");
        // The box starts from the chooser's current multi-selection state, so the box and the
        // chooser agree from the start.
        cb2.setSelected(dirChooser.isMultiSelectionEnabled());
        cb2.addItemListener(
            new ItemListener(){
            
                public void itemStateChanged(ItemEvent e) {
                    int state = e.getStateChange();
                    if(state == ItemEvent.SELECTED){
                        dirChooser.setMultiSelectionEnabled(true);
                    }else{
                        dirChooser.setMultiSelectionEnabled(false);
                    }
                }
            });
        thePanel.add(cb2);

        thePanel.add(Box.createVerticalStrut(5));

        // Recursive mode is set as the client property "JDirChooser.recursiveModeEnabled", not
        // through a setter. The property stays unset until the box is first toggled.
        JCheckBox cb3 = new JCheckBox("Enable recursive mode");
        cb3.addItemListener(
            new ItemListener(){
            
                public void itemStateChanged(ItemEvent e) {
                    int state = e.getStateChange();
                    if(state == ItemEvent.SELECTED){
                        dirChooser.putClientProperty("JDirChooser.recursiveModeEnabled", Boolean.TRUE);
                    }else{
                        dirChooser.putClientProperty("JDirChooser.recursiveModeEnabled", Boolean.FALSE);
                    }
                }
            });
        thePanel.add(cb3);

        thePanel.add(Box.createVerticalStrut(5));
        return thePanel;
    }

    
    /**
     * Holds a single button that calls the no-argument showDialog(), which copies the current
     * settings.
     */
    private JPanel createDialogPanel(){
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JButton b = new JButton("Show dialog");
        b.addActionListener(
            new ActionListener(){
            
                public void actionPerformed(ActionEvent e) {
                    showDialog();
                }
                
            });
          
        panel.add(b);

        return panel;
    }
    /**
     * Shows a JDirChooser subclass whose createDialog customises the dialog it builds. On OK it
     * prints the single selected file to standard output.
     */
    private void showDialog2(){
        final JDirChooser dirChooser = new JDirChooser(){
            @Override
            protected JDialog createDialog(Component parent,String msg,Icon icon,String title,JDirChooser dirChooser,ActionListener okListener,ActionListener cancelListener){
                // UIManager defaults are global, so this cancel text stays set for every later
                // lookup of the key. It is set before super.createDialog so any lookup made while
                // the dialog is built sees it.
                UIManager.put("DirChooser.cancelText","mybutton");
                JDialog d = super.createDialog(parent,msg,icon,title,dirChooser,okListener,cancelListener);
                d.pack();
                // The refresh and new-folder buttons are found by matching their tooltip text to
                // the UIManager strings. Both tooltips must be present, because the result is used
                // without a null check.
                JButton refreshButton = findButton(d, UIManager.getString("DirChooser.refreshToolTipText"));
                refreshButton.setEnabled(false);
                JButton newButton = findButton(d,UIManager.getString("DirChooser.newFolderToolTipText"));
                newButton.setEnabled(false);
                // Setting the size after pack replaces the packed size with 400 by 300.
                d.setSize(400,300);
                return d;
            }

            private JButton findButton(JDialog d,String toolTipText){
                Component[] components = d.getComponents();
                return findButton(components,toolTipText);
            }

            // Depth-first search in component order that returns the first JButton whose tooltip
            // equals the given text, or null. A non-matching JButton is not searched further,
            // because the JButton branch is tested before the Container branch.
            private JButton findButton(Component[] components,String toolTipText){
                for(Component c : components){
                    if(c instanceof JButton){
                        JButton b = (JButton)c;
                        if(b.getToolTipText() != null && b.getToolTipText().equals(toolTipText)){
                            return b;
                        }
                    }else if(c instanceof Container){
                        Component[] children = ((Container)c).getComponents();
                        JButton b = findButton(children,toolTipText);
                        if(b != null){
                            return b;
                        }
                    }
                }
                return null;
            }
        };
        int value = dirChooser.showDialog(null);
        if(value == JDirChooser.OK_OPTION){
            File file = dirChooser.getSelectedFile();
            System.out.println("Selected File: " + file);
        }
    }

    private void showDialog(){
        // The new chooser starts at the embedded chooser's root. The next lines copy
        // multi-selection, file hiding, selection mode and the recursive client property, so the
        // dialog matches the current check boxes. A null recursive property removes the key on the
        // copy.
        JDirChooser dirChooser = new JDirChooser(this.dirChooser.getRootFile());
        dirChooser.setMultiSelectionEnabled(this.dirChooser.isMultiSelectionEnabled());
        dirChooser.setFileHidingEnabled(this.dirChooser.isFileHidingEnabled());
        dirChooser.setFileSelectionMode(this.dirChooser.getFileSelectionMode());
        dirChooser.putClientProperty("JDirChooser.recursiveModeEnabled",
            this.dirChooser.getClientProperty("JDirChooser.recursiveModeEnabled"));
        showDialog(dirChooser);
    }
    /**
     * Maps the dialog result to a message box: OK lists the selection, CANCEL shows a notice, and
     * any other return value shows an error dialog.
     */
    private void showDialog(JDirChooser dirChooser){
        String msg = "Please select directory";
        Icon icon = UIManager.getIcon("OptionPane.informationIcon");
        int option = dirChooser.showDialog(null,msg,icon);
        if(option == JDirChooser.OK_OPTION){
            String message = null;
            // Multi-selection reads the whole array as a list; otherwise only getSelectedFile is
            // shown.
            if(dirChooser.isMultiSelectionEnabled()){
                File[] files = dirChooser.getSelectedFiles();
                message = "<html>You selected files is:<br>" + formatMessage(files);
            }else{
                message = "<html>You selected file is:<br>" + dirChooser.getSelectedFile();
            }
            JOptionPane.showMessageDialog(null,message);
        }else if(option == JDirChooser.CANCEL_OPTION){
            String message = "You has canceled the dialog!";
            JOptionPane.showMessageDialog(null,message);
        }else{
            String message = "JDirChooser internal error occur!";
            JOptionPane.showMessageDialog(null,message,null,JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds one HTML list item per file, writing null entries as "null". For example /a and /b
     * give "<ul><li>/a</li><li>/b</li></ul>". An empty array gives "<ul></ul>", and a null array
     * appends the text "null".
     */
    private String formatMessage(File[] files){
        StringBuffer sb = new StringBuffer();
        if(files != null){
            sb.append("<ul>");
            int count = files.length;
            for(int i = 0;i < count;i++){
                sb.append("<li>");
                File file = files[i];
                sb.append(file != null ? file.getPath() : "null");
                sb.append("</li>");
            }
            sb.append("</ul>");
        }else{
            sb.append(files);
        }
        return sb.toString();
    }


    /**
     * Places the demo in a DemoPanel titled for JDirChooser and exits the JVM when the window
     * closes.
     */
    public static void main(String[] args){
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new DirChooserDemo());
        demoPanel.setTitle("JDirChooser Demo");
        demoPanel.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        demoPanel.showFrame();
    }
}
