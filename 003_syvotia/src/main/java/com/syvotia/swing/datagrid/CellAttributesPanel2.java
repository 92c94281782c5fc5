/*
 * Builds the body of a cell attributes dialog: a tabbed pane holding the default print service's
 * main Swing UI, above a right-aligned OK/Cancel row. showCellAttributesDialog creates the panel,
 * then packs it with a title, header, minimum size and default button into a map for
 * JCommonPane.showDialog. Both buttons share one lazily created Handler, which closes the dialog
 * that holds the panel. The OK button field is only set while the constructor builds the button
 * row, so getOkButton must not be read before construction finishes.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

class CellAttributesPanel2 extends javax.swing.JPanel
{

	private static final Logger LOGGER = Logger.getLogger(CellAttributesPanel2.class.getName());
	private javax.swing.JButton okButton;
	private ResourceManager resourceManager;

	private String getLocalizedString(String key)
	{
		return resourceManager.getString(key);
	}

	private JDialog getDialog()
	{
		return JCommonPane.getDialog(this);
	}

	private CellAttributesPanel2(ResourceManager lmanager)
	{
		this.resourceManager = lmanager;

		setLayout(new BorderLayout());

		JTabbedPane tabbedPane = new JTabbedPane();
		this.add(tabbedPane, BorderLayout.CENTER);

		// Null when there is no default print service or when it offers no UI factory.
		Component serviceUI = createServiceUI();
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.log(Level.FINER, "ui=" + serviceUI);
		}
		tabbedPane.addTab("serviceUI", serviceUI);

		JPanel southPanel = createButtonPanel();

		this.add(southPanel, BorderLayout.SOUTH);
		// Outer padding around the whole panel: 12 pixels top and left, 11 bottom and right.
		this.setBorder(new EmptyBorder(12, 12, 11, 11));
	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout2(panel, BoxLayout.X_AXIS));
		// An 11-pixel top gap separates the button row from the tabbed pane above it.
		panel.setBorder(new EmptyBorder(11, 0, 0, 0));
		JButton ok = new JButton(getLocalizedString("CellAttributesDialog.okText"));
		JButton cancel = new JButton(getLocalizedString("CellAttributesDialog.cancelText"));

		// Leading glue takes up the spare width, so the buttons sit at the right edge with a
		// 5-pixel strut between them.
		panel.add(Box.createHorizontalGlue());
		panel.add(ok);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(cancel);

		// Both buttons get the same handler instance, and the action command set next tells their
		// clicks apart.
		ok.addActionListener(getHandler());
		ok.setActionCommand("Ok");
		cancel.addActionListener(getHandler());
		cancel.setActionCommand("Cancel");

		// Kept so showCellAttributesDialog can register it as the dialog's default button.
		this.okButton = ok;

		return panel;
	}

	private Component createServiceUI()
	{
		PrintService ps = PrintServiceLookup.lookupDefaultPrintService();
		// no default printer installed
		if (ps == null)
		{
			return null;
		}

		ServiceUIFactory sui = ps.getServiceUIFactory();
		if (sui != null)
		{
			// Asks the factory for the main-role UI as a Swing component and casts the result to
			// JComponent.
			JComponent ui = (JComponent) sui.getUI(ServiceUIFactory.MAIN_UIROLE, "javax.swing.JComponent");
			return ui;
		} else
		{
			return null;
		}
	}

	private JButton getOkButton()
	{
		return this.okButton;
	}

	/**
	 * Created on the first call to getHandler and shared by both buttons.
	 */
	private Handler handler;

	public static void showCellAttributesDialog(JDataGridBean datagrid)
	{
		ResourceManager lmanager = datagrid.getResourceManager();
		Map map = new HashMap(5);

		String title = lmanager.getString("cellAttributesDialogTitle");
		String header = lmanager.getString("cellAttributesDialogHeader");
		Dimension minimumSize = JCommonPane.getDefaultNormalSize();
		// The dialog is 100 pixels taller than the common default, e.g. a default height of 300
		// gives a minimum of 400.
		minimumSize.height += 100;

		map.put("dialog-title", title);
		map.put("minimum-size", minimumSize);
		map.put("header", header);
		// The panel is built before the "default-button" entry because getOkButton reads a field
		// that the constructor fills.
		CellAttributesPanel2 panel = new CellAttributesPanel2(lmanager);
		map.put("center-panel", panel);

		map.put("default-button", panel.getOkButton());

		JCommonPane.showDialog(datagrid, map);
	}

	private Handler getHandler()
	{
		if (handler == null)
		{
			handler = new Handler();
		}
		return handler;
	}

	class Handler implements ActionListener
	{

		public void actionPerformed(ActionEvent e)
		{
			JDialog dialog = CellAttributesPanel2.this.getDialog();

			String command = e.getActionCommand();

			// Ok and Cancel both hide and then dispose the enclosing dialog, and any other command
			// is ignored.
			if ("Ok".equals(command))
			{
				dialog.setVisible(false);
				dialog.dispose();
			} else if ("Cancel".equals(command))
			{
				dialog.setVisible(false);
				dialog.dispose();
			}
		}
	}
}
