/*
 * Collects a chart type, title and axis labels in a dialog, then on OK builds a chart from the
 * grid's table model anchored at the selected cell. showChartDialog builds the panel and hands it
 * to JCommonPane as the dialog's center, with its OK button as the default. The panel lays out the
 * input fields above an OK/Cancel row. Both buttons share one Handler that reads the action
 * command. OK runs createChart before closing, so the fields are read while the dialog still
 * exists, and Cancel closes without touching the grid.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.chart.BasicChart;
import com.syvotia.chart.ChartType;
import com.syvotia.chart.XYChart;
import com.syvotia.swing.BasicChartModel;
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
 * A panel that allows the user to create charts.
 */
class ChartDialogPanel extends JPanel {

    /**
     * Horizontal pixel spacing between the OK and Cancel buttons.
     */
    private static final int gap = 5;
    private JButton defaultButton;
    private ResourceManager resourceManager;
    private JDataGridBean bean;
    private JDataGrid dataGrid;

    private String localize(String key) {
        return resourceManager.getString(key);
    }

    private JDialog getDialog() {
        return JCommonPane.getDialog(this);
    }

    /**
     * The bean must supply the resource manager and data grid before the sub-panels are built,
     * because both builders call localize.
     */
    public ChartDialogPanel(JDataGridBean bean) {
        super(new BorderLayout());
        this.bean = bean;
        resourceManager = bean.getResourceManager();
        dataGrid = bean.getDataGrid();
        add(buildChartFieldsPanel(), BorderLayout.CENTER);
        add(buildButtonPanel(), BorderLayout.SOUTH);
        setBorder(new EmptyBorder(12, 12, 11, 11));
    }


    private JComboBox<String> chartTypeBox;
    private JTextField titleField;
    private JTextField xLabelField;
    private JTextField yLabelField;

    private JPanel buildChartFieldsPanel() {

        JPanel fieldsPanel = new JPanel();
        fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));

        // These display strings double as keys: createChart matches "Pie" and "Line" by these
        // exact strings, so any other entry text ends up as a bar chart.
        final String[] type = {"Bar", "Pie", "Line"};
        JLabel chartTypeLabel = new JLabel(localize("chartTypeText"));
        JLabel chartTitleLabel = new JLabel(localize("chartTitleText"));
        JLabel chartXLabelLabel = new JLabel(localize("chartXLabelText"));
        JLabel chartYLabelLabel = new JLabel(localize("chartYLabelText"));
        chartTypeBox = new JComboBox<String>(type);
        // Capping each control's maximum size at its preferred size stops the vertical BoxLayout
        // from stretching it to the panel width. Alignment 0 left-aligns the controls with their
        // labels.
        chartTypeBox.setMaximumSize(chartTypeBox.getPreferredSize());
        chartTypeBox.setAlignmentX(0f);
        titleField = new JTextField(12);
        titleField.setAlignmentX(0f);
        titleField.setMaximumSize(titleField.getPreferredSize());
        xLabelField = new JTextField(12);
        xLabelField.setAlignmentX(0f);
        // The x and y fields reuse the title field's preferred size; all three fields are 12
        // columns wide, so the sizes match.
        xLabelField.setMaximumSize(titleField.getPreferredSize());
        yLabelField = new JTextField(12);
        yLabelField.setAlignmentX(0f);
        yLabelField.setMaximumSize(titleField.getPreferredSize());

        fieldsPanel.add(chartTypeLabel);
        fieldsPanel.add(chartTypeBox);
        fieldsPanel.add(chartTitleLabel);
        fieldsPanel.add(titleField);
        fieldsPanel.add(chartXLabelLabel);
        fieldsPanel.add(xLabelField);
        fieldsPanel.add(chartYLabelLabel);
        fieldsPanel.add(yLabelField);

        return fieldsPanel;

    }


    /**
     * Returns without doing anything when no cell is selected, because both the chart model and
     * the chart's placement depend on that cell.
     */
    private void createChart() {
        Cell cell = dataGrid.getSelectedCell();
        if (cell == null) {
            return;
        }
        // Bar is the fallback for any selection other than "Pie" or "Line".
        ChartType type = ChartType.BAR;
        if ("Pie".equals(chartTypeBox.getSelectedItem())) {
            type = ChartType.PIE;
        } else if ("Line".equals(chartTypeBox.getSelectedItem())) {
            type = ChartType.LINE;
        }
        String title = titleField.getText();

        String xlable = xLabelField.getText();

        String ylable = yLabelField.getText();

        BasicChartModel chartModel = createChartModel(dataGrid.getModel(), cell);
        BasicChart basicChart = BasicChart.create(chartModel, type);
        basicChart.setTitle(title);
        // Axis labels apply only to charts that are XYChart instances; for other kinds the x and y
        // field texts are ignored.
        if (basicChart instanceof XYChart) {
            ((XYChart) basicChart).setXLabel(xlable);
            ((XYChart) basicChart).setYLabel(ylable);
        }
        // The new chart is inserted at position 0 among the nodes of the bean's chart.
        bean.getAbstractChart().getChart().addNode(basicChart, 0);

        // The chart covers the selected cell's rectangle, enlarged to at least 400 by 300. For
        // example, an 80 by 20 cell at (160, 40) gives bounds of 400 by 300 at (160, 40), while a
        // larger cell keeps its own size.
        Rectangle rect = dataGrid.getCellRect(cell, false);
        rect.width = Math.max(rect.width, 400);
        rect.height = Math.max(rect.height, 300);
        basicChart.setBounds(rect);

    }

    private BasicChartModel createChartModel(TableModel tableModel, Cell cell) {
        BasicChartModel chartModel = new TableBasicChartModel(tableModel, cell);
        return chartModel;
    }

    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout2(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(new EmptyBorder(11, 0, 0, 0));

        JButton okButton = new JButton(localize("CellAttributesDialog.okText"));
        JButton cancelButton = new JButton(localize("CellAttributesDialog.cancelText"));

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalStrut(gap));
        buttonPanel.add(cancelButton);

        // One shared Handler serves both buttons and tells them apart by the action commands set
        // here.
        okButton.addActionListener(getHandler());
        okButton.setActionCommand("Ok");
        cancelButton.addActionListener(getHandler());
        cancelButton.setActionCommand("Cancel");

        // Stored so showChartDialog can pass it to the dialog as its default button.
        defaultButton = okButton;

        return buttonPanel;
    }

    private JButton getDefaultButton() {
        return defaultButton;
    }

    /**
     * Fills the property map that JCommonPane.showDialog reads: title, header, a minimum size 100
     * pixels taller than the default small size, the panel itself and its default button.
     */
    public static void showChartDialog(JDataGridBean bean) {
        ResourceManager resources = bean.getResourceManager();
        Map properties = new HashMap(5);
        String dialogTitle = resources.getString("chartDialog-title");
        String header = resources.getString("chartDialog-title");
        final Dimension dim = JCommonPane.getDefaultSmallSize();
        dim.height += 100;
        properties.put("dialog-title", dialogTitle);
        properties.put("minimum-size", dim);
        properties.put("header", header);
        ChartDialogPanel panel = new ChartDialogPanel(bean);
        properties.put("center-panel", panel);
        properties.put("default-button", panel.getDefaultButton());
        JCommonPane.showDialog(bean, properties);
    }

    private Handler handler;

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Hides and disposes the enclosing dialog for either button, and OK first adds the chart. Any
     * other command is ignored.
     */
    class Handler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            JDialog dialog = getDialog();
            String actionCommand = e.getActionCommand();
            if ("Ok".equals(actionCommand)) {
                createChart();
                dialog.setVisible(false);
                dialog.dispose();
            } else if ("Cancel".equals(actionCommand)) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    }


}
