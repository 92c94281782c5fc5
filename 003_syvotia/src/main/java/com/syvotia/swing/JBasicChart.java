package com.syvotia.swing;

import com.syvotia.chart.BasicChart;
import com.syvotia.chart.ChartType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Swing chart component that holds a model and a chart type and rebuilds its BasicChart whenever
 * either one changes, through its own property-change listener.
 */
public class JBasicChart extends AbstractChart {
	
    private BasicChartModel model;
    private ChartType chartType;
    private Handler handler;

    public JBasicChart() {
        this(ChartType.BAR);
    }

    public JBasicChart(ChartType type) {
        this(null, type);
    }
    
    /**
     * Creates an instance of a chart component for the specified model and type.
     *
     * @param model the chart's model
     * @param chartType the type of the chart
     */
    public JBasicChart(BasicChartModel model, ChartType chartType) {
        if (chartType == null)
            throw new NullPointerException("type cannot be null");
        this.chartType = chartType;
        // A null model is replaced by a new DefaultBasicChartModel, so getModel never returns null
        // after construction.
        this.model = (model == null) ? new DefaultBasicChartModel() : model;
        // The first chart is built directly because the handler is registered only on the next
        // lines.
        setChart(BasicChart.create(this.model, chartType));
        this.handler = new Handler();
        addPropertyChangeListener(handler);
    }

    /**
     * Sets chart type.
     *
     * @param chartType the type of the chart to be set
     */
    public void setChartType(ChartType chartType) {
    	if (chartType == null)
    		throw new NullPointerException("type cannot be null");
        ChartType oldValue = this.chartType;
        this.chartType = chartType;
        // The chart is rebuilt only by Handler reacting to this event. Setting a type equal to the
        // current one fires nothing and keeps the existing chart.
        firePropertyChange("chartType", oldValue, chartType);
    }

    /**
     * Returns chart type.
     *
     * @return the type of the chart
     */
    public ChartType getChartType() {
        return chartType;
    }

    /**
     * Sets the model that represents the contents of the charts data.
     *
     * @param model the BasicChartModel to use
     */
    public void setModel(BasicChartModel model) {
    	if (model == null)
    		throw new NullPointerException("model cannot be null");
        BasicChartModel oldValue = this.model;
        this.model = model;
        firePropertyChange("model", oldValue, model);
    }

    /**
     * Returns the model that contains the data to be displayed.
     *
     * @return the BasicChartModel that provides the chart's data
     */
     public BasicChartModel getModel() {
        return model;
    }

    private void updateChartFromModel(PropertyChangeEvent e) {
        BasicChartModel model = (BasicChartModel)e.getNewValue();
        // Pairs the new model from the event with the current type.
        setChart(BasicChart.create(model, getChartType()));
    }

    private void updateChartFromType(PropertyChangeEvent e) {
        ChartType type = (ChartType)e.getNewValue();
        setChart(BasicChart.create(getModel(), type));
    }

    private class Handler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            String name = e.getPropertyName();
            // Only "model" and "chartType" rebuild the chart; other property changes are ignored.
            if ("model".equals(name))
                updateChartFromModel(e);
            else
                if ("chartType".equals(name))
                    updateChartFromType(e);
        }
    }
}
