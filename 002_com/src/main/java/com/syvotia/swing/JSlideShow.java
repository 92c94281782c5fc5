/*
 * Shows one slide at a time from a list model, with a single-selection model deciding which slide
 * becomes the chart. A private Handler hears this component's property events and moves its
 * listeners whenever either model is replaced. It also listens to the selection model to show the
 * newly selected slide, and to the list model so that some item stays selected while items exist.
 */
package com.syvotia.swing;

import com.syvotia.chart.Chart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.ListModel;
import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class JSlideShow extends AbstractChart {

	private ListModel model;
	private SingleSelectionModel selectionModel;
	private Handler handler;

	public JSlideShow() {
		// The handler must listen before setModel and setSelectionModel run, so their events
		// attach it to the two new models.
		if (handler == null) {
			handler = new Handler();
		}
		addPropertyChangeListener(handler);

		// 设置数据模型和选择模型
		setModel(createModel());
		setSelectionModel(createSelectionModel());
	}

	/**
	 * 获取这个{@code JSlideShow}的数据模型。
	 * @see #setModel
	 * 
	 */
	public ListModel getModel() {
		return model;
	}

	/**
	 * 设置数据模型的幻灯片。
	 *
	 * 
	*/public void setModel(ListModel model) {
		ListModel oldModel = this.model;
		this.model = model;
		firePropertyChange("model", oldModel, model);
	}

	/**
	 * 获取这个{@code JSlideShow}的选择模型。
	 * 
	 * @return the {@code SingleSelectionModel} in use
	 *
	 
*/
	public SingleSelectionModel getSelectionModel() {
		return selectionModel;
	}

	/**
	 * 设置此{@code JSlideShow}在使用的选择模型。
	 * type{@code SingleSelectionModel}.
	 * 
	 */
	public void setSelectionModel(SingleSelectionModel selectionModel) {
		SingleSelectionModel oldSelectionModel = this.selectionModel;
		this.selectionModel = selectionModel;
		firePropertyChange("selectionModel", oldSelectionModel, selectionModel);
	}

	/**
	 * Called on each slide just before it becomes the chart; subclasses can override it to prepare
	 * slides differently.
	 */
	protected void configSlideForSlideShow(Chart slide) {
		if (slide != null) {
			slide.setToolEnabled(true);
		}
	}
	
	/**
	 * Starts empty, so a new slide show has no selection and shows no chart.
	 */
	protected ListModel createModel() {
		return new DefaultListModel();
	}

	protected SingleSelectionModel createSelectionModel() {
		return new DefaultSingleSelectionModel();
	}

	private class Handler implements PropertyChangeListener, ChangeListener,
			ListDataListener {

		private JSlideShow slideShow;
		
		private Handler() {
			slideShow = JSlideShow.this;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			String property = evt.getPropertyName();

			// Replacing the list model clears the selection, then selects slide 0 if the new model
			// has items, which shows that slide.
			if (property.equals("model")) {
				ListModel oldValue = (ListModel) evt.getOldValue();
				ListModel newValue = (ListModel) evt.getNewValue();
				if (oldValue != null) {
					oldValue.removeListDataListener(this);
				}

				if (newValue != null) {
					newValue.addListDataListener(this);
				}

				if (slideShow.getSelectionModel() != null) {
					slideShow.getSelectionModel().clearSelection();
				}
				updateSelectionForModel(newValue);

			} else if (property.equals("selectionModel")) {
				SingleSelectionModel oldValue = (SingleSelectionModel) evt.getOldValue();
				SingleSelectionModel newValue = (SingleSelectionModel) evt.getNewValue();

				if (oldValue != null) {
					oldValue.removeChangeListener(this);
				}

				if (newValue != null) {
					newValue.addChangeListener(this);
				}
			}
		}

		/**
		 * With a selection, the slide at that index is shown; without one, the chart is cleared
		 * with null.
		 */
		public void stateChanged(ChangeEvent e) {
			if (slideShow.getSelectionModel().isSelected()) {
				showSlide(slideShow.getSelectionModel().getSelectedIndex());
			} else {
				slideShow.setChart(null);
			}
		}

		private void showSlide(int selectedIndex) {
			ListModel model = slideShow.getModel();
			// Out-of-range indexes and elements that are not Slide are ignored, leaving the
			// current chart in place.
			if (selectedIndex >= 0 && selectedIndex < model.getSize()) {
				Object slide = model.getElementAt(selectedIndex);
				if (slide instanceof Slide) {
					Slide actualSlide = (Slide) slide;
					slideShow.configSlideForSlideShow(actualSlide);
					slideShow.setChart(actualSlide);
				}
			}
		}

		public void intervalAdded(ListDataEvent e) {
			handleListDataEvent(e);
		}

		public void intervalRemoved(ListDataEvent e) {
			handleListDataEvent(e);
		}

		/**
		 * Redraws only when the selected index lies inside the changed range. For example, a
		 * change over rows 2 to 5 with slide 3 selected shows slide 3 again.
		 */
		public void contentsChanged(ListDataEvent e) {
			int startRow = e.getIndex0();
			int endRow = e.getIndex1();
			if (slideShow.getSelectionModel().isSelected()) {
				int selectedIndex = slideShow.getSelectionModel().getSelectedIndex();
				if (selectedIndex >= startRow && selectedIndex <= endRow) {
					showSlide(selectedIndex);
				}
			}
		}

		/**
		 * Adds and removes only make sure a selection exists; the selected index is not shifted to
		 * follow moved items.
		 */
		private void handleListDataEvent(ListDataEvent e) {
			updateSelectionForModel((ListModel)e.getSource());
		}

		/**
		 * With items and no selection, it selects index 0, which triggers stateChanged and shows
		 * the first slide. A null model clears any selection.
		 */
		private void updateSelectionForModel(ListModel model) {
			if (model != null) {
				if (model.getSize() > 0
						&& !slideShow.getSelectionModel().isSelected()) {
					slideShow.getSelectionModel().setSelectedIndex(0);
				}
			} else {
				if (slideShow.getSelectionModel().isSelected()) {
					slideShow.getSelectionModel().clearSelection();
				}
			}
		}
	}
}
