/*
 * Right-click Cut, Copy and Paste menu for one text area: the constructor adds the items and makes
 * the menu their listener, and actionPerformed runs the matching clipboard call on that area.
 */
package com.calveto.chitme.businesslogic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class PopUpMessage extends JPopupMenu implements ActionListener{
	
	private static final Logger logger = Logger.getLogger(PopUpMessage.class);
	JMenuItem cut;
	JMenuItem copy;
	JMenuItem paste;
	JTextArea area;
	
	public PopUpMessage(JTextArea area){
		cut=new JMenuItem("Cut");
		copy=new JMenuItem("Copy");
		paste=new JMenuItem("Paste");
		
		
		this.area=area;
		
		this.add(cut);
		this.add(copy);
		this.add(paste);
		
		cut.addActionListener(this);
		copy.addActionListener(this);
		paste.addActionListener(this);
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Matches on the action command, which for a menu item defaults to its label, so these
		// strings must equal the labels set in the constructor.
		if(e.getActionCommand().equals("Cut")){
			area.cut();
			logger.debug("cut is "+area.getSelectedText());
		}else if(e.getActionCommand().equals("Copy")){
			area.copy();
			logger.debug("copy is "+area.getSelectedText());
		}else if(e.getActionCommand().equals("Paste")){
			area.paste();
			logger.debug("paste is "+area.getSelectedText());
		}
		
	}
	
	
	
	

}
