package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.layout.DockMode;
import com.syvotia.layout.SideMode;
import com.syvotia.swing.plaf.DockPaneUI;

import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * <p>A pane that provide the dockable function.</p>
 */
public class JDockPane extends JComponent implements Accessible {
	/**
	 * <p>Save all docked component in info.</p>
	 * 
	 * @see Component
	 * @see Info
	 */
	private Map infoMap = new HashMap();
	
	/**
	 * <p>The left parts.</p>
	 * 
	 * @see Component
	 */
	private List leftParts = new ArrayList(4);
	/**
	 * <p>The right parts.</p>
	 * 
	 * @see Component
	 */
	private List rightParts = new ArrayList(4);
	/**
	 * <p>The center parts.</p>
	 * 
	 * @see Component
	 */
	private List centerParts = new ArrayList(4);
	/**
	 * <p>The top parts.</p>
	 * 
	 * @see Component
	 */
	private List topParts = new ArrayList(4);
	/**
	 * <p>The bottom parts.</p>
	 * 
	 * @see Component
	 */
	private List bottomParts = new ArrayList(4);
	
	/**
	 * <p>The selected component in theses parts.</p>
	 * 
	 * @see Component
	 */
	private Component selectedComponent;
	
	/**
	 * <p>The divider size.</p>
	 */
	private int dividerSize = 6;
	
	/**
	 * <p>Whether default UI delegates has been install.</p>
	 * 
	 * @see #updateUI()
	 */
	private boolean defaultsInstalled;
	
	/**
	 * <p>Constructs a JDockPane instance.</p>
	 * 
	 */
    public JDockPane() {
		super();
		setOpaque(true);
		setDoubleBuffered(true);
		// Installs the delegate at construction, since addPartAt and the removal methods call
		// getUI().
		updateUI();
	}
	
	/**
	 * <p>Refresh UI.</p>
	 * 
	 * @see javax.swing.JComponent#updateUI()
	 * @see #defaultsInstalled
	 */
	@Override
    public void updateUI() {
		if(!defaultsInstalled) {
			// The key must match getUIClassID so UIManager.getUI resolves the delegate.
			UIManager.getDefaults().put("DockPaneUI", "com.syvotia.swing.plaf.basic.BasicDockPaneUI");
			defaultsInstalled = true;
		}
		// The cast requires the class registered for "DockPaneUI" to be a DockPaneUI.
		setUI((DockPaneUI)UIManager.getUI(this));
	}
	
	/**
	 * <p>Gets the UI delegate that draw this component.</p>
	 * 
	 * @return the UI delegate.
	 * 
	 * @see DockPaneUI
	 */
	public DockPaneUI getUI() {
		return (DockPaneUI)ui;
	}
	
	/**
	 * <p>Sets the UI delegate that will draw this component.</p>
	 * 
	 * @param ui the UI delegate.
	 * 
	 * @see com.syvotia.swing.plaf.DockPaneUI
	 */
	public void setUI(DockPaneUI ui) {
		super.setUI(ui);
	}
	
	@Override
    public String getUIClassID() {
		return "DockPaneUI";
	}
	
	/**
	 * <p>Sets the divider size which will used to displayed when docking 
	 * component.</p>
	 * 
	 * @param dividerSize the divider size to be set.
	 */
	public void setDividerSize(int dividerSize) {
		int oldDividerSize = this.dividerSize;
		this.dividerSize = dividerSize;
		// No event fires when the size is unchanged.
		firePropertyChange("dividerSize", oldDividerSize, dividerSize);
	}
	
	/**
	 * <p>Gets the divider size.</p>
	 * 
	 * @return divider size.
	 * 
	 * @see #setDividerSize(int)
	 */
	public int getDividerSize() {
		return dividerSize;
	}
	
	/**
	 * <p>Gets the Info with the specified component.</p>
	 * 
	 * @param comp The component to which the info with.
	 * 
	 * @return the Info with the specified component.
	 * 
	 * @see Info
	 * @see #getDockMode(Component)
	 * @see #setDockMode(Component, DockMode)
	 * @see #getAction(Component)
	 * @see #setAction(Component, Action)
	 */
	private Info getInfo(Component comp) {
		// Only components added through addPartAt have an entry. Any other component, including
		// null, throws IllegalStateException.
		Info info = (Info)infoMap.get(comp);
		if(info == null) {
			throw new IllegalStateException("The component have not add into this container");
		}
		return info;
	}
	
	/**
	 * <p>Gets the parts with the specified side mode.</p>
	 * 
	 * @param mode target side mode.
	 * 
	 * @return the parts.
	 * 
	 * @see SideMode
	 * @see List
	 * @see #leftParts
	 * @see #rightParts
	 * @see #topParts
	 * @see #bottomParts
	 * @see #centerParts
	 */
	private List getParts(SideMode mode) {
		// Compares by identity against the five SideMode constants. Anything else returns null.
		if(mode == SideMode.LEFT) 
			return leftParts;
		else if(mode == SideMode.RIGHT)
			return rightParts;
		else if(mode == SideMode.TOP)
			return topParts;
		else if(mode == SideMode.BOTTOM)
			return bottomParts;
		else if(mode == SideMode.CENTER)
			return centerParts;
		else 
			return null;
	}
	
	/**
	 * <p>Sets the dock info of the component.</p>
	 * 
	 * <p>Note: You should known what about you do!</p>
	 * 
	 * @param comp target component which will be set new info.
	 * @param dockMode the new dock info.
	 */
	public void setDockMode(Component comp, DockMode dockMode) {
		// Rejected before the lookup, so a stored dock mode set here is never null.
		if(dockMode == null) {
			throw new NullPointerException("dock mode cannot be null");
		}
		Info info = getInfo(comp);
		DockMode oldDockMode = info.getDockMode();
		if(oldDockMode != dockMode) {
			info.setDockMode(dockMode);
			// Listeners receive the component as the old value and the new dock mode as the new
			// value.
			firePropertyChange("dockMode", comp, dockMode);
		}
	}
	
	/**
	 * <p>Gets the dock info of the given target component.</p>
	 * 
	 * @param comp target component that the dock info will be returned.
	 * 
	 * @return the dock info.
	 * 
	 * @see #setDockMode(Component, DockMode)
	 * @see DockMode
	 */
	public DockMode getDockMode(Component comp) {
		return getInfo(comp).getDockMode();
	}
	
	/**
	 * <p>Sets a action for the component.</p>
	 * 
	 * @param comp target component that will set a new action.
	 * @param action a new action to be set.
	 * 
	 * @see #getAction(Component)
	 */
	public void setAction(Component comp, Action action) {
		Info info = getInfo(comp);
		Action oldAction = info.getAction();
		// Null is accepted and clears the action.
		if(oldAction != action) {
			info.setAction(action);
			// As with dockMode, the old value in the event is the component, not the previous
			// action.
			firePropertyChange("action", comp, action);
		}
	}
	
	/**
	 * <p>Gets the action associated with the given target component.</p>
	 * 
	 * @param comp target component that will get the action.
	 * 
	 * @return the action that associated with.
	 */
	public Action getAction(Component comp) {
		return getInfo(comp).getAction();
	}
	
	/**
	 * <p>Whether the component is selected.</p>
	 * 
	 * @param comp The component to test.
	 * 
	 * @return <code>true</code> if the component is slected.
	 */
	public boolean isSelected(Component comp) {
		// Identity test. A null argument returns true when nothing is selected.
		if(comp == selectedComponent) 
			return true;
		else 
			return false;
	}
	
	/**
	 * <p>Sets the selected component.</p>
	 * 
	 * <p>Note: the component should be exist in this container.Otherwise
	 * undefined behaviour will happen!</p>
	 * 
	 * @param comp the component that to be selected.
	 * 
	 * @see #removePart(Component)
	 * @see #getSelectedComponent()
	 */
	public void setSelectedComponent(Component comp) {
		Component oldSelectedComponent = selectedComponent;
		// Not checked against the parts, so any component, or null, can become selected.
		selectedComponent = comp;
		if(comp != oldSelectedComponent)
			firePropertyChange("selectedComponent", oldSelectedComponent, comp);
	}
	
	/**
	 * <p>Gets the selected component.</p>
	 * 
	 * @return selected component.
	 * 
	 * @see #setSelectedComponent(Component)
	 */
	public Component getSelectedComponent() {
		return selectedComponent;
	}
	
	/**
	 * <p>Gets the side mode.</p>
	 * 
	 * @param comp target component.
	 * 
	 * @return side mode.
	 * 
	 * @see SideMode
	 */
	public SideMode getSideMode(Component comp) {
		return getInfo(comp).getSideMode();
	}
	
	/**
	 * <p>Add a component into this container.</p>
	 * <p>Note: components that are UI resources are added directly to the container
	 * and not as parts.</p>
	 * 
	 * @param comp component to add.
	 * @param constraints an action, dock mode or side mode associated with the component.
	 * @param index the position in the container's list to insert the component, where -1 means append to the end.
	 * 
	 * @see #addPartAt(Component, Action, DockMode, SideMode, int)
	 * @see #addPart(Component, Action, DockMode, SideMode)
	 * @see #addPart(Component, Action)
	 * @see UIResource
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		// UIResource children go straight to the container and get no Info or side list entry.
		if(!(comp instanceof UIResource)) {
			Action action = null;
			DockMode dockMode = null;
			SideMode sideMode = null;
			// Only one constraint kind applies. Unrecognised constraint objects are ignored, and
			// addPartAt then uses the defaults.
			if(constraints instanceof Action) 
				action = (Action)constraints;
			else if(constraints instanceof DockMode)
				dockMode = (DockMode)constraints;
			else if(constraints instanceof SideMode)
				sideMode = (SideMode)constraints;
			// -1 is Container's append index. Any other index is a position in the side's part
			// list, not in the container's child list.
			if(index != -1) 
				addPartAt(comp, action, dockMode, sideMode, index);
			else 
				addPart(comp, action, dockMode, sideMode);
		} else {
			super.addImpl(comp, constraints, index);
		}
	}
	
	/**
	 * <p>Add a component into this pane, the mode will be docked and 
	 * the side mode will be center.</p>
	 * 
	 * @param comp component to add.
	 * @param action action associated with this component.
	 * 
	 * @see #addPart(Component, Action, DockMode, SideMode)
	 */
	public void addPart(Component comp, Action action) {
		addPart(comp, action, null, null);
	}
	
	/**
	 * <p>Add part into this pane.</p>
	 * 
	 * <p>Note:If the dock side or mode are <code>null</code>,the said mode and side
	 * will be respectively set by default as
	 * <code>DockMode.DOCKED</code> and <code>SideMode.CENTER</code>.</p>
	 * 
	 * @param comp the component to be added.
	 * @param action the action that will be associated with this component.
	 * @param dockMode the dock mode to be set with this component.
	 * @param sideMode the side mode to be set with this component.
	 * 
	 * @see DockMode
	 * @see DockMode#DOCKED
	 * @see SideMode
	 * @see SideMode#CENTER
	 */
	public void addPart(Component comp, Action action, DockMode dockMode, SideMode sideMode) {
		// Appends at the end of the side's list. getComponentCount also maps a null side to
		// CENTER, matching addPartAt.
		addPartAt(comp, action, dockMode, sideMode, getComponentCount(sideMode));
	}
	
	/**
	 * <p>Add a part into this pane,and it will be placed in the index.</p>
	 * 
	 * <p>Note:If the dock side or mode are <code>null</code>,the said mode and side
	 * will be respectively set by default as
	 * <code>DockMode.DOCKED</code> and <code>SideMode.CENTER</code>.</p>
	 * 
	 * @param comp the component to be added.
	 * @param action the action that will be associated with this component.
	 * @param dockMode the dock mode to be set with this component.
	 * @param sideMode the side mode to be set with this component.
	 * @param index the place where it will be added.
	 * 
	 * @see DockMode
	 * @see DockMode#DOCKED
	 * @see SideMode
	 * @see SideMode#CENTER
	 */
	public void addPartAt(Component comp, Action action, DockMode dockMode, SideMode sideMode, int index) {
		if(comp == null) {
			throw new NullPointerException("comp cannot be null");
		}
		// Defaults are applied before the side list is looked up.
		if(sideMode == null)
			sideMode = SideMode.CENTER;
		if(dockMode == null) 
			dockMode = DockMode.DOCKED;
		List parts = getParts(sideMode);
		// The list insert comes first, so an index below 0 or above size throws
		// IndexOutOfBoundsException before the info map or UI change.
		parts.add(index, comp);
		Info info = new Info(action, dockMode, sideMode);
		// Adding the same component again inserts a second list entry and replaces its Info.
		infoMap.put(comp, info);
		// The delegate is told after the model changes, using the same side and index.
		getUI().addPartAt(this, sideMode, index);
	}
	
	/**
	 * <p>Remove the part from this container.</p>
	 * 
	 * @param comp the part to be removed,which must be added into this JDockPane.
	 * 
	 * @throws IllegalStateException if the part have not been added into this pane.
	 */
	public void removePart(Component comp) {
		if(comp == null) {
			throw new NullPointerException("comp cannot be null");
		}
		// An unknown component throws IllegalStateException here, from getInfo.
		SideMode sideMode = getSideMode(comp);
		if(sideMode == null) {
			throw new IllegalArgumentException("comp have not added into this JDockPane");
		}
		// indexOfComponent uses equals and finds the first occurrence in that side's list.
		removePartAt(sideMode, indexOfComponent(comp, sideMode));
		infoMap.remove(comp);
		if(comp == selectedComponent)
			setSelectedComponent(null);
	}
	
	/**
	 * <p>Removes the part at the index in the given side.</p>
	 * 
	 * @param sideMode the side of this pane .
	 * @param index the place where it will be removed.
	 */
	public void removePartAt(SideMode sideMode, int index) {
		if(sideMode == null) 
			sideMode = SideMode.CENTER;
		List parts = getParts(sideMode);
		// The delegate is told first, while the list still holds the part.
		getUI().removePartAt(this, sideMode, index);
		// The int index selects List.remove(int). The component's Info stays in infoMap, and
		// removePart drops it afterwards.
		parts.remove(index);
	}
	
	/**
	 * <p>Remove all parts in this side at one time.</p>
	 * 
	 * @param sideMode the side mode to which the component associated with.
	 * 
	 * @see UIResource
	 * @see #removePartAt(SideMode, int)
	 */
	public void removeAllPart(SideMode sideMode) {
		if(sideMode == null) 
			sideMode = SideMode.CENTER;
		// The delegate is told first, while this side's list still holds its parts.
		getUI().removeAllPart(this, sideMode);
		List parts = getParts(sideMode);
		// only the infos of this side's parts are dropped
		for(Object part : parts)
			infoMap.remove(part);
		// Cleared only after their infos are dropped from the map.
		parts.clear();
	}
	
	/**
	 * <p>Gets the component at the index.</p>
	 * 
	 * @param index the index of the component.
	 * 
	 * @return The component at the index.
	 * 
	 * @see #indexOfComponent(Component, SideMode)
	 * @see #getComponentCount(SideMode)
	 */
	public Component getComponentAt(int index, SideMode sideMode) {
		if(sideMode == null)
			sideMode =  SideMode.CENTER;
		List parts = getParts(sideMode);
		// Throws IndexOutOfBoundsException for an index outside 0 to count-1.
		return (Component)parts.get(index);
	}
	
	/**
	 * <p>Get index of the component with the specified side mode.</p>
	 * 
	 * @param comp target component.
	 * @param sideMode the side mode.
	 * 
	 * @return the index of this component.
	 * 
	 * @see #getComponentAt(int, SideMode)
	 * @see #getComponentCount(SideMode)
	 */
	public int indexOfComponent(Component comp, SideMode sideMode) {
		if(comp == null) {
			throw new NullPointerException("comp cannot be null");
		}
		if(sideMode == null)
			sideMode =  SideMode.CENTER;
		List parts = getParts(sideMode);
		// Returns -1 when the component is not in this side's list.
		return parts.indexOf(comp);
	}
	
	/**
	 * @param sideMode the side mode.
	 * 
	 * @return Number of part in this mode.
	 */
	public int getComponentCount(SideMode sideMode) {
		if(sideMode == null)
			sideMode = SideMode.CENTER;
		return getParts(sideMode).size();
	}
	
	@Override
    protected String paramString() {
		// Lists each component with its Info string.
		return super.paramString() + ",component info=" + infoMap;
	}

	/**
	 * <p>A info associated with a component in a dock pane.</p>
	 * 
	 * @see Action
	 * @see DockMode
	 * @see SideMode
	 */
	private static class Info implements Serializable {
		/**
		 * <p>Dock mode.</p>
		 * 
		 * @see DockMode
		 */
		private DockMode dockMode = DockMode.DOCKED;
		/**
		 * <p>Side mode.</p>
		 * 
		 * @see SideMode
		 * @see SideMode#LEFT
		 * @see SideMode#RIGHT
		 * @see SideMode#TOP
		 * @see SideMode#BOTTOM
		 * @see SideMode#CENTER
		 */
		private SideMode sideMode;
		/**
		 * <p>Action associated with a component.</p>
		 * 
		 * @see Action
		 */
		private Action action;
		
		/**
		 * <p>Constructs an Info instance.</p>
		 * 
		 * @param action action associated with a component.
		 * @param dockMode dock mode.
		 * @param sideMode side mode.
		 */
		public Info(Action action, DockMode dockMode, SideMode sideMode) 
		{
			// Takes the values as given, so the DOCKED field default is replaced even by null.
			// addPartAt passes non-null modes.
			this.action = action;
			this.dockMode = dockMode;
			this.sideMode = sideMode;
		}
		
		/**
		 * <p>Sets new dock mode.</p>
		 * 
		 * @param dockMode new dock mode.
		 * 
		 * @see DockMode
		 */
		public void setDockMode(DockMode dockMode) {
			this.dockMode = dockMode;
		}
		
		/**
		 * <p>Gets the dock mode.</p>
		 * 
		 * @return the dock mode.
		 * 
		 * @see DockMode
		 */
		public DockMode getDockMode() {
			return dockMode;
		}
		
		/**
		 * <p>Sets new side mode.</p>
		 * 
		 * @param sideMode new side mode.
		 * 
		 * @see SideMode
		 */
		public void setSideMode(SideMode sideMode) {
			// Changes only this record. It does not move the component between side lists.
			this.sideMode =  sideMode;
		}
		
		/**
		 * <p>Gets the dock side associated with a component.</p>
		 * 
		 * @return the dock side.
		 * 
		 * @see SideMode
		 * @see SideMode#LEFT
		 * @see SideMode#RIGHT
		 * @see SideMode#TOP
		 * @see SideMode#BOTTOM
		 * @see SideMode#CENTER
		 */
		public SideMode getSideMode() {
			return sideMode;
		}
		
		/**
		 * <p>Sets new action.</p>
		 * 
		 * @param action new action.
		 * 
		 * @see Action
		 * @see #getAction()
		 * @see JDockPane#getAction(Component)
		 * @see JDockPane#setAction(Component, Action)
		 */
		public void setAction(Action action) {
			this.action = action;
		}
		
		/**
		 * <p>Gets the action associated with a component.</p>
		 * 
		 * @return the action associated with a component.
		 * 
		 * @see Action
		 * @see #setAction(Action)
		 * @see JDockPane#getAction(Component)
		 * @see JDockPane#setAction(Component, Action)
		 */
		public Action getAction() {
			return action;
		}
		
		@Override
		public String toString() {
			return "dockMode=" + dockMode
					+ ",sideMode=" + sideMode
					+ ",action=" + action;
		}
	}
	
	@Override
	public AccessibleContext getAccessibleContext() {
		// Created once and reused.
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJDockPane();
		}
		return accessibleContext;
	}
	
	protected class AccessibleJDockPane extends AccessibleJComponent {

		protected AccessibleJDockPane() {}
		
		@Override
		public AccessibleRole getAccessibleRole() {
			return XAccessibleRole.DOCK_PANE;
		}
		
	}
}
