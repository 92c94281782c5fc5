/*
 * Builds a JBasicChart from a sample model and styles it, then offers two combo boxes that swap
 * the chart type or the model at runtime. After each swap the listener reads getChart from the
 * bean again and passes it through configureChart, so the styling is applied to the chart now
 * shown. The createBasicChartModel methods each fill a new DefaultBasicChartModel from sample
 * arrays held in fields and print it to standard output. main hosts the panel in a DemoPanel and
 * shows it.
 */
package com.syvotia.swing.demo;

import com.syvotia.chart.BasicChart;
import com.syvotia.chart.ChartType;
import com.syvotia.chart.LineChart;
import com.syvotia.chart.Link;
import com.syvotia.chart.XYChart;
import com.syvotia.swing.BasicChartModel;
import com.syvotia.swing.DefaultBasicChartModel;
import com.syvotia.swing.JBasicChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class BasicChartDemo extends JPanel {

    /**
     * Chart bean that both combo-box listeners change; it is assigned in the constructor before
     * the property panel is built.
     */
    private JBasicChart basicChart;

    public BasicChartDemo() {

        super(new BorderLayout());

        this.basicChart=createBasicChart();
       
        add(basicChart, BorderLayout.CENTER);

        JPanel propPanel = new JPanel();
        propPanel.setLayout(new BorderLayout());
        // The property panel sits in the NORTH of a wrapper placed EAST, so it keeps its preferred
        // height at the top instead of being stretched over the full east region.
        propPanel.add(createPropertyPanel(), BorderLayout.NORTH);

        add(propPanel, BorderLayout.EAST);
    }

    private JBasicChart createBasicChart() {
     
        JBasicChart jbasicChart = new JBasicChart();
        // The model is set before getChart is read, so configureChart gets the chart that goes
        // with this model.
        jbasicChart.setModel(createBasicChartModel());
                
        // The cast assumes the bean holds a BasicChart; any other chart type throws
        // ClassCastException here.
        BasicChart chart = (BasicChart) jbasicChart.getChart();
                
        configureChart(chart);
        return jbasicChart;
    }

    /**
     * Gives any XYChart a y-axis format with at most six fraction digits, and for a LineChart
     * colours series links by index: 0 red, 1 blue, 2 green. Series 0 is coloured with no count
     * check, so a line chart needs at least one series; series 1 and 2 are coloured only when the
     * count is above 1 or 2. With the four-series model from createBasicChartModel0, series 3
     * keeps its default paint; with the one-series start-up model only red is set.
     */
    private void configureChart(BasicChart chart) {
     
    	//This is just example that how to configure Chart. we configure
        // yAxisNode and link what can have more settings to show the chart.
        if (chart instanceof XYChart) {
            XYChart xychart = (XYChart) chart;
            
            NumberFormat numberFormat = java.text.NumberFormat.getInstance();
	        // With six fraction digits at most, a value such as 1.23456789 is shown as 1.234568,
	        // while 5.042392 is shown unchanged.
	        numberFormat.setMaximumFractionDigits(6);
	        
            xychart.getYAxisNode().setFormat(numberFormat);

            if (chart instanceof LineChart) {
                
            	LineChart lineChart = (LineChart) chart;
                Link link = lineChart.getSeriesLink(0);
                
                link.setDrawPaint(Color.RED);
                
                if(lineChart.getSeriesCount() > 1){
                	
                	link = lineChart.getSeriesLink(1);
	                link.setDrawPaint(Color.BLUE);                
                
                }
                if(lineChart.getSeriesCount() > 2){
                	
                	link = lineChart.getSeriesLink(2);
	                link.setDrawPaint(Color.GREEN);

                }

            }

        }
    }

    private BasicChartModel createBasicChartModel(){
  
    	return createBasicChartModel3();//Mono y-axis    	
    }
    
	/**
	 * Four series of three values each, one value per category: bob, alice and scott.
	 */
	private Number[] A = new Number[] { new Double(1), new Double(2), new Double(3) };
	private Number[] B = new Number[] { new Double(2), new Double(3), new Double(4) };
	private Number[] C = new Number[] { new Double(3), new Double(4), new Double(5) };
	private Number[] D = new Number[] { new Double(1), new Double(3), new Double(5) };
	
	private BasicChartModel createBasicChartModel0(){

		DefaultBasicChartModel dfbm = new DefaultBasicChartModel();
		
		dfbm.addSeries("a", A);
		dfbm.addSeries("b", B);
		dfbm.addSeries("c", C);
		dfbm.addSeries("d", D);

		dfbm.setCategoryName("bob", 0);
		dfbm.setCategoryName("alice", 1);
		dfbm.setCategoryName("scott", 2);
	
    	// Every model build prints the model's string form, so each model change made from the
    	// combo box also writes to standard output.
    	System.out.println("model:\n" + dfbm);
    	
		return dfbm;
		
	}

	/**
	 * Eleven values per series; B1 holds the same numbers as A1 in a different order.
	 */
	private Number[] A1 = new Number[] {
			new Double(5.042392), new Double(2.87130), new Double(-8.24930),
			new Double(3.55820), new Double(3.44170), new Double(0.79800),
			new Double(3.51310), new Double(-1.36720), new Double(5.00480),
			new Double(0.12650), new Double(0.14990)
	};
	private Number[] B1 = new Number[] {
			new Double(5.00480), new Double(0.12650), new Double(5.042392),
			new Double(2.87130), new Double(-8.24930), new Double(3.55820),
			new Double(3.44170), new Double(0.79800), new Double(3.51310),
			new Double(-1.36720), new Double(0.14990)
	};
    
	private BasicChartModel createBasicChartModel1(){

		DefaultBasicChartModel dfbm = new DefaultBasicChartModel();
		
		dfbm.addSeries("a", A1);
		dfbm.addSeries("b", B1);

		// Only the first three of the eleven points get category names here.
		dfbm.setCategoryName("bob", 0);
		dfbm.setCategoryName("alice", 1);
		dfbm.setCategoryName("scott", 2);
	
    	System.out.println("model:\n" + dfbm);
    	
		return dfbm;
		
	}
    
	/**
	 * The three y series hold the same eleven numbers in different orders, one number for each
	 * label in xaxis.
	 */
	private double[] yaxis = new double[]{
			1.65880,3.17150,2.97530,4.14490,0.32300,3.16540,0.62870,0.04190,-5.05570,4.14590,3.25340
	};
	private double[] yaxis_b = new double[]{
			4.14490,0.32300,1.65880,0.04190,-5.05570,4.14590,3.17150,2.97530,3.16540,0.62870,3.25340
	};
	private double[] yaxis_c = new double[]{
			0.62870,0.04190,-5.05570,4.14590,1.65880,3.17150,2.97530,4.14490,0.32300,3.16540,3.25340
	};

	private int[] xaxis = new int[]{
			200701,200612,200611,200610,200609,200608,200607,200606,200605,200604,200603
	};

	private BasicChartModel createBasicChartModel2(){
		
		DefaultBasicChartModel dfbm = new DefaultBasicChartModel();
		
		dfbm.addSeries("a", yaxis);
		dfbm.addSeries("b", yaxis_b);
		dfbm.addSeries("c", yaxis_c);

		// Concatenating with an empty string turns 200701 into the label "200701" for index 0;
		// xaxis has 11 entries, one for each value in a series.
		for(int i = 0 ; i < xaxis.length ; i ++)dfbm.setCategoryName(xaxis[i]+"", i);
	
    	System.out.println("model:\n" + dfbm);
    	
		return dfbm;
				
	}
	
	/**
	 * Whole-number values for the single series of the model shown at start-up.
	 */
	private double[] yaxis3 = new double[]{
			1.00000,3.00000,2.00000,4.00000,0.00000,3.00000,0.00000,0.00000,-5.00000,4.00000,3.00000
	};
	private int[] xaxis3 = new int[]{
			200701,200612,200611,200610,200609,200608,200607,200606,200605,200604,200603
	};
	
	private BasicChartModel createBasicChartModel3(){
		
		DefaultBasicChartModel dfbm = new DefaultBasicChartModel();
		
		dfbm.addSeries("a", yaxis3);

		for(int i = 0 ; i < xaxis.length ; i ++)dfbm.setCategoryName(xaxis3[i]+"", i);
	
    	System.out.println("model:\n" + dfbm);
    	
		return dfbm;
				
	}

    private JPanel createPropertyPanel() {
        JPanel panel = new JPanel();
        // Titled border on the outside and a 12-pixel empty border inside, so the controls sit
        // inset from the title frame.
        javax.swing.border.Border titledBorder = BorderFactory.createTitledBorder("Change Property");
        javax.swing.border.Border emptyBorder = BorderFactory.createEmptyBorder(12, 12, 12, 12);
        panel.setBorder(BorderFactory.createCompoundBorder(titledBorder, emptyBorder));

        GridBagLayout gridbag = new GridBagLayout();
        // One constraints object is reused for every component; setConstraints stores a copy of
        // it, so a later change such as gridwidth affects only components added afterwards.
        GridBagConstraints c = new GridBagConstraints();

        panel.setLayout(gridbag);

        // Set up the constraints for the label.
        c.weightx = 0.5;
        c.weighty = 0.5;
        // Horizontal fill with half weights lets the label and the combo box share spare width,
        // and the 5-pixel bottom inset spaces the rows.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 5, 0);

        // Layout line 1
        JLabel label1 = new JLabel("Chart Type: ");
        addPanel(panel, c, label1);

        Object[] chartTypes = new Object[]{
            "Bar", "Pie", "Line"
        };
        final JComboBox chartTypeCB = new JComboBox(chartTypes);
        chartTypeCB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                // The items are the fixed strings above, so equals on the selected item picks the
                // ChartType; an item that matches none leaves the type unchanged.
                Object selectedType = chartTypeCB.getSelectedItem();
                if (selectedType.equals("Bar")) {
                    basicChart.setChartType(ChartType.BAR);
                } else if (selectedType.equals("Pie")) {
                    basicChart.setChartType(ChartType.PIE);
                } else if (selectedType.equals("Line")) {
                    basicChart.setChartType(ChartType.LINE);
                }
                // The chart is fetched after setChartType so configureChart styles the chart for
                // the new type, not the one it replaced.
                BasicChart chart = (BasicChart) basicChart.getChart();
                configureChart(chart);
            }

        });
        label1.setLabelFor(chartTypeCB);
        // gridwidth stays REMAINDER from here on, so each later component added with c, including
        // the next label, ends its own row.
        c.gridwidth = GridBagConstraints.REMAINDER;//end row
        addPanel(panel, c, chartTypeCB);

        // Layout line 2
        label1 = new JLabel("Change Model: ");
        addPanel(panel, c, label1);

        Object[] modelTypes = new Object[]{
            "Model1", "Model2", "Model3"
        };
        final JComboBox modelTypeCB = new JComboBox(modelTypes);
        modelTypeCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Model1, Model2 and Model3 call createBasicChartModel0, 1 and 2; each selection
                // builds a new model instead of reusing an earlier one.
                Object selectedModel = modelTypeCB.getSelectedItem();
                if (selectedModel.equals("Model1")) {
                    basicChart.setModel(createBasicChartModel0());
                }else if (selectedModel.equals("Model2")) {
                    basicChart.setModel(createBasicChartModel1());
                }else if (selectedModel.equals("Model3")) {
                    basicChart.setModel(createBasicChartModel2());
                }
                // The bean builds a new chart for the model, so its colours and formats are set
                // again.
                configureChart((BasicChart) basicChart.getChart());
            }
        });
        label1.setLabelFor(modelTypeCB);
        c.gridwidth = GridBagConstraints.REMAINDER;//end row
        addPanel(panel, c, modelTypeCB);

        return panel;
    }

    /**
     * Registers the constraints for comp with the container's layout, then adds comp; the
     * container must already use a GridBagLayout, or the cast throws ClassCastException.
     */
    private static void addPanel(Container container,
            GridBagConstraints c, Component comp) {
        GridBagLayout gridbag = (GridBagLayout) container.getLayout();
        gridbag.setConstraints(comp, c);
        container.add(comp);
    }


    
    public static void main(String[] args) {
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new BasicChartDemo());
        demoPanel.setTitle("JBasicChart Demo");

        demoPanel.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        demoPanel.showFrame();
    }
}
