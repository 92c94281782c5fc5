/*
 * Shows the default print service's own settings UI in a dialog with OK and Cancel buttons. The
 * constructor is private, so showDialog is the only entry point. It builds the panel, then hands
 * it to JCommonPane.showDialog with a title, header, minimum size and the OK button as default
 * button. Both buttons share one lazily created Handler, which tells them apart by action command
 * and closes the hosting dialog; nothing from the service UI is read back here.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.SwingUtils;

import java.awt.BorderLayout;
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

class PrintPropertiesPanel extends JPanel {
    private static final Logger logger = SwingUtils.getLogger();

    private ResourceManager resourceManager;

    private JButton defaultButton;

    private String getLabel(String key) {
        return resourceManager.getString(key);
    }

    private Handler handler;

    private PrintPropertiesPanel(ResourceManager rm) {
        super();

        this.resourceManager = rm;

        setLayout(new BorderLayout());

        JTabbedPane tabbedPane = new JTabbedPane();
        add(tabbedPane, BorderLayout.CENTER);

        PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
        // no default printer means no service UI
        ServiceUIFactory serviceUIFactory =
                printService != null ? printService.getServiceUIFactory() : null;
        JComponent serviceUI = null;
        if (serviceUIFactory != null) {
            // getUI returns Object; asking for JCOMPONENT_UI in the main role is what makes the
            // JComponent cast match, and a service without such a UI yields null.
            serviceUI = (JComponent) serviceUIFactory.getUI(ServiceUIFactory.MAIN_UIROLE, ServiceUIFactory.JCOMPONENT_UI);
        }
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, "ui=" + serviceUI);
        tabbedPane.addTab("serviceUI", serviceUI);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout2(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(new EmptyBorder(11, 0, 0, 0));
        JButton okButton = new JButton(getLabel("CellAttributesDialog.okText"));
        JButton cancelButton = new JButton(getLabel("CellAttributesDialog.cancelText"));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(cancelButton);
        okButton.addActionListener(getHandler());
        okButton.setActionCommand("Ok");
        cancelButton.addActionListener(getHandler());
        cancelButton.setActionCommand("Cancel");

        // Kept so showDialog can pass the OK button as the dialog's default button.
        defaultButton = okButton;
        add(buttonPanel, BorderLayout.SOUTH);

        setBorder(new EmptyBorder(12, 12, 11, 11));
    }

    public static void showDialog(JDataGridBean gridBean) {
        ResourceManager resourceManager = gridBean.getResourceManager();
        Map properties = new HashMap(5);
        // The title and header reuse the cell attributes dialog's resource keys, as do the button
        // labels.
        String title = resourceManager.getString("cellAttributesDialogTitle");
        String header = resourceManager.getString("cellAttributesDialogHeader");
        Dimension d = JCommonPane.getDefaultNormalSize();
        // Minimum height is the normal size plus 100 pixels; a 400x300 default would give 400x400.
        d.height += 100;
        properties.put("dialog-title", title);
        properties.put("minimum-size", d);
        properties.put("header", header);
        PrintPropertiesPanel panel = new PrintPropertiesPanel(resourceManager);
        properties.put("center-panel", panel);
        properties.put("default-button", panel.defaultButton);
        JCommonPane.showDialog(gridBean, properties);
    }

    private Handler getHandler() {
        // One Handler serves both buttons; it is created on first use, during construction.
        if (handler == null)
            handler = new Handler();
        return handler;
    }

    class Handler implements ActionListener {
        private PrintPropertiesPanel owner;

        Handler() {
            owner = PrintPropertiesPanel.this;
        }

        public void actionPerformed(ActionEvent e) {
            // The dialog is looked up from the panel on each action, so the handler needs no
            // reference to it before the dialog exists.
            JDialog dialog = JCommonPane.getDialog(owner);
            String cmd = e.getActionCommand();

            // OK and Cancel both just hide and dispose the dialog; any other command is ignored.
            if ("Ok".equals(cmd)) {
                dialog.setVisible(false);
                dialog.dispose();
                return;
            }
            if ("Cancel".equals(cmd)) {
                dialog.setVisible(false);
                dialog.dispose();
                return;
            }
        }
    }
}
