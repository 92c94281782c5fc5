/*
 * Builds a dialog that inserts a chart of the selected cells. The constructor lays out a chart
 * type combo, title and axis label fields, and Ok/Cancel buttons that share one Handler. On Ok the
 * Handler builds a TableBasicChartModel from the grid's table model and the selected cell, creates
 * the chart of the chosen type, adds it to the bean's chart at index 0, and places it over the
 * selection's rectangle with a minimum size. The dialog closes on Ok whether or not a chart was
 * made, and on Cancel.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.chart.BasicChart;
import com.syvotia.chart.ChartType;
import com.syvotia.chart.XYChart;
import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.TableBasicChartModel;
import com.syvotia.swing.cell.Cell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableModel;

/**
 * Panel for inserting a chart built from the selected cells.
 */
class ChartPanel extends JPanel {

    /**
     * Read by showDialog as the default button, so it must be set before the constructor returns.
     */
    private JButton okButton;
    // Localized texts
    private ResourceManager resourceManager;
    private JDataGridBean bean;
    private JDataGrid dataGrid;
    private JComboBox chartTypeBox;
    private JTextField titleField;
    private JTextField xLabelField;
    private JTextField yLabelField;

    private String getLocalizedString(String key) {
        return resourceManager.getString(key);
    }

    /**
     * Creates new <code>ChartPanel</code> instance.
     */
    public ChartPanel(JDataGridBean bean) {
        super(new BorderLayout());
        this.bean = bean;
        this.resourceManager = bean.getResourceManager();
        dataGrid = bean.getDataGrid();
        // Create main container
        JPanel container = new JPanel();
        container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));

        // Format start
        Object[] chartTypeList = {"Bar", "Pie", "Line"};
        JLabel typeLabel = new JLabel(getLocalizedString("chartTypeText"));
        JLabel titleLabel = new JLabel(getLocalizedString("chartTitleText"));
        JLabel xLabel = new JLabel(getLocalizedString("chartXLabelText"));
        JLabel yLabel = new JLabel(getLocalizedString("chartYLabelText"));
        chartTypeBox = new JComboBox(chartTypeList);
        // Caps the size at the preferred size so the Y-axis BoxLayout does not widen the combo to
        // the panel's width.
        chartTypeBox.setMaximumSize(chartTypeBox.getPreferredSize());
        chartTypeBox.setAlignmentX(LEFT_ALIGNMENT);
        titleField = new JTextField(12);
        titleField.setAlignmentX(LEFT_ALIGNMENT);
        titleField.setMaximumSize(titleField.getPreferredSize());
        xLabelField = new JTextField(12);
        xLabelField.setAlignmentX(LEFT_ALIGNMENT);
        // All three fields share the title field's preferred size as their maximum, which holds
        // because each has 12 columns.
        xLabelField.setMaximumSize(titleField.getPreferredSize());
        yLabelField = new JTextField(12);
        yLabelField.setAlignmentX(LEFT_ALIGNMENT);
        yLabelField.setMaximumSize(titleField.getPreferredSize());

        container.add(typeLabel);
        container.add(chartTypeBox);
        container.add(titleLabel);
        container.add(titleField);
        container.add(xLabel);
        container.add(xLabelField);
        container.add(yLabel);
        container.add(yLabelField);
        // Format end
        add(container, BorderLayout.CENTER);
        // Create buttons panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout2(buttonPanel, BoxLayout2.X_AXIS));
        buttonPanel.setBorder(new EmptyBorder(11, 0, 0, 0));
        JButton okButton = new JButton(getLocalizedString("CellAttributesDialog.okText"));
        JButton cancelButton = new JButton(getLocalizedString("CellAttributesDialog.cancelText"));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(cancelButton);
        okButton.addActionListener(getHandler());
        okButton.setActionCommand("Ok");
        cancelButton.addActionListener(getHandler());
        cancelButton.setActionCommand("Cancel");
        this.okButton = okButton;
        add(buttonPanel, BorderLayout.SOUTH);
        setBorder(new EmptyBorder(12, 12, 11, 11));
    }

    /**
     * Opens chart panel in dialog
     */
    public static void showDialog(JDataGridBean bean) {
        ResourceManager resourceManager = bean.getResourceManager();
        Map<String, Object> params = new HashMap<String, Object>(5);
        String dialogTitle = resourceManager.getString("chartDialog-title");
        Dimension minSize = JCommonPane.getDefaultSmallSize();
        // Adds 100 pixels of height for the extra title and axis label rows.
        minSize.height += 100;
        params.put("dialog-title", dialogTitle);
        params.put("minimum-size", minSize);
        params.put("header", dialogTitle);
        ChartPanel panel = new ChartPanel(bean);
        params.put("center-panel", panel);
        params.put("default-button", panel.okButton);
        JCommonPane.showDialog(bean, params);
    }
    private Handler handler;

    /**
     * Returns handler
     */
    private Handler getHandler() {
        // Created on first use and shared by both buttons, which are told apart by action command.
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    class Handler implements ActionListener {

        private ChartPanel owner = ChartPanel.this;

        public void actionPerformed(ActionEvent e) {
            // Find dialog
            JDialog dialog = JCommonPane.getDialog(owner);
            String cmd = e.getActionCommand();
            if ("Ok".equals(cmd)) {
                Cell selectedCell = dataGrid.getSelectedCell();
                // Without a selected cell no chart is made, but the dialog still closes below.
                if(selectedCell != null) {
                    // Bar is the fallback, so any item other than Pie or Line gives a bar chart.
                    ChartType type = ChartType.BAR;
                    if("Pie".equals(chartTypeBox.getSelectedItem())) {
                        type = ChartType.PIE;
                    }
                    else if("Line".equals(chartTypeBox.getSelectedItem())) {
                        type = ChartType.LINE;
                    }
                    String title = titleField.getText();
                    String xLabel = xLabelField.getText();
                    String yLabel = yLabelField.getText();
                    TableModel model = dataGrid.getModel();
                    TableBasicChartModel chartModel = new TableBasicChartModel(model, selectedCell);
                    BasicChart chart = BasicChart.create(chartModel, type);
                    chart.setTitle(title);
                    // Axis labels apply only to charts with axes; for a pie chart the X and Y
                    // fields are ignored.
                    if(chart instanceof XYChart) {
                        ((XYChart)chart).setXLabel(xLabel);
                        ((XYChart)chart).setYLabel(yLabel);
                    }
                    // The chart joins the bean's chart container at index 0, before any nodes
                    // already there.
                    bean.getAbstractChart().getChart().addNode(chart, 0);
                    Rectangle rect = dataGrid.getCellRect(selectedCell, false);
                    // The chart covers at least 400 by 300 pixels at the selection's position;
                    // e.g. a 150 by 60 selection gives 400 by 300, and a 500 by 200 one gives 500
                    // by 300.
                    rect.width = Math.max(rect.width, 400);
                    rect.height = Math.max(rect.height, 300);
                    chart.setBounds(rect);
                }
                // Close dialog
                dialog.setVisible(false);
                dialog.dispose();
            } else if ("Cancel".equals(cmd)) {
                // Close dialog
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    }
}
