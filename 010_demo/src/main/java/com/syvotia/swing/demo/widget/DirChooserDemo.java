/*
 * Shows an embedded JDirChooser beside a control column whose widgets change its root,
 * hidden-file, selection-mode, multi-select and recursive-mode settings in place. A property
 * listener on the embedded chooser echoes its current single and multiple selection into two
 * labels, and formatMessage renders the file list as HTML. The "Show dialog" button builds a
 * second chooser, copies the embedded chooser's settings into it and opens it as a modal dialog,
 * then reports the OK, cancel or other result in a message box.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JDirChooser;
import com.syvotia.swing.demo.DemoPanel;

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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class DirChooserDemo extends JPanel {

	/**
	 * The embedded chooser, read and changed by every control and used as the template for the
	 * dialog chooser.
	 */
	private JDirChooser dirChooser;
	/**
	 * Shows the single selected file path; assigned in createSelectedFilePanel.
	 */
	private JLabel label1;
	/**
	 * Shows the selected file array formatted by formatMessage; assigned in
	 * createSelectedFilePanel.
	 */
	private JLabel label2;

	public DirChooserDemo() {
		setLayout(new BorderLayout());

		dirChooser = new JDirChooser();
		// The listener reads label1 and label2, which are only assigned when
		// createSelectedFilePanel runs further down in this constructor.
		dirChooser.addPropertyChangeListener( new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				String property = e.getPropertyName();
				if(property == "SelectedFileChangedProperty" ||
						property == "SelectedFilesChangedProperty" ) {
					File file = dirChooser.getSelectedFile();
					File[] files = dirChooser.getSelectedFiles();
					// With nothing selected the label reads just "selected file:".
					String text1 = file == null ? "" :  file.getPath();
					label1.setText( "<html>selected file:" + text1  );
					label2.setText( "<html>selected files:" + formatMessage(files)  );
				} 
			}
		});
		add(dirChooser,BorderLayout.CENTER);	

		JPanel eastPanel = new JPanel();
		eastPanel.setLayout( new BoxLayout(eastPanel,BoxLayout.Y_AXIS));

		JPanel panel = new JPanel();
		panel.setBorder( BorderFactory.createTitledBorder("Change Property"));
		panel.add(createPropertyPanel());
		eastPanel.add(panel);

		panel = new JPanel();
		panel.setBorder( BorderFactory.createTitledBorder("Show Dialog"));
		panel.add(createDialogPanel());
		eastPanel.add(panel);

		panel = new JPanel();
		panel.setBorder( BorderFactory.createTitledBorder("Show Selected File"));
		panel.add(createSelectedFilePanel());
		eastPanel.add(panel);

		add(eastPanel,BorderLayout.EAST);
	}


	private JPanel createSelectedFilePanel()
	{
		JPanel thePanel = new JPanel();
		// The titled wrapper uses the default FlowLayout, which lays this panel out at its
		// preferred size, so it stays 50 by 50 whatever text the labels hold.
		thePanel.setPreferredSize( new Dimension(50,50));
		thePanel.setLayout( new BoxLayout( thePanel,BoxLayout.Y_AXIS));
		label1= new JLabel();
		label2= new JLabel();
		thePanel.add( label1 );
		thePanel.add( label2 );
		return thePanel;
	}

	private JPanel createPropertyPanel() {
		JPanel thePanel = new JPanel();
		thePanel.setLayout(new BoxLayout(thePanel,BoxLayout.Y_AXIS));

		JPanel panel =  new JPanel();
		JLabel label = new JLabel("Root file:");
		final JTextField tf = new JTextField();
		tf.setColumns(12);
		// Seeds the field with the chooser's current root so it starts in step with it.
		tf.setText( dirChooser.getRootFile().getPath() );
		// Fires only when Enter is pressed, so typing alone leaves the root unchanged; surrounding
		// spaces are trimmed before the File is built, e.g. " /tmp " becomes /tmp.
		tf.addActionListener( new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				String name = tf.getText();
				if( name != null ) {
					File file = new File(name.trim());
					dirChooser.setRootFile(file);
				}
			}

		});
		tf.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e)
			{
				// Selecting all on focus lets a new root be typed over the old one.
				tf.selectAll();
			}
		});
		label.setLabelFor(tf);
		panel.add(label);
		panel.add(tf);
		thePanel.add(panel);
		thePanel.add(Box.createVerticalStrut(5));

		JCheckBox cb = new JCheckBox("Show hidding file");
		// The box means "show hidden files", the opposite of the chooser's file-hiding flag, so
		// both its start state and its handler invert that flag.
		cb.setSelected( ! dirChooser.isFileHidingEnabled() );
		cb.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e )
			{
				int state = e.getStateChange();
				if(state== ItemEvent.SELECTED ) {
					dirChooser.setFileHidingEnabled(false);
				} else {
					dirChooser.setFileHidingEnabled(true);
				}
			}
		});
		thePanel.add(cb);
		thePanel.add(Box.createVerticalStrut(5));

		cb = new JCheckBox("Show file and directory");
		// Starts unchecked whatever mode the chooser is in; unchecking always switches to
		// DIRECTORIES_ONLY, never back to an earlier mode.
		cb.setSelected( false );
		cb.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e )
			{
				int state = e.getStateChange();
				if(state== ItemEvent.SELECTED ) {
					dirChooser.setFileSelectionMode( JDirChooser.FILES_AND_DIRECTORIES );
				} else {
					dirChooser.setFileSelectionMode( JDirChooser.DIRECTORIES_ONLY );
				}
			}
		});
		thePanel.add(cb);
		thePanel.add(Box.createVerticalStrut(5));

		cb = new JCheckBox("Allow multiple selection");
		cb.setSelected( dirChooser.isMultiSelectionEnabled() );
		cb.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e )
			{
				int state = e.getStateChange();
				if(state== ItemEvent.SELECTED ) {
					dirChooser.setMultiSelectionEnabled(true);
				} else {
					dirChooser.setMultiSelectionEnabled(false);
				}
			}
		});
		thePanel.add(cb);
		thePanel.add(Box.createVerticalStrut(5));
		
		cb = new JCheckBox("Enable recursive mode");
		// Recursive mode is set through a client property rather than a setter, and the box is
		// left at its default unchecked state.
		cb.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e )
			{
				int state = e.getStateChange();
				if(state== ItemEvent.SELECTED ) {
					dirChooser.putClientProperty( "JDirChooser.recursiveModeEnabled", Boolean.TRUE );
				} else {
					dirChooser.putClientProperty( "JDirChooser.recursiveModeEnabled", Boolean.FALSE );
				}
			}
		});
		thePanel.add(cb);
		thePanel.add(Box.createVerticalStrut(5));

		return thePanel;
	}

	private JPanel createDialogPanel() {
		JPanel panel =  new JPanel();
		panel.setLayout( new BoxLayout(panel,BoxLayout.Y_AXIS));
		JButton b;

		b = new JButton("Show dialog");
		b.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				showDialog(); 
			}			
		
		});
		panel.add(b);

		return panel;
	}
	private void showDialog2() 
	{		
		JDirChooser dirChooser = new JDirChooser() {
				protected JDialog createDialog(Component parent, String msg, Icon icon,
						String title, JDirChooser dirChooser, ActionListener okListener, ActionListener cancelListener) {
					UIManager.put("DirChooser.cancelText","mybutton");
					JDialog d =  super.createDialog(parent,msg,icon,title,dirChooser,okListener,cancelListener);
					d.pack();
					JButton refreshButton = findButton(d,UIManager.getString("DirChooser.refreshToolTipText"));
					refreshButton.setEnabled(false);
					JButton newButton = findButton(d,UIManager.getString("DirChooser.newFolderToolTipText"));
					newButton.setEnabled(false);
					d.setSize(400, 300);
					return d;
				}
				private JButton findButton(JDialog d,String toolTipText)
				{
					Component[] components = d.getComponents();
					return findButton(components,toolTipText);
				}
				// searches the component tree for a button with the given tool tip
				private JButton findButton(Component[] components,String toolTipText)
				{
					for(Component c : components)
					{
						if(c instanceof JButton)
						{
							JButton b = (JButton)c;
							if(b.getToolTipText()!=null && b.getToolTipText().equals(toolTipText) )
							{
								return b;
							}
						} else if(c instanceof Container)
						{
							Component[] children = ((Container)c).getComponents();
							JButton b2 = findButton(children,toolTipText);
							if(b2!=null)
								return b2;
						}
					}
					return null;
				}
			};

		int value = dirChooser.showDialog((Component)null);
		File file;
		if( value== JDirChooser.OK_OPTION )
		{
			file = dirChooser.getSelectedFile();
			System.out.println("Selected File: " + file);
		}
	}
	/**
	 * Builds a fresh chooser on the embedded one's root and copies its multi-select, hiding,
	 * selection-mode and recursive settings, so the dialog behaves like the panel as currently
	 * configured.
	 */
	private void showDialog()
	{
		JDirChooser dirChooser = new JDirChooser(this.dirChooser.getRootFile());
		dirChooser.setMultiSelectionEnabled( this.dirChooser.isMultiSelectionEnabled() );
		dirChooser.setFileHidingEnabled( this.dirChooser.isFileHidingEnabled() );
		dirChooser.setFileSelectionMode( this.dirChooser.getFileSelectionMode() );
		// Copies the client property value as is, so a never-toggled box passes whatever the
		// embedded chooser returns for that key.
		dirChooser.putClientProperty( "JDirChooser.recursiveModeEnabled", this.dirChooser.getClientProperty("JDirChooser.recursiveModeEnabled")  );
		showDialog(dirChooser);
	}

	private void showDialog(JDirChooser dirChooser)
	{
		String msg = "Please select directory";
		Icon icon = UIManager.getIcon( "OptionPane.informationIcon" );
		// Shows the dialog with no parent, this prompt and the standard information icon; the
		// result decides which message follows.
		int option = dirChooser.showDialog( (Component)null,msg,icon );
		if (option == JDirChooser.OK_OPTION) {
			String message = null;
			// Multi-select reports the whole array through formatMessage; otherwise only
			// getSelectedFile is shown.
			if( dirChooser.isMultiSelectionEnabled() )
	    	{
	    	    File[] files = dirChooser.getSelectedFiles();
	    	    message =  "<html>You selected files is:<br>" + formatMessage(files);
	    	}  else
	    	{
		    	File file = dirChooser.getSelectedFile();
				message =  "<html>You selected file is:<br>" + file;
	    	}
	    	JOptionPane.showMessageDialog(null, message);
		}  else if(option== JDirChooser.CANCEL_OPTION)
		{
			String message = "You has canceled the dialog!";
			JOptionPane.showMessageDialog(null, message);
		}  else
		{
			String message = "JDirChooser internal error occur!";
			JOptionPane.showMessageDialog(null, message,null,JOptionPane.ERROR_MESSAGE);
		}

	}	
	/**
	 * Turns an array into an HTML bullet list, e.g. {/a, /b} gives
	 * "<ul><li>/a</li><li>/b</li></ul>"; a null element prints "null", and a null array appends
	 * the text "null" with no list.
	 */
	private String formatMessage(File[] files)
	{
		StringBuffer sb = new StringBuffer();
		if(files!= null )
		{
			sb.append("<ul>");
			for( int i=0,count = files.length ; i< count ; i++)
			{
				sb.append("<li>");
				File file = files[i];
				sb.append( file!= null ? file.getPath() : "null" );
				sb.append("</li>");
			}
			sb.append("</ul>");
		} else
		{
			sb.append( files);
		}
		return sb.toString();
	}
	public static void main( String[] args)
	{
		// Runs this demo alone inside a DemoPanel whose close operation is EXIT_ON_CLOSE.
		DemoPanel demoPanel = new DemoPanel();
		demoPanel.addDemo( new DirChooserDemo() );
		demoPanel.setTitle("JDirChooser Demo");
		demoPanel.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE);
		demoPanel.showFrame();
	}
}
