/*
 * Shows an image in a JImageViewer inside a scroll pane, with a form on the east side whose
 * controls each push one setting into the viewer: image, size mode, rotation, zoom factor and
 * flip. The form is a GridBagLayout of label/control rows built with one shared GridBagConstraints
 * that addPanel applies to each component. The viewer starts on the install image, which matches
 * the image box's first item.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JImageViewer;
import com.syvotia.swing.demo.DemoPanel;
import com.syvotia.swing.demo.DemoUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

public class ImageViewerDemo extends JPanel {

	private JImageViewer imageViewer ;

	public ImageViewerDemo() {
		imageViewer = new JImageViewer();
		// Loads the first image before the form exists, so the viewer shows what the "Install"
		// default of the combo box says.
		setInstallSideImage();			

		setLayout( new BorderLayout());
		add( new JScrollPane(imageViewer) , BorderLayout.CENTER );
		add( createEasePanel() ,  BorderLayout.EAST);
	}

	private JPanel createEasePanel() {
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout(panel,BoxLayout.Y_AXIS));
		panel.add( createPropertyPanel() );
		return panel ;
	}
	private JPanel createPropertyPanel() {
		JPanel panel = new JPanel();
		Border titledBorder = BorderFactory.createTitledBorder("Change Property");
		Border emptyBorder = BorderFactory.createEmptyBorder(12,12,12,12);
		panel.setBorder( BorderFactory.createCompoundBorder(
		                                    titledBorder, emptyBorder));
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);
		// Shared settings for every row: half weight both ways, horizontal fill, left anchor and a
		// 5-pixel gap below each cell.
		c.weightx = 0.5;
		c.weighty = 0.5;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets =new Insets(0,0,5,0);
		JLabel label = new JLabel( "Image: " );
		addPanel(panel,c,label);
		Object[] sideImages = new Object[]{
			"Install","Deploy"
		};
		final JComboBox sideImagesCB = new JComboBox(sideImages);
		sideImagesCB.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				String img = (String)sideImagesCB.getSelectedItem();
				if( img.equals("Install") ) {
					setInstallSideImage();
				} else if( img.equals("Deploy") ){
					setDeploySideImage();
				} else {
					System.out.println("error in side image: "+ img);
				}
			}
		});
		label.setLabelFor(sideImagesCB);
		// REMAINDER ends the row after the control, and resetting to RELATIVE lets the next label
		// start a new row; each label/control pair repeats this pattern.
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel( panel , c , sideImagesCB );
		c.gridwidth = GridBagConstraints.RELATIVE;

		label = new JLabel( "Size Mode: " );
		addPanel(panel,c,label);
		Object[] sizeMode = new Object[]{
			"Auto","Center Image","Normal","Stretch Image" 
		};
		final JComboBox sizeModeCB = new JComboBox(sizeMode);
		// Set before the listener is attached, so it only changes what the box shows and sends
		// nothing to the viewer.
		sizeModeCB.setSelectedItem( "Center Image" );
		sizeModeCB.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				String mode = (String)sizeModeCB.getSelectedItem();
				if( mode.equals("Auto") ) {
					imageViewer.setSizeMode( JImageViewer.AUTO_SIZE_MODE );
				} else if( mode.equals("Center Image") ){
					imageViewer.setSizeMode( JImageViewer.CENTER_IMAGE_SIZE_MODE );
				} else if( mode.equals("Normal") ){
					imageViewer.setSizeMode( JImageViewer.NORMAL_SIZE_MODE );
				} else if( mode.equals("Stretch Image") ){
					imageViewer.setSizeMode( JImageViewer.STRETCH_IMAGE_SIZE_MODE );
				} else {
					System.out.println("error in size mode: "+ mode);
				}
			}
		});
		label.setLabelFor(sizeModeCB);
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel( panel , c , sizeModeCB );
		c.gridwidth = GridBagConstraints.RELATIVE;

		label = new JLabel( "Rotate Mode: " );
		addPanel(panel,c,label);
		JPanel rotatePanel = new JPanel();
		final JButton rotateLeft = new JButton("Rotate left");
		final JButton rotateRight = new JButton("Rotate right");
		// One handler serves both buttons and picks the direction from the event source: left
		// calls rotate(false), right calls rotate(true).
		ActionListener buttonHandler = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if (e.getSource() == rotateLeft) {
	            	imageViewer.rotate( false );
	            } else if (e.getSource() == rotateRight) {
	            	imageViewer.rotate( true );
	            }
			}
        };
        rotateLeft.addActionListener( buttonHandler );
        rotateRight.addActionListener( buttonHandler );
        rotatePanel.add( rotateLeft );
        rotatePanel.add( rotateRight );
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel( panel , c , rotatePanel );
		c.gridwidth = GridBagConstraints.RELATIVE;
		
		label = new JLabel( "Zoom Factor: " );
		addPanel(panel,c,label);
		// Applied only when Enter is pressed in the field.
		final JTextField factorField = new JTextField("1.0",9);
		factorField.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				String text = factorField.getText();
				// Unparsable text keeps this 1.0 default after printing the stack trace, so "abc"
				// resets the zoom to 1.0 while "2" zooms to 2.0.
				double factor = 1.0;
				try {
					factor = Double.parseDouble( text );
				} catch( Exception ex)
				{
					ex.printStackTrace();
				}
				imageViewer.setZoomFactor( factor );
			}
		});
		label.setLabelFor(factorField);
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel( panel , c , factorField );
		c.gridwidth = GridBagConstraints.RELATIVE;
		
		label = new JLabel( "Filp Property: " );
		addPanel(panel,c,label);
		Object[] flipStyles = new Object[]{
			"None","Horizontal","Vertical"
		};
		final JComboBox flipStyleCB = new JComboBox(flipStyles);
		flipStyleCB.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				Object item = flipStyleCB.getSelectedItem();
				// Horizontal and Vertical each switch their own flip on and the other off; None
				// clears both.
				if( item.equals("Horizontal") ) {
					imageViewer.setHorizontalFlipEnabled( true );
					imageViewer.setVerticalFlipEnabled( false );
				} else if( item.equals("Vertical") ){
					imageViewer.setVerticalFlipEnabled( true );
					imageViewer.setHorizontalFlipEnabled( false );
				} else if( item.equals("None") ){
					imageViewer.setHorizontalFlipEnabled( false );
					imageViewer.setVerticalFlipEnabled( false );
				} 
			}
		});
		label.setLabelFor(flipStyleCB);
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel( panel , c , flipStyleCB );
		return panel;
	}

	private void setInstallSideImage() 
	{
		Image image = DemoUtils.loadImage("install-side.gif");
		imageViewer.setImage( image );					
	}
	private void setDeploySideImage()
	{
		Image image = DemoUtils.loadImage("deploy-icon.gif");
		imageViewer.setImage( image );					
	}

	/**
	 * The container must already use GridBagLayout or the cast fails; setConstraints stores a copy
	 * of c, which is why the caller can keep changing gridwidth on the same object between calls.
	 */
	private static void addPanel( Container container ,GridBagConstraints c  , Component component )
	{
		GridBagLayout gridbag = (GridBagLayout)container.getLayout();		
		gridbag.setConstraints( component, c );		
		container.add( component );
	}

	public static void main( String[] args) {
		// Runs this demo alone inside a DemoPanel whose close operation is EXIT_ON_CLOSE.
		DemoPanel demoPanel = new DemoPanel();
		demoPanel.addDemo( new ImageViewerDemo() );
		demoPanel.setTitle("JImageViewer Demo");
		demoPanel.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE);
		demoPanel.showFrame();
	}

}
