/*
 * Hands out Action objects by name, building each one once and caching it, and tracks selection
 * state, toggle button models and button groups that it reads lazily from resource strings. The
 * toggle, select and group lists are whitespace-separated names stored under fixed keys. Each lazy
 * load runs once under a shared lock, and later calls reuse the resulting map or set. Toggle
 * models report item changes back through one shared listener, which brings the selected-name set
 * in line with the model.
 */
package com.syvotia.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton.ToggleButtonModel;

public class ActionManager {

	/**
	 * These keys are looked up through resourceManager.getString; a missing key leaves the
	 * matching set or map empty.
	 */
	private static final String toggleActionsKey = "toggle-actions";
	private static final String selectActionsKey = "select-actions";
	private static final String groupActionsKey = "group-actions";

	/**
	 * Guards the action cache and each lazy load, so a map or set is built at most once.
	 */
	private final Object lock = new Object();
	private Map actions = new HashMap();
	private ResourceManager resourceManager;
	private Object handler;
	private Map toggleModels;
	private Set selectedActions;
	private Map groupButtonGroups;
	private ItemListener itemListener;

	/**
	 * Both arguments are required; either one being null throws NullPointerException before any
	 * state is set.
	 */
	public ActionManager(ResourceManager resourceManager, Object handler) {
		if (resourceManager == null) {
			throw new NullPointerException("resource manager cannot be null");
		}

		if (handler == null) {
			throw new NullPointerException("action handler cannot be null");
		}

		this.resourceManager = resourceManager;
		this.handler = handler;
	}

	public Object getHandler() {
		return handler;
	}

	/**
	 * Repeated calls with the same name return the same Action instance; the first call wraps
	 * resourceManager.getAction(name) in a DefaultAction bound to the handler.
	 */
	public Action getAction(String name) {
		synchronized (lock) {
			Action action = (Action) actions.get(name);

			if (action == null) {
				action = new DefaultAction(resourceManager.getAction(name), handler);
				actions.put(name, action);
			}

			return action;
		}
	}

	/**
	 * Runs only while selectedActions is null; for example, the value "bold italic" yields the set
	 * {bold, italic}.
	 */
	private void loadSelectedActions() {
		synchronized (lock) {
			if (selectedActions == null) {
				selectedActions = new HashSet();
				String select = resourceManager.getString(selectActionsKey);

				if (select != null) {
					StringTokenizer st = new StringTokenizer(select);

					while (st.hasMoreTokens()) {
						selectedActions.add(st.nextToken());
					}
				}
			}
		}
	}

	/**
	 * The set is updated before the model. The model's item listener then finds that isSelected
	 * already matches, and does not call back in again.
	 */
	public void setSelected(String name, boolean select) {
		loadSelectedActions();

		if (select) {
			selectedActions.add(name);
		} else {
			selectedActions.remove(name);
		}

		ToggleButtonModel model = getToggleModel(name);

		if (model != null) {
			model.setSelected(select);
		}
	}

	public boolean isSelected(String name) {
		loadSelectedActions();

		return selectedActions.contains(name);
	}

	private ItemListener getItemListener() {
		if (itemListener == null) {
			itemListener = new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent ev) {
					// The model's action command is taken as the action name; the comparison below
					// stops the listener and setSelected from re-triggering each other.
					ButtonModel model = (ButtonModel) ev.getSource();
					String name = model.getActionCommand();

					boolean selected = model.isSelected();

					if (isSelected(name) != selected) {
						setSelected(name, selected);
					}
				}
			};
		}

		return itemListener;
	}

	/**
	 * Each listed name gets its own ToggleButtonModel, and all of them share one item listener.
	 */
	private void loadToggleModels() {
		synchronized (lock) {
			if (toggleModels == null) {
				toggleModels = new HashMap();
				String select = resourceManager.getString(toggleActionsKey);

				if (select != null) {
					StringTokenizer st = new StringTokenizer(select);

					while (st.hasMoreTokens()) {
						ToggleButtonModel model = new ToggleButtonModel();
						model.addItemListener(getItemListener());
						toggleModels.put(st.nextToken(), model);
					}
				}
			}
		}
	}

	boolean hasToggleModel(String name) {
		loadToggleModels();

		return toggleModels.containsKey(name);
	}

	ToggleButtonModel getToggleModel(String name) {
		loadToggleModels();

		return (ToggleButtonModel) toggleModels.get(name);
	}

	/**
	 * Groups are split on '|' and the names inside a group on whitespace; for example, "left
	 * center | up down" gives left and center one ButtonGroup and up and down another.
	 */
	private void loadButtonGroups() {
		synchronized (lock) {
			if (groupButtonGroups == null) {
				groupButtonGroups = new HashMap();
				String groups = resourceManager.getString(groupActionsKey);

				if (groups != null) {
					StringTokenizer st = new StringTokenizer(groups, "|");

					while (st.hasMoreTokens()) {
						String group = st.nextToken();
						StringTokenizer st2 = new StringTokenizer(group);
						ButtonGroup bg = new ButtonGroup();

						while (st2.hasMoreTokens()) {
							groupButtonGroups.put(st2.nextToken(), bg);
						}
					}
				}
			}
		}
	}

	boolean hasButtonGroup(String name) {
		loadButtonGroups();

		return groupButtonGroups.containsKey(name);
	}

	ButtonGroup getButtonGroup(String name) {
		loadButtonGroups();

		return (ButtonGroup) groupButtonGroups.get(name);
	}

}
