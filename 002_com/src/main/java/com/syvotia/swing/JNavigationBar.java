/*
 * A Swing toolbar with back, forward, history, stop, refresh and home buttons, whose tooltips and
 * icons come from NavigationBar keys in UIManager. One Handler instance listens both to the
 * buttons and to the current HistoryModel: back and forward call previous and next on the model,
 * and model change events re-run updateButtons so the enabled states follow the history. Clicks on
 * stop, refresh and home are passed on to listeners registered on the bar itself, with the
 * commands "stop", "refresh" and "home". setModel moves the Handler from the old model to the new
 * one.
 */
package com.syvotia.swing;

import com.syvotia.swing.plaf.basic.XBasicLookAndFeel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.accessibility.Accessible;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

public class JNavigationBar extends JToolBar implements Accessible
{
	private HistoryModel historyModel;
	private JButton backButton, forwardButton, historyButton, stopButton,
			refreshButton, homeButton;

	public JNavigationBar()
	{
		XBasicLookAndFeel.getInstance();
		// Swing's rollover client property for toolbars, so these buttons draw their borders only
		// while hovered.
		this.putClientProperty("JToolBar.isRollover", true);
		String beforeToolTip = UIManager.getString("NavigationBar.backToolTipText");
		String nextToolTip = UIManager.getString("NavigationBar.forwardToolTipText");
		String refreshToolTip = UIManager.getString("NavigationBar.refreshToolTipText");
		String homeToolTip = UIManager.getString("NavigationBar.homeToolTipText");
		String stopToolTip = UIManager.getString("NavigationBar.stopToolTipText");
		Icon beforeIcon = UIManager.getIcon("NavigationBar.previousIcon");
		Icon nextIcon = UIManager.getIcon("NavigationBar.nextIcon");
		Icon refreshIcon = UIManager.getIcon("NavigationBar.refreshIcon");
		Icon homeIcon = UIManager.getIcon("NavigationBar.homeIcon");
		Icon stopIcon = UIManager.getIcon("NavigationBar.stopIcon");

		UIManager.getIcon("NavigationBar.arrowIcon");
		
		this.backButton = new JButton(beforeIcon);
		this.backButton.setToolTipText(beforeToolTip);
		// The handler field's initializer runs before this constructor body, so the listener added
		// here is not null even though the field is declared further down.
		this.backButton.addActionListener(this.handler);
		this.historyButton = new BasicArrowButton(BasicArrowButton.SOUTH)
		{
			public Dimension getMaximumSize()
			{
				// Capping the maximum at the preferred size keeps the toolbar layout from
				// stretching the arrow button.
				return getPreferredSize();
			}
		};
		this.forwardButton = new JButton(nextIcon);
		this.forwardButton.setToolTipText(nextToolTip);
		this.forwardButton.addActionListener(this.handler);
		this.refreshButton = new JButton(refreshIcon);
		this.refreshButton.setToolTipText(refreshToolTip);
		this.refreshButton.setActionCommand("refresh");
		this.refreshButton.addActionListener(this.handler);
		this.homeButton = new JButton(homeIcon);
		this.homeButton.setToolTipText(homeToolTip);
		this.homeButton.setActionCommand("home");
		this.homeButton.addActionListener(this.handler);
		this.stopButton = new JButton(stopIcon);
		this.stopButton.setToolTipText(stopToolTip);
		this.stopButton.setActionCommand("stop");
		this.stopButton.addActionListener(this.handler);

		this.add(this.backButton);
		this.add(this.forwardButton);
		this.add(this.historyButton);
		this.add(this.stopButton);
		this.add(this.refreshButton);
		this.add(this.homeButton);

		addSeparator();
		setModel(createModel());
		// For example, a fresh default model with no entries would leave back, forward and history
		// disabled.
		updateButtons(getModel());
	}

	public void setModel(HistoryModel newModel)
	{
		HistoryModel oldModel = this.historyModel;
		this.historyModel = newModel;
		// Listeners move only when the model really changes, but the property event below is fired
		// in either case; a null new model leaves the buttons in their last state.
		if (oldModel != newModel)
		{
			if (oldModel != null)
			{
				oldModel.removeChangeListener(this.handler);
			}
			if (newModel != null)
			{
				updateButtons(newModel);
				newModel.addChangeListener(this.handler);
			}
		}
		firePropertyChange("model", oldModel, newModel);
	}

	public HistoryModel getModel()
	{
		return this.historyModel;
	}

	protected HistoryModel createModel()
	{
		return new DefaultHistoryModel();
	}

	private void updateButtons(HistoryModel model)
	{
		this.backButton.setEnabled(model.hasPrevious());
		this.forwardButton.setEnabled(model.hasNext());
		this.historyButton.setEnabled(!model.isEmpty());
	}

	private Handler handler = new Handler();

	class Handler implements ActionListener, ChangeListener
	{
		/**
		 * Cached outer instance, so these handler methods can reach the bar's private buttons and
		 * model.
		 */
		private JNavigationBar navigationBar = JNavigationBar.this;

		public void stateChanged(ChangeEvent e)
		{
			Object source = e.getSource();
			if (source instanceof HistoryModel)
			{
				HistoryModel model = (HistoryModel) source;
				navigationBar.updateButtons(model);
			}
		}

		public void actionPerformed(ActionEvent e)
		{
			Object source = e.getSource();
			// Back and forward act on the model directly; the buttons are re-enabled only through
			// stateChanged when the model reports a change.
			if (source == this.navigationBar.backButton)
			{
				this.navigationBar.historyModel.previous();
			}
			else if (source == this.navigationBar.forwardButton)
			{
				this.navigationBar.historyModel.next();
			}
			else
			{
				// The event is passed on unchanged, so listeners see the clicked button as the
				// source and read its action command to tell stop, refresh and home apart.
				this.navigationBar.fireActionPerformed(e);
			}
		}
	}

	protected String paramString()
	{
		return super.paramString();
	}

	/**
	 * Reports armed and pressed whenever the wrapped button's own model is both, so this model can
	 * look pushed while that button is held; otherwise it falls back to its own state.
	 */
	static class ArrowButtonModel extends DefaultButtonModel
	{
		private JButton button;

		public ArrowButtonModel(JButton button)
		{
			this.button = button;
		}

		private boolean isArmedAndPressed()
		{
			ButtonModel model = this.button.getModel();
			if ((model.isArmed()) && (model.isPressed()))
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		public boolean isArmed()
		{
			if (isArmedAndPressed())
			{
				return true;
			}
			return super.isArmed();
		}

		public boolean isPressed()
		{
			if (isArmedAndPressed())
			{
				return true;
			}
			return super.isPressed();
		}
	}

	/**
	 * Mirrors the rollover state of whichever button fires the event onto the given button and
	 * repaints it.
	 */
	private static class ChangeHandler implements ChangeListener
	{
		private JButton button;

		public ChangeHandler(JButton button)
		{
			this.button = button;
		}

		public void stateChanged(ChangeEvent e)
		{
			Object source = e.getSource();
			if (source instanceof JButton)
			{
				JButton sourceButton = (JButton) source;
				ButtonModel model = sourceButton.getModel();
				this.button.getModel().setRollover(model.isRollover());
				this.button.repaint();
			}
		}
	}

	public void addActionListener(ActionListener l)
	{
		this.listenerList.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l)
	{
		this.listenerList.remove(ActionListener.class, l);
	}

	public ActionListener[] getActionListeners()
	{
		return this.listenerList.getListeners(ActionListener.class);
	}

	protected void fireActionPerformed(ActionEvent event)
	{
		Object[] listeners = this.listenerList.getListenerList();
		ActionEvent e = null;
		// The listener list holds class and listener pairs, so stepping back by two from the end
		// visits the most recently added listeners first.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ActionListener.class)
			{
				if (e == null)
				{
					event.getActionCommand();
					e = event;
				}
				((ActionListener) listeners[(i + 1)]).actionPerformed(e);
			}
		}
	}

}
