/*
 * Zoom toolbar made of a zoom-out button, a combo box of fixed zoom levels and a zoom-in button,
 * with the levels stored from largest to smallest. The buttons move the combo selection by one
 * index; a combo selection calls setZoomFactor, which fires a "zoomFactor" property change. The
 * control listens to its own property changes and resyncs the buttons and selection, so an outside
 * call to setZoomFactor also updates the widgets. The round trip ends because firePropertyChange
 * sends no event when the old and new values are equal.
 */
package com.syvotia.swing;

import com.syvotia.swing.plaf.basic.XBasicLookAndFeel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * This is a control which may be used for changing zoom level
 * For printing purposes there are 8 predefined zoom modes:
 * 500%, 200%, 150%, 125%, 100%, 50%, 25%, 10%
 * 
 *
 */
public class JZoomControl extends JPanel implements ActionListener, PropertyChangeListener
{
	static
	{
		// Runs once when the class loads, before any constructor reads the PrintPreview keys from
		// UIManager.
		XBasicLookAndFeel.getInstance();
	}
	
	/**
	 * Modes:
	 * 500, 200, 150, 125, 100, 50, 25, 10 (%)
	 */
	private static final double[] zoomLevels = new double[]{5, 2, 1.5, 1.25, 1, 0.5, 0.25, 0.1};
	/**
	 * Starts at 1.0, matching index 4, which the constructor selects.
	 */
	private double zoomFactor = 1.0;
	private JButton zoomInButton;
	private JButton zoomOutButton;
	private JComboBox zoomComboBox;
	
	public JZoomControl()
	{
		this(null);
	}
	
	public JZoomControl(JComponent owner)
	{
		// The widgets are added to the owner when one is given, otherwise to this panel; either
		// way this control handles their events.
		JComponent panel = owner != null ? owner : this;
		
		String zoomInText = UIManager.getString("PrintPreview.zoomInToolTipText");
		String zoomOutText = UIManager.getString("PrintPreview.zoomOutToolTipText");
		Icon zoomInIcon = UIManager.getIcon("PrintPreview.zoomInIcon");
		Icon zoomOutIcon = UIManager.getIcon("PrintPreview.zoomOutIcon");
		zoomInButton = createZoomButton(zoomInIcon, zoomInText, this, "zoom-in");
		zoomOutButton = createZoomButton(zoomOutIcon, zoomOutText, this, "zoom-out");
		
		zoomComboBox = new JComboBox(ModelFactory.createComboBoxModelByReference(zoomLevels))
		{
			public Dimension getMaximumSize()
			{
				return getPreferredSize();
			}
		};
		
		// Index 4 holds 1.0, so the control opens at 100%.
		zoomComboBox.setSelectedIndex(4);
		zoomComboBox.setRenderer(new DefaultListCellRenderer()
		{
			private NumberFormat percentFormat = NumberFormat.getPercentInstance();
			
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{//value of item is actually double
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				
				// The items are the Double values of zoomLevels; the percent format shows 1.25 as
				// 125% in an English locale.
				double percent = ((Double)value).doubleValue();
				
				setText(percentFormat.format(percent));
				
				return this;
			}
		});
		zoomComboBox.setActionCommand("zoom");
		zoomComboBox.addActionListener(this);
		
		panel.add(zoomOutButton);
		panel.add(zoomComboBox);
		panel.add(zoomInButton);
		
		addPropertyChangeListener(this);
	}
	
	private static JButton createZoomButton(Icon icon, String toolTipText, ActionListener listener, String cmd)
	{
		JButton button = new JButton(icon);
		
		button.setToolTipText(toolTipText);
		button.setActionCommand(cmd);
		button.addActionListener(listener);
		
		return button;
	}
	
	public void setZoomFactor(double newZoom)
	{
		// Zero is rejected as well as negative values.
		if(newZoom <= 0d) throw new IllegalArgumentException("cannot set a negative zoom factor");
		
		double oldZoomFactor = zoomFactor;
		this.zoomFactor = newZoom;
		
		firePropertyChange("zoomFactor", oldZoomFactor, newZoom);
	}
	
	public double getZoomFactor()
	{
		return zoomFactor;
	}

	public void actionPerformed(ActionEvent ev)
	{
		Component source = (Component)ev.getSource();
		// The wait cursor stays only while this handler runs and is cleared at the end.
		source.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		String cmd = ev.getActionCommand();
		
		// Zoom in moves to a lower index because the levels descend, e.g. from index 4 (100%) to 3
		// (125%); the new selection then fires the "zoom" action.
		if(cmd == "zoom-in")
		{
			int index = zoomComboBox.getSelectedIndex();
			
			--index;
			
			updateZoomButtons(index);
		}
		else if(cmd == "zoom-out")
		{
			int index = zoomComboBox.getSelectedIndex();
			
			++index;
			
			updateZoomButtons(index);
		}
		else if(cmd == "zoom")
		{
			double factor = ((Double)((JComboBox)ev.getSource()).getSelectedItem()).doubleValue();
			
			setZoomFactor(factor);
		}
		
		source.setCursor(null);
	}
	
	public void propertyChange(PropertyChangeEvent ev)
	{
		String property = ev.getPropertyName();
		
		if(property == "zoomFactor")
		{
			// Matching uses exact double equality. A factor not in the list gives index -1, which
			// disables zoom in, enables zoom out and clears the combo selection.
			double zoomFactor = ((Double)ev.getNewValue()).doubleValue();
			int index = -1;
			
			for(int i = 0; i < zoomLevels.length; i++)
			{
				if(zoomLevels[i] == zoomFactor)
				{
					index = i;
					
					break;
				}
			}
			
			updateZoomButtons(index);
		}
	}
	
	private void updateZoomButtons(int index)
	{
		double[] array = this.zoomLevels;
		int len = array.length;
		
		//if this is first index disable increase button
		zoomInButton.setEnabled(index > 0);
		zoomOutButton.setEnabled(index < len - 1);
		
		zoomComboBox.setSelectedIndex(index);
	}
	
}//end of JZoomControl
