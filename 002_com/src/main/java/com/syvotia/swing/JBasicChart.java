/*
 * Chart component that pairs a BasicChartModel with a ChartType and keeps the displayed Chart in
 * step with both. The constructors default to a bar chart, and to a DefaultBasicChartModel when
 * the model is null. They then build the first chart with BasicChart.create. The setters only
 * store the value and fire a property change. The Handler, listening on this component, then
 * updates the model of a BasicChart in place or rebuilds the chart.
 */
package com.syvotia.swing;

import com.syvotia.chart.BasicChart;
import com.syvotia.chart.Chart;
import com.syvotia.chart.ChartType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class JBasicChart extends AbstractChart {
    private BasicChartModel model;
    private ChartType chartType;
    
    private Handler changeHandler;
    
    /** コンストラクタ */
    public JBasicChart() {
        this(ChartType.BAR);
    }
    
    /** コンストラクタ */
    public JBasicChart(ChartType chartType) {
        this(null, chartType);
    }
    
    /**
     * コンストラクタ
     * @param model chart model
     */
    public JBasicChart(BasicChartModel model, ChartType type) {
        // The type is mandatory, while a null model is replaced by a fresh DefaultBasicChartModel.
        if (type == null) {
            throw new NullPointerException("type cannot be null");
        }
        this.chartType = type;
        this.model = (model != null) ? model : new DefaultBasicChartModel();
        setChart(BasicChart.create(this.model, type));
        // The handler is registered after the first chart is built, so only later property changes
        // reach it.
        changeHandler = new Handler();
        addPropertyChangeListener(changeHandler);
    }
       
    // プロパティ
    /** 
     * チャートの種類を設定 
     */
    public void setChartType(ChartType type) {
        if (type == null) {
            throw new NullPointerException("type cannot be null");
        }
        final ChartType old_val = this.chartType;
        this.chartType = type;
        // Handler rebuilds the chart when this event arrives; setting the current type again fires
        // nothing and keeps the existing chart.
        firePropertyChange("chartType", old_val, type);
    }
    
    /** 
     * チャートの種類を取得 
     */
    public ChartType getChartType() {
        return chartType;
    }
    
    /**
     * チャートデータモデルを設定
     */
    public void setModel(BasicChartModel model) {
        // Unlike the constructor, null is rejected here instead of being replaced by a default
        // model.
        if (model == null) {
            throw new NullPointerException("model cannot be null");
        }
        final BasicChartModel old_val = this.model;
        this.model = model;
        firePropertyChange("model", old_val, model);
    }
    
    /**
     * チャートデータモデルを取得
     */
    public BasicChartModel getModel() {
        return model;
    }
   
    // ハンドラークラス
    private class Handler implements PropertyChangeListener {
        JBasicChart chart = JBasicChart.this;

        /** constructor */
        private Handler() {
        }
        
        /**
         * プロパティ変更の処理
         * @param event イベント
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            final String name = event.getPropertyName();
            if ("model".equals(name)) {
                final BasicChartModel newModel = (BasicChartModel)event.getNewValue();
                final Chart c = chart.getChart();
                // An existing BasicChart keeps its instance and only gets the new model; any other
                // chart is replaced by one built from the new model and the current type.
                if (c instanceof BasicChart) {
                    final BasicChart ps = (BasicChart)c;
                    ps.setModel(newModel);
                } else {
                    chart.setChart(BasicChart.create(newModel, chart.getChartType()));
                }
            } else if ("chartType".equals(name)) {
                final ChartType type = (ChartType)event.getNewValue();
                // A type change always rebuilds the chart from the current model.
                chart.setChart(BasicChart.create(chart.getModel(), type));
            }
        }
    }
}
