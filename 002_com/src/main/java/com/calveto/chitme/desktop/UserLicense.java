/*
 * Displays a fixed-size, absolutely positioned license-agreement dialog. It has a header panel, a
 * scrolling text area, two grouped radio buttons and Back, Next, Cancel and Print buttons. The
 * dialog is its own ItemListener for both radio buttons: choosing the first enables Next and
 * choosing the second disables it. The second starts selected, so Next starts disabled. The
 * no-argument constructor builds everything through the three-argument constructor with no owner
 * and non-modal, then centres and shows the dialog.
 */
package com.calveto.chitme.desktop;

import com.calveto.chitme.common.Utils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

public class UserLicense extends JDialog implements ItemListener{
  private JPanel jPanel1 = new JPanel();
  private JSeparator jSeparator1 = new JSeparator();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JSeparator jSeparator2 = new JSeparator();
  private JButton back_btn = new JButton();
  private JButton next_btn = new JButton();
  private JButton cancel_btn = new JButton();
  private JButton print_btn = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTextArea jTextArea1 = new JTextArea();
  private JRadioButton jRadioButton1 = new JRadioButton();
  private JRadioButton jRadioButton2 = new JRadioButton();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private ButtonGroup buttonGroup = new ButtonGroup();

  public UserLicense() {
    // jbInit has already fixed the size at 494x372, so the centring uses that size. For example,
    // on a 1920x1080 screen x = (1920-494)/2 = 713 and y = (1080-372)/2 = 354.
    this(null, "", false);
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolkit.getScreenSize();
    int x = (screenSize.width - this.getWidth()) / 2;
    int y = (screenSize.height - this.getHeight()) / 2;
    this.setLocation(x, y);
    this.setVisible(true);

  }
  /**
   * Any exception from jbInit is printed and then swallowed, leaving the dialog with whatever
   * parts were built before the failure.
   */
  public UserLicense(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    try {
      jbInit();

    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void jbInit() throws Exception {
    this.setTitle(" Chit Installer 1.2 ");
    this.setSize(new Dimension(494, 372));
    // With a null layout, each component is placed only by its setBounds call, and one added
    // without bounds has zero size.
    this.getContentPane().setLayout(null);
    jPanel1.setBounds(new Rectangle(0, 0, 485, 55));
    jPanel1.setBackground(Utils.backgroundColor);
    jPanel1.setLayout(null);
    jSeparator1.setBounds(new Rectangle(0, 55, 485, 15));
    jLabel1.setText("jLabel1");
    jLabel1.setBounds(new Rectangle(385, 0, 100, 55));
    jLabel2.setText("End-User License Agrement ");
    jLabel2.setBounds(new Rectangle(20, 5, 245, 25));
    jLabel2.setFont(new Font("Tahoma", 1, 11));
    jLabel3.setText("please read the following license agrement carefully");
    jLabel3.setBounds(new Rectangle(30, 30, 255, 15));
    jLabel4.setText("Chit Installer");
    jLabel4.setBounds(new Rectangle(0, 290, 65, 15));
    jSeparator2.setBounds(new Rectangle(65, 295, 475, 10));
    back_btn.setText("< Back");
    back_btn.setBounds(new Rectangle(170, 305, 90, 25));

    next_btn.setText("Next >");
    next_btn.setBounds(new Rectangle(265, 305, 90, 25));
    // Next starts disabled to match jRadioButton2, which is preselected below.
    next_btn.setEnabled(false);
    cancel_btn.setText("Cancel");
    cancel_btn.setBounds(new Rectangle(380, 305, 90, 25));
    print_btn.setText("Print");
    print_btn.setBounds(new Rectangle(380, 210, 90, 25));
    jScrollPane1.setBounds(new Rectangle(15, 65, 455, 140));
    jTextArea1.setText("License aggreement");
    // Setting the caret to 0 keeps the scroll pane showing the start of the text.
    jTextArea1.setCaretPosition(0);
    jRadioButton1.setText("jRadioButton1");
    jRadioButton1.setBounds(new Rectangle(20, 230, 20, 15));
    jRadioButton1.addItemListener(this);
    jRadioButton2.setText("jRadioButton1");
    jRadioButton2.setSelected(true);
    jRadioButton2.setBounds(new Rectangle(20, 255, 20, 15));
    jRadioButton2.addItemListener(this);
    // Grouping makes the radio buttons mutually exclusive. Switching fires a DESELECTED event for
    // the old button and a SELECTED event for the new one.
    buttonGroup.add(jRadioButton1);
    buttonGroup.add(jRadioButton2);
    jLabel5.setText("I accept the terms in license Agrement.");
    jLabel5.setBounds(new Rectangle(45, 230, 275, 15));
    jLabel6.setText("I don't accept the terms in license Agrement.");
    jLabel6.setBounds(new Rectangle(45, 255, 275, 15));
    jScrollPane1.getViewport().add(jTextArea1, null);
    this.getContentPane().add(jLabel6, null);
    this.getContentPane().add(jLabel5, null);
    this.getContentPane().add(jRadioButton2, null);
    this.getContentPane().add(jRadioButton1, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(print_btn, null);
    this.getContentPane().add(cancel_btn, null);
    this.getContentPane().add(next_btn, null);
    this.getContentPane().add(back_btn, null);
    this.getContentPane().add(jSeparator2, null);
    this.getContentPane().add(jLabel4, null);
    this.getContentPane().add(jSeparator1, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jLabel1, null);
    this.getContentPane().add(jPanel1, null);
    // The dialog becomes visible here, at the end of jbInit. The no-argument constructor only
    // relocates it afterwards.
    this.setVisible(true);
    this.setResizable(false);
  }
  /**
   * Only the event source decides the outcome, not whether the item was selected or deselected.
   * The group deselects the old button before the new one reports its change, so the last event
   * comes from the newly chosen button and sets the final state of Next.
   */
  public void itemStateChanged(ItemEvent ie) {
    if(ie.getSource()==jRadioButton1)
    next_btn.setEnabled(true);
    if(ie.getSource()==jRadioButton2)
    next_btn.setEnabled(false);
  }

  // Window events are swallowed here, so closing the dialog has no effect.
  protected void processWindowEvent(WindowEvent e) {
    // Because super.processWindowEvent is never called, WindowListeners added to this dialog
    // receive no window events either.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
    }
  }
}
