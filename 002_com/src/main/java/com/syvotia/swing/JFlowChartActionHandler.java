/*
 * Receives the flow chart window's menu and toolbar actions and applies them to the Chart inside
 * the bean's JFlowChart. setBean must run before the methods that act on the chart, since they
 * read the typed bean reference it stores. Save and Save As both end in doSaveAs, which records in
 * `saved` whether the picture was written, so the bean's close prompt can decide whether to go on.
 * The view toggles read the selected state of the button or menu item that fired the event.
 */
package com.syvotia.swing;

import com.syvotia.chart.Chart;
import com.syvotia.chart.ChartIO;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * @ClassName JFlowChartActionHandler
 **/
class JFlowChartActionHandler extends JBeanActionHandler {

    /**
     * Typed copy of the bean given to setBean, so the action methods reach getFlowChart,
     * getToolBar and getStatusBar without casting each time.
     */
    private JFlowChartBean bean;
    /**
     * True when the last Save As wrote the picture.
     */
    boolean saved;

    public JFlowChartActionHandler() {
    }

    // --- Action Handler ---

    public void setBean(JBean bean) {
        super.setBean(bean);
        // Any JBean that is not a JFlowChartBean makes this cast throw ClassCastException, so this
        // handler only pairs with that bean class.
        this.bean = (JFlowChartBean) bean;
    }

    public void doNew() {
        JFlowChartBean flowChartBean = this.bean;
        JFlowChart flowChart = flowChartBean.getFlowChart();
        Chart doc = flowChart.getChart();
        // New empties the chart in the same way as Clear All; there is no separate document state
        // to reset.
        doc.removeAllNode();
    }

    public void doOpen() {
    }

    public void doSave() {
        // Save has no remembered file, so every save opens a fresh chooser.
        doSaveAs();
    }

    /**
     * Saves the chart as a PNG picture through ChartIO; ".png" is added to a name without it.
     */
    public void doSaveAs() {
        // Cleared first, so a cancelled chooser or a failed write both leave it false.
        saved = false;
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(this.bean) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // The check is on the lower-cased name: "flow" becomes "flow.png", while "Flow.PNG" is
        // kept as it is.
        if (!file.getName().toLowerCase().endsWith(".png")) {
            file = new File(file.getPath() + ".png");
        }
        try {
            ChartIO.write(this.bean.getFlowChart().getChart(), "png", file);
            saved = true;
        } catch (IOException ex) {
            // On failure the exception is shown to the user and `saved` stays false, which vetoes
            // a close that asked to save.
            JOptionPane.showMessageDialog(this.bean, ex);
        }
    }

    public void doUndo() {
    }

    public void doRedo() {
    }

    public void doGo() {

    }

    /**
     * The shape bar's Image tool invokes this; the chosen picture goes into the chart.
     */
    public void doImage() {
        ((JShapeBar) this.bean.getToolBar(JFlowChartBean.SHAPE_TOOLBAR)).insertImage(null);
    }

    public void doClear() {
        JFlowChartBean flowChartBean = this.bean;
        JFlowChart flowChart = flowChartBean.getFlowChart();
        Chart doc = flowChart.getChart();

        // With nothing selected, removeNode is not called at all.
        if (!doc.isSelectionEmpty()) {
            // A copy of the selection list is passed, so removeNode works on a list apart from the
            // chart's own selection list.
            doc.removeNode(new ArrayList(doc.getSelectionList()));
        }
    }

    public void doClearAll() {
        JFlowChartBean flowChartBean = this.bean;
        JFlowChart flowChart = flowChartBean.getFlowChart();
        Chart doc = flowChart.getChart();
        doc.removeAllNode();
    }

    public void doSelectAll() {
        JFlowChartBean flowChartBean = this.bean;
        JFlowChart flowChart = flowChartBean.getFlowChart();
        Chart doc = flowChart.getChart();
        doc.selectAll();
    }

    private static boolean isSourceSelected(ActionEvent evt) {
        // The event source must be an AbstractButton, such as a check-box menu item; any other
        // source throws ClassCastException.
        return ((AbstractButton) evt.getSource()).isSelected();
    }

    public void doViewToolBar(ActionEvent evt) {
        boolean visible = isSourceSelected(evt);
        JToolBar toolBar = this.bean.getToolBar(JFlowChartBean.MAIN_TOOLBAR);
        toolBar.setVisible(visible);
    }

    public void doViewShapeBar(ActionEvent evt) {
        boolean visible = isSourceSelected(evt);
        JToolBar shapeBar = this.bean.getToolBar(JFlowChartBean.SHAPE_TOOLBAR);
        shapeBar.setVisible(visible);
    }

    public void doViewStatusBar(ActionEvent evt) {
        boolean visible = isSourceSelected(evt);
        this.bean.getStatusBar().setVisible(visible);
    }

}
