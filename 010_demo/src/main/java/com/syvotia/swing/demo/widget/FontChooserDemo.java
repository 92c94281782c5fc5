/*
 * Embeds a JFontChooser limited to four text effects and adds a button that opens a separate
 * chooser with the same effects as a modal dialog. After the dialog closes, an OK result is
 * summarised in a message box listing font, effect set, chosen effects, color and locale; any
 * other result is reported as a cancel.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JFontChooser;
import com.syvotia.swing.demo.DemoPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FontChooserDemo extends JPanel {

	private JFontChooser fontChooser;
	
	/**
	 * Effect names handed to each chooser through setEffectSet, so the embedded chooser and every
	 * dialog chooser offer the same four.
	 */
	private Object[] EFFECT_SET = new Object[]{
		"underline",
		"strikethrough",
		"superscript",
		"subscript"
	};

	
	public FontChooserDemo()
	{
		setLayout( new BorderLayout());
		fontChooser = createFontChooser();
		add(fontChooser,BorderLayout.CENTER);
		add(createPropertyPanel(),BorderLayout.EAST);
	}

	private JFontChooser createFontChooser() {
		JFontChooser fontChooser = new JFontChooser();
		fontChooser.setEffectSet( EFFECT_SET );
		return fontChooser;
	}
	
	private JPanel createPropertyPanel() {
		JPanel panel = new JPanel();		
		JButton b = new JButton("Show Dialog");
		b.addActionListener( new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
				 // A new chooser per click, so the dialog starts fresh and never reads or changes
				 // the embedded chooser.
				 JFontChooser fontChooser = createFontChooser();
				 int retValue = fontChooser.showDialog(null);
				 String message = "error option";
				 if( retValue == JFontChooser.OK_OPTION) {
					 message = "You select font: "+ fontChooser.getSelectedFont()
					 +"\n" + "EffectSet:" + Arrays.asList( fontChooser.getEffectSet() ) 
					 +"\n" + "Selected Effects:" + Arrays.asList( fontChooser.getSelectedEffects() ) 
					 +"\n" + "Font Color:" + fontChooser.getFontColor()
					 + "\n" + "Font Locale:" + fontChooser.getFontLocale()
					 ;
				 } else {
					 message = "You cancel the dialog";
				 }
				 JOptionPane.showMessageDialog(null, message );
			 }
		});
		panel.add(b);		
		return panel;
	}
	public static void main( String[] args ) {
		DemoPanel demoPanel = new DemoPanel();
		demoPanel.addDemo( new FontChooserDemo() );
		demoPanel.setTitle("JFontChooser Demo");
		demoPanel.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE);
		demoPanel.showFrame();
	}
}
