/*
 * Lays out a vertical stack of groups, each a title button above a content component, and shows
 * the content of selected groups while collapsing the rest to zero height. The selection model
 * drives the layout: in single-selection mode one group fills the leftover height, and in other
 * modes every selected group gets its preferred height. Title clicks go to Handler, which records
 * the groups involved in fromIndex/toIndex or movingIndex and starts a Swing timer.
 * TimerActionListener then moves and resizes children step by step until a final revalidate lets
 * GroupLayout place them exactly. Selection events from the model are re-fired with the pane as
 * source.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.license.LicenseUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JSidePane extends JComponent implements Accessible {

	/**
	 * Group entries in display order; entry i owns child 2i (its title) and child 2i+1 (its
	 * content), so this list and the container's children must always change together.
	 */
	private List groups = new ArrayList();
	private ListSelectionModel selectionModel;
	private transient ListSelectionListener selectionListener;
	private Handler handler;
	private Timer animationTimer;
	private int groupGap;
	private boolean animationEnabled = true;
	private int titleTextAlignment = -1;
	private boolean blinkState;

	/**
	 * Never added as a child; its preferred size is the floor for the common title size that
	 * GroupLayout computes.
	 */
	private JButton sizeButton = new JButton("hello");

	/**
	 * Animation state. In single-selection mode fromIndex and toIndex are the previously selected
	 * and the clicked group; in other modes movingIndex is the group being expanded or collapsed.
	 * -1 means none, and expanding tells the timer which way movingIndex goes.
	 */
	private int fromIndex, toIndex, movingIndex;
	private boolean expanding;

	public JSidePane() {
		sizeButton.setMargin(new Insets(0, 0, 0, 0));
		fromIndex = toIndex = movingIndex = -1;
		setOpaque(true);
		setDoubleBuffered(true);
		// The model must exist before addListSelectionListener below, which attaches its bridge
		// listener to whatever model is current.
		setSelectionModel(createSelectionModel());
		setLayout(new GroupLayout());
		addListSelectionListener(getHandler());

		// toggles the license notice drawn in paint()
		Timer t = new Timer(5000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				blinkState = !blinkState;
				repaint();
			}
		});
		t.start();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void updateUI() {
		// Only the measuring button is refreshed, so a look-and-feel change updates the title-size
		// floor used by GroupLayout.
		if (sizeButton != null) {
			sizeButton.updateUI();
		}
	}

	public boolean isAnimationEnabled() {
		return animationEnabled;
	}

	public void setAnimationEnabled(boolean animationEnabled) {
		boolean oldEnable = this.animationEnabled;
		this.animationEnabled = animationEnabled;
		firePropertyChange("animationEnabled", oldEnable, animationEnabled);
	}

	public int getTitleTextAlignment() {
		return titleTextAlignment;
	}

	/**
	 * -1, the initial value, makes createTitle leave a new button's own alignment; other values go
	 * to new titles and, below, to every existing title that is an AbstractButton.
	 */
	public void setTitleTextAlignment(int titleTextAlignment) {
		int old = this.titleTextAlignment;
		this.titleTextAlignment = titleTextAlignment;
		firePropertyChange("titleTextAlignment", old, titleTextAlignment);
		for (int i = 0, n = getGroupCount(); i < n; i++) {
			Component ti = getTitleAt(i);
			if (ti instanceof AbstractButton)
				((AbstractButton) ti).setHorizontalAlignment(titleTextAlignment);
		}
	}

	/**
	 * Negative gaps are rejected before any state changes.
	 */
	public void setGroupGap(int groupGap) {
		if( groupGap < 0 ) {
			throw new IllegalArgumentException("group gap cannot less than 0");
		}
		int old = this.groupGap;
		this.groupGap = groupGap;
		// Layout is redone only when the gap actually changes; firePropertyChange itself drops
		// events whose old and new values are equal.
		if( old != this.groupGap ) {
			revalidate();
			repaint();
		}
		firePropertyChange("groupGap", old, groupGap);
	}

	public int getGroupGap() {
		return groupGap;
	}

	protected ListSelectionModel createSelectionModel() {
		return new DefaultListSelectionModel();
	}

	public ListSelectionModel getSelectionModel() {
		return selectionModel;
	}

	/**
	 * Walks the listener array from the end in (class, listener) pairs and creates a single event
	 * lazily, shared by all list-selection listeners.
	 */
	protected void fireSelectionValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
		Object[] listeners = listenerList.getListenerList();
		ListSelectionEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListSelectionListener.class) {
				if (e == null) {
					e = new ListSelectionEvent(this, firstIndex, lastIndex, isAdjusting);
				}
				((ListSelectionListener) listeners[i + 1]).valueChanged(e);
			}
		}
	}

	/**
	 * On first registration a bridge listener is attached to the model, so model events are
	 * re-fired through fireSelectionValueChanged with this pane as source.
	 */
	public void addListSelectionListener(ListSelectionListener l) {
		if (selectionListener == null) {
			selectionListener = new ListSelectionHandler();
			getSelectionModel().addListSelectionListener(selectionListener);
		}
		listenerList.add(ListSelectionListener.class, l);
	}

	public void removeListSelectionListener(ListSelectionListener l) {
		listenerList.remove(ListSelectionListener.class, l);
	}

	public ListSelectionListener[] getListSelectionListeners() {
		return listenerList.getListeners(ListSelectionListener.class);
	}

	public void setSelectionModel(ListSelectionModel selectionModel) {
		if (selectionModel == null) {
			throw new IllegalArgumentException("selectionModel must be non null");
		}
		// Moves the bridge listener from the old model to the new one; during construction it is
		// still null, so nothing moves then.
		if (selectionListener != null) {
			this.selectionModel.removeListSelectionListener(selectionListener);
			selectionModel.addListSelectionListener(selectionListener);
		}
		ListSelectionModel old = this.selectionModel;
		this.selectionModel = selectionModel;
		firePropertyChange("selectionModel", old, selectionModel);
	}

	/**
	 * Changing mode stops any animation, drops the timer and clears the animation indices, so the
	 * next click builds a fresh timer and the layout snaps to the new mode.
	 */
	public void setSelectionMode(int selectionMode) {
		getSelectionModel().setSelectionMode(selectionMode);
		repaintAnimatedGroups();
		animationTimer = null;
		movingIndex = toIndex = fromIndex = -1;
		revalidate();
		repaint();
	}

	public int getSelectionMode() {
		return getSelectionModel().getSelectionMode();
	}

	public void setSelectedIndex(int index) {
		getSelectionModel().setSelectionInterval(index, index);
	}

	/**
	 * Lowest selected index, or -1 when nothing is selected.
	 */
	public int getSelectedIndex() {
		return getSelectionModel().getMinSelectionIndex();
	}

	/**
	 * A component that is not any group's content leaves the selection unchanged.
	 */
	public void setSelectedComponent(Component c) {
		int index;
		if ((index = indexOfComponent(c)) != -1) {
			setSelectedIndex(index);
		}
	}

	public Component getSelectedComponent() {
		int i;
		// The range check covers a selection index left past the last group after removals.
		if ((i = getSelectedIndex()) >= 0 && i < getGroupCount()) {
			return getComponentAt(i);
		} else {
			return null;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void paint(Graphics g) {
		// Children are painted first, so the notice, centred in the pane, is drawn over them
		// during the phases when the flag is set.
		super.paint(g);
		if( blinkState ){
			LicenseSwing.checkLicense();
			if( !LicenseSwing.isLicensed() ){
				LicenseUtils.paintLicenseNotFoundInfo(g, getWidth() / 2, getHeight() / 2);
			}
		}
	}

	/**
	 * Managers other than GroupLayout are ignored, so the title/content layout the class relies on
	 * cannot be replaced.
	 */
	public final void setLayout(LayoutManager mgr) {
		if (mgr instanceof GroupLayout) {
			super.setLayout(mgr);
		}
	}

	protected void paintComponent(Graphics g) {
		// A copy of the graphics is filled and then disposed so the colour change does not carry
		// over to later painting.
		g = g.create();
		try {
			if (isOpaque()) {
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		} finally {
			g.dispose();
		}
	}

	public void addGroup(Component c) {
		addGroup(c, null);
	}

	public void addGroup(Component c, Action action) {
		addGroupAt(c, action, getGroupCount());
	}

	/**
	 * index must lie in 0..getGroupCount(); otherwise the list insertion throws before any child
	 * is added. The title goes to child 2*index and the content to 2*index+1, so inserting at
	 * index 2 uses children 4 and 5. When nothing is selected, group 0 becomes selected.
	 */
	public void addGroupAt(Component c, Action action, int index) {
		if (c == null) {
			throw new NullPointerException("comp cannot be null");
		}
		// Stops a running animation and repaints the groups it touched while its indices still
		// match the current list.
		repaintAnimatedGroups();
		Component title = createTitle(action);
		groups.add(index, new Group(c, action, title));
		add(title, index << 1);
		add(c, (index << 1) + 1);
		if (getSelectionModel().isSelectionEmpty()) {
			setSelectedIndex(0);
		}
	}

	public void removeGroupAt(int index) {
		// The entry is removed first; the repaint range is then clamped to the new count.
		// Selection indices are not shifted, and only removing the last group clears the
		// selection.
		Group remove = (Group) groups.remove(index);
		repaintAnimatedGroups();
		remove(remove.getComponent());
		remove(remove.getTitle());
		if (groups.isEmpty()) {
			getSelectionModel().clearSelection();
		}
	}

	public void removeGroup(Component c) {
		int index;
		if ((index = indexOfComponent(c)) != -1) {
			removeGroupAt(index);
		}
	}

	public void removeAllGroup() {
		repaintAnimatedGroups();
		groups.clear();
		selectionModel.clearSelection();
		// Drops every child, titles and contents alike, matching the cleared list.
		removeAll();
	}

	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * Swaps one group's content in place; the property event uses -1 as its old value so it is
	 * never suppressed as unchanged.
	 */
	public void setComponentAt(int index, Component component) {
		if (component == null) {
			throw new NullPointerException("comp cannot be null");
		}
		Group group = getGroup(index);
		group.setComponent(component);
		firePropertyChange("indexForComponent", -1, index);
		repaintAnimatedGroups();
		// children are stored as title/component pairs
		index = (index << 1) + 1;
		remove(index);
		add(component, index);
		revalidate();
		repaint();
	}

	public Component getComponentAt(int index) {
		return getGroup(index).getComponent();
	}

	public int indexOfComponent(Component comp) {
		for (int i = 0, n = getGroupCount(); i < n; i++) {
			Group group = getGroup(i);
			Component component = group.getComponent();
			// Matches by equals; the null branch only matches a null argument.
			if (component != null && component.equals(comp) || component == null && component == comp) {
				return i;
			}
		}
		return -1;
	}

	public void setActionAt(int index, Action action) {
		Group group = getGroup(index);
		group.setAction(action);
		firePropertyChange("indexForAction", -1, index);
	}

	public Action getActionAt(int index) {
		return getGroup(index).getAction();
	}

	public int indexOfAction(Action action) {
		for (int i = 0, n = getGroupCount(); i < n; i++) {
			Group group = getGroup(i);
			Action groupAction = group.getAction();
			if (groupAction != null && groupAction.equals(action) || groupAction == null && groupAction == action) {
				return i;
			}
		}
		return -1;
	}

	public Component getTitleAt(int index) {
		return getGroup(index).getTitle();
	}

	/**
	 * Replaces the title child in place, so index 3 replaces child 6; the old title's action
	 * listener is not carried over to the new one.
	 */
	public void setTitleAt(int index, Component title) {
		if (title == null) {
			throw new NullPointerException("title cannot be null");
		}
		Group group = getGroup(index);
		group.setTitle(title);
		firePropertyChange("indexForTitle", -1, index);
		repaintAnimatedGroups();
		// children are stored as title/component pairs
		index <<= 1;
		remove(index);
		add(title, index);
		revalidate();
		repaint();
	}

	public int indexOfTitle(Component title) {
		for (int i = 0, n = getGroupCount(); i < n; i++) {
			// Matches by identity, as Handler needs for the button that fired.
			if (title == getGroup(i).getTitle()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The action supplies the button's text and icon. Turning off focus requests keeps a click
	 * from moving focus, and every title reports clicks to the shared Handler.
	 */
	protected Component createTitle(Action action) {
		JButton b = new JButton(action);
		int align = this.titleTextAlignment;
		if (align != -1)
			b.setHorizontalAlignment(align);
		b.setFocusPainted(false);
		b.setRequestFocusEnabled(false);
		b.setMargin(new Insets(0, 0, 0, 0));
		b.addActionListener(getHandler());
		return b;
	}

	private Group getGroup(int i) {
		return (Group) groups.get(i);
	}

	protected String paramString() {
		return super.paramString();
	}

	private Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}

	/**
	 * Stops a running timer and lets the next layout place every group at its final bounds with no
	 * stepping.
	 */
	private void resetAnimation() {
		if (animationTimer != null && animationTimer.isRunning()) {
			animationTimer.stop();
		}
		revalidate();
		repaint();
	}

	private void repaintAnimatedGroups() {
		repaintRange();
		repaintMovingGroup();
	}

	/**
	 * Repaints every group between fromIndex and toIndex after clamping to existing groups. With
	 * both at -1 the range is 0..-1 and nothing repaints; with only toIndex set, say to 3, groups
	 * 0..3 repaint. The revalidate makes GroupLayout restore exact bounds after stepped moves.
	 */
	private void repaintRange() {
		if (animationTimer != null && animationTimer.isRunning()) {
			animationTimer.stop();
		}
		revalidate();
		int index1 = Math.min(fromIndex, toIndex);
		int index2 = Math.max(fromIndex, toIndex);
		index1 = Math.max(index1, 0);
		index2 = Math.min(index2, getGroupCount() - 1);
		for (int i = index1; i <= index2; i++) {
			Group group = getGroup(i);
			group.getComponent().repaint();
			group.getTitle().repaint();
		}
	}

	/**
	 * Repaints from the moving title down to the pane bottom. When expanding, the strip shrinks by
	 * the amount the content exceeds its preferred height: pane 400 high, title at y=100, content
	 * 150 high preferring 120 gives h = 300 - 30 = 270. h is floored at 0.
	 */
	private void repaintMovingGroup() {
		if (animationTimer != null && animationTimer.isRunning()) {
			animationTimer.stop();
		}
		if (movingIndex != -1 && movingIndex < getGroupCount()) {
			Component title = getGroup(movingIndex).getTitle();
			Component comp = getComponentAt(movingIndex);
			Dimension size = comp.getPreferredSize();
			int y = title.getY();
			int h = getHeight() - y;
			if (expanding) {
				h -= comp.getHeight() - size.height;
			}
			h = Math.max(0, h);
			revalidate();
			repaint(0, y, getWidth(), h);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJSidePane();
		}
		return accessibleContext;
	}

	/**
	 * Reports the custom side-pane role to assistive technology.
	 */
	protected class AccessibleJSidePane extends AccessibleJComponent {

		/**
		 * {@inheritDoc}
		 */
		public AccessibleRole getAccessibleRole() {
			return XAccessibleRole.SIDE_PANE;
		}
	}

	/**
	 * Holds one title, its content and its optional action; the Swing children live separately in
	 * the container in matching order.
	 */
	static class Group implements Serializable {

		private Component component;

		private Action action;

		private Component title;

		public Group(Component component, Action action, Component title) {
			this.component = component;
			this.action = action;
			this.title = title;
		}

		public void setComponent(Component component) {
			this.component = component;
		}

		public Component getComponent() {
			return component;
		}

		public void setAction(Action action) {
			this.action = action;
		}

		public Action getAction() {
			return action;
		}

		public void setTitle(Component title) {
			this.title = title;
		}

		public Component getTitle() {
			return title;
		}
	}

	/**
	 * Stacks title/content pairs top to bottom at full inner width. It keeps no per-component
	 * state and reads everything from the pane, so the add and remove hooks do nothing.
	 */
	class GroupLayout implements LayoutManager2 {

		private JSidePane pane = JSidePane.this;

		GroupLayout() {
		}

		public void addLayoutComponent(String name, Component comp) {
		}

		public void addLayoutComponent(Component comp, Object constraints) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension preferredLayoutSize(Container parent) {
			synchronized (parent.getTreeLock()) {
				// Every title gets one common size, the largest preferred size over all titles and
				// the measuring button.
				Dimension titleSize = sizeButton.getPreferredSize();
				for (int i = 0; i < pane.getGroupCount(); i++) {
					Component ti = pane.getTitleAt(i);
					Dimension d = ti.getPreferredSize();
					titleSize.width = Math.max(titleSize.width, d.width);
					titleSize.height = Math.max(titleSize.height, d.height);
				}
				// Single selection shows one content at a time, so only the tallest counts: titles
				// 24 high, contents 100, 200 and 150, gap 4 give 200 + 72 + 8 = 280 plus insets.
				if (selectionModel.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
					Dimension size = new Dimension(0, 0);
					Insets insets = parent.getInsets();
					int n = pane.getGroupCount();
					for (int i = 0; i < n; i++) {
						Component c = pane.getComponentAt(i);
						Dimension d = c.getPreferredSize();
						size.width = Math.max(size.width, d.width);
						size.height = Math.max(size.height, d.height);
					}
					size.width = Math.max(size.width, titleSize.width);
					size.height += n * titleSize.height;
					size.height += Math.max(0, n - 1) * groupGap;
					size.width += insets.left + insets.right;
					size.height += insets.top + insets.bottom;
					return size;
				} else {
					// Other modes can show every content at once, so heights are summed: the same
					// groups give 450 + 72 + 8 = 530 plus insets.
					Dimension size = new Dimension(0, 0);
					Insets insets = parent.getInsets();
					int n = pane.getGroupCount();
					for (int i = 0; i < n; i++) {
						Component c = pane.getComponentAt(i);
						Dimension d = c.getPreferredSize();
						size.width = Math.max(size.width, d.width);
						size.height += d.height;
					}
					size.width = Math.max(size.width, titleSize.width);
					size.height += n * titleSize.height;
					size.height += Math.max(0, n - 1) * groupGap;
					size.width += insets.left + insets.right;
					size.height += insets.top + insets.bottom;
					return size;
				}
			}
		}

		/**
		 * Same arithmetic as preferredLayoutSize but with the contents' minimum sizes; titles
		 * still use preferred sizes.
		 */
		public Dimension minimumLayoutSize(Container parent) {
			synchronized (parent.getTreeLock()) {
				Dimension titleSize = sizeButton.getPreferredSize();
				for (int i = 0; i < pane.getGroupCount(); i++) {
					Component ti = pane.getTitleAt(i);
					Dimension d = ti.getPreferredSize();
					titleSize.width = Math.max(titleSize.width, d.width);
					titleSize.height = Math.max(titleSize.height, d.height);
				}
				if (selectionModel.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
					Dimension size = new Dimension(0, 0);
					Insets insets = parent.getInsets();
					int n = pane.getGroupCount();
					for (int i = 0; i < n; i++) {
						Component c = pane.getComponentAt(i);
						Dimension d = c.getMinimumSize();
						size.width = Math.max(size.width, d.width);
						size.height = Math.max(size.height, d.height);
					}
					size.width = Math.max(size.width, titleSize.width);
					size.height += n * titleSize.height;
					size.height += Math.max(0, n - 1) * groupGap;
					size.width += insets.left + insets.right;
					size.height += insets.top + insets.bottom;
					return size;
				} else {
					Dimension size = new Dimension(0, 0);
					Insets insets = parent.getInsets();
					int n = pane.getGroupCount();
					for (int i = 0; i < n; i++) {
						Component c = pane.getComponentAt(i);
						Dimension d = c.getMinimumSize();
						size.width = Math.max(size.width, d.width);
						size.height += d.height;
					}
					size.width = Math.max(size.width, titleSize.width);
					size.height += n * titleSize.height;
					size.height += Math.max(0, n - 1) * groupGap;
					size.width += insets.left + insets.right;
					size.height += insets.top + insets.bottom;
					return size;
				}
			}
		}

		/**
		 * Uses the contents' maximum sizes; unlike the other two, this adds no group gaps.
		 */
		public Dimension maximumLayoutSize(Container parent) {
			synchronized (parent.getTreeLock()) {
				Dimension titleSize = sizeButton.getPreferredSize();
				for (int i = 0; i < pane.getGroupCount(); i++) {
					Component ti = pane.getTitleAt(i);
					Dimension d = ti.getPreferredSize();
					titleSize.width = Math.max(titleSize.width, d.width);
					titleSize.height = Math.max(titleSize.height, d.height);
				}
				if (selectionModel.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
					Dimension size = new Dimension(0, 0);
					Insets insets = parent.getInsets();
					int n = pane.getGroupCount();
					for (int i = 0; i < n; i++) {
						Component c = pane.getComponentAt(i);
						Dimension d = c.getMaximumSize();
						size.width = Math.max(size.width, d.width);
						size.height = Math.max(size.height, d.height);
					}
					size.width = Math.max(size.width, titleSize.width);
					size.height += n * titleSize.height;
					size.width += insets.left + insets.right;
					size.height += insets.top + insets.bottom;
					return size;
				} else {
					Dimension size = new Dimension(0, 0);
					Insets insets = parent.getInsets();
					int n = pane.getGroupCount();
					for (int i = 0; i < n; i++) {
						Component c = pane.getComponentAt(i);
						Dimension d = c.getMaximumSize();
						size.width = Math.max(size.width, d.width);
						size.height += d.height;
					}
					size.width = Math.max(size.width, titleSize.width);
					size.height += n * titleSize.height;
					size.width += insets.left + insets.right;
					size.height += insets.top + insets.bottom;
					return size;
				}
			}
		}

		public void layoutContainer(Container parent) {
			synchronized (parent.getTreeLock()) {
				Insets insets = parent.getInsets();
				int groups = pane.getGroupCount();
				int x = insets.left;
				int y = insets.top;
				int w = parent.getWidth() - (insets.left + insets.right);
				int h = parent.getHeight() - (insets.top + insets.bottom);
				Dimension size = sizeButton.getPreferredSize();
				for (int i = 0; i < pane.getGroupCount(); i++) {
					Component ti = pane.getTitleAt(i);
					Dimension d = ti.getPreferredSize();
					size.width = Math.max(size.width, d.width);
					size.height = Math.max(size.height, d.height);
				}
				// tW carries the common title height and tH its width.
				int tH = size.width;
				int tW = size.height;
				int groupGap = pane.getGroupGap();
				if (selectionModel.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
					int selectedIndex = pane.getSelectedIndex();
					// th is the height left for the selected content after all titles and gaps: h
					// 300, three titles 24 high and gap 4 give 300 - 72 - 8 = 220. The floor of 0
					// is applied before the gaps are subtracted.
					int th = Math.max(0, h - tW * groups);
					if (groups > 1) {
						th -= (groups - 1) * groupGap;
					}
					for (int i = 0; i < groups; i++) {
						Component ti = pane.getTitleAt(i);
						ti.setBounds(x, y, w, tW);
						y += tW;
						Component c = pane.getComponentAt(i);
						// Unselected contents keep their slot at zero height; the timer later
						// grows and shrinks from these bounds.
						if (i == selectedIndex) {
							c.setBounds(x, y, w, th);
							y += th;
						} else {
							c.setBounds(x, y, w, 0);
						}
						// A gap follows every group, the last one included.
						y += groupGap;
					}
				} else {
					for (int i = 0; i < groups; i++) {
						Component ti = pane.getTitleAt(i);
						ti.setBounds(x, y, w, tW);
						y += tW;
						Component c = pane.getComponentAt(i);
						// Each selected content gets its preferred height; nothing caps the total
						// at the pane height.
						if (pane.selectionModel.isSelectedIndex(i)) {
							Dimension d = c.getPreferredSize();
							c.setBounds(x, y, w, d.height);
							y += d.height;
						} else {
							c.setBounds(x, y, w, 0);
						}
						y += groupGap;
					}
				}
			}
		}

		public void invalidateLayout(Container target) {
		}

		public float getLayoutAlignmentX(Container target) {
			return .5f;
		}

		public float getLayoutAlignmentY(Container target) {
			return .5f;
		}
	}

	/**
	 * Receives title clicks and selection changes, and starts or cuts short the stepped animation
	 * before the selection is updated.
	 */
	class Handler implements ActionListener, ListSelectionListener {

		private JSidePane pane = JSidePane.this;

		Handler() {
		}

		public void actionPerformed(ActionEvent e) {
			Component ti = (Component) e.getSource();
			int i = indexOfTitle(ti);
			// A single-selection animation needs a previous selection; with none, only toIndex is
			// set and groups up to it repaint. The timer starts before setSelectedIndex so
			// valueChanged sees it running and skips repaintAnimatedGroups, which would stop it
			// and snap every child to its final bounds.
			if (selectionModel.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
				int lsi = pane.getSelectedIndex();
				if (lsi != i) {
					if (!animationEnabled) {
						resetAnimation();
					} else {
						if (lsi == -1) {
							toIndex = i;
							repaintRange();
						} else {
							// A running animation is cut short and the range it touched repainted
							// before the new indices are stored.
							if (animationTimer != null && animationTimer.isRunning()) {
								animationTimer.stop();
								repaintRange();
							}
							fromIndex = lsi;
							toIndex = i;
							if (animationTimer == null) {
								// Once created, the timer keeps its first delay, 20 ms here or 50
								// ms in the other modes, until setSelectionMode drops it.
								animationTimer = new Timer(20, new TimerActionListener());
							}
							animationTimer.start();
						}
					}
				}
				setSelectedIndex(i);
			} else if (getSelectionModel().isSelectedIndex(i)) {
				if (!animationEnabled) {
					resetAnimation();
				} else {
					if (animationTimer != null && animationTimer.isRunning()) {
						animationTimer.stop();
						repaintMovingGroup();
					}
					movingIndex = i;
					expanding = false;
					if (animationTimer == null) {
						animationTimer = new Timer(50, new TimerActionListener());
					}
					animationTimer.start();
				}
				getSelectionModel().removeSelectionInterval(i, i);
			} else {
				if (!animationEnabled) {
					resetAnimation();
				} else {
					if (animationTimer != null && animationTimer.isRunning()) {
						animationTimer.stop();
						repaintMovingGroup();
					}
					movingIndex = i;
					expanding = true;
					if (animationTimer == null) {
						animationTimer = new Timer(50, new TimerActionListener());
					}
					animationTimer.start();
				}
				getSelectionModel().addSelectionInterval(i, i);
			}
		}

		/**
		 * Skipping this while the timer runs keeps the animation's intermediate bounds; otherwise
		 * selection changes revalidate and repaint the affected groups directly.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (animationTimer == null || !animationTimer.isRunning()) {
				repaintAnimatedGroups();
			}
		}
	}

	/**
	 * Forwards model events unchanged except for the source, via fireSelectionValueChanged.
	 */
	private class ListSelectionHandler implements Serializable, ListSelectionListener {

		private JSidePane pane = JSidePane.this;

		public void valueChanged(ListSelectionEvent e) {
			pane.fireSelectionValueChanged(e.getFirstIndex(), e.getLastIndex(), e.getValueIsAdjusting());
		}
	}

	/**
	 * Runs on each timer tick, moving children toward their final place in fixed steps. The run
	 * ends with repaintRange or repaintMovingGroup, which stops the timer and revalidates so
	 * GroupLayout sets exact bounds.
	 */
	class TimerActionListener implements ActionListener {

		private JSidePane pane = JSidePane.this;

		TimerActionListener() {
		}

		public void actionPerformed(ActionEvent e) {
			final int step = 64;
			if (pane.selectionModel.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
				int groupGap = pane.getGroupGap();
				// Selection moving down: every title and content after the old group up to the new
				// one slides up 64 pixels per tick. The run ends once a title would come within
				// groupGap of the old content's top.
				if (fromIndex < toIndex) {
					Component from = pane.getGroup(fromIndex).getComponent();
					Component to = pane.getGroup(toIndex).getComponent();
					int x = from.getX();
					int y = from.getY();
					for (int i = fromIndex + 1; i <= toIndex; i++) {
						Component title = pane.getGroup(i).getTitle();
						Component comp = pane.getGroup(i).getComponent();
						if (title.getY() - step <= y + groupGap) {
							repaintRange();
							return;
						}
						title.setLocation(x, title.getY() - step);
						comp.setLocation(x, comp.getY() - step);
					}
					// The old content shrinks to the space left above the next title, and the new
					// one grows by the same amount: old content at y=24, 220 high, gap 4, next
					// title now at 184 gives delta 156 and reduce 64.
					int delta = pane.getGroup(fromIndex + 1).getTitle().getY() - from.getY();
					delta -= groupGap;
					int reduce = from.getHeight() - delta;
					from.setSize(from.getWidth(), delta);
					to.setSize(to.getWidth(), to.getHeight() + reduce);
				} else {
					// Selection moving up: titles and contents from toIndex+1 to fromIndex slide
					// down 64 per tick until one would reach the old content's bottom.
					Component from = pane.getGroup(fromIndex).getComponent();
					Component to = pane.getGroup(toIndex).getComponent();
					int x = from.getX();
					int y = from.getY() + from.getHeight();
					for (int i = fromIndex; i >= toIndex + 1; i--) {
						Component title = pane.getGroup(i).getTitle();
						Component comp = pane.getGroup(i).getComponent();
						if (comp.getY() + step >= y) {
							repaintRange();
							return;
						}
						title.setLocation(x, title.getY() + step);
						comp.setLocation(x, comp.getY() + step);
					}
					// The new content takes the space between its top and the next title, less the
					// gap; the old content loses that growth d.
					int delta = pane.getGroup(toIndex + 1).getTitle().getY() - to.getY();
					delta -= groupGap;
					int d = delta - to.getHeight();
					from.setSize(from.getWidth(), from.getHeight() - d);
					to.setSize(to.getWidth(), delta);
				}
			} else {
				// Step in pixels per tick in the modes other than single selection.
				final int offset = 16;
				Component comp = pane.getComponentAt(movingIndex);
				Component title = pane.getGroup(movingIndex).getTitle();
				if (expanding) {
					Dimension size = comp.getPreferredSize();
					// Finishes when one more step would reach the preferred height;
					// repaintMovingGroup then stops the timer and revalidates so the layout sets
					// the exact height.
					if (comp.getY() + comp.getHeight() + offset >= comp.getY() + size.height) {
						repaintMovingGroup();
					} else {
						comp.setSize(comp.getWidth(), comp.getHeight() + offset);
						for (int i = movingIndex + 1, n = pane.getGroupCount(); i < n; i++) {
							title = pane.getGroup(i).getTitle();
							comp = pane.getComponentAt(i);
							title.setLocation(title.getX(), title.getY() + offset);
							comp.setLocation(comp.getX(), comp.getY() + offset);
						}
						// title now refers to the last shifted title, or the moving one when it is
						// last, and the repaint covers it and everything below plus one step.
						int h = pane.getHeight() - title.getY();
						pane.repaint(title.getX(), title.getY(), pane.getWidth(), h + offset);
					}
				} else {
					// Collapse finishes when one more step would bring the content's bottom to or
					// above its title's bottom, that is, at 16 pixels or less left, since layout
					// places the content directly under its title.
					if (comp.getY() + comp.getHeight() - offset <= title.getY() + title.getHeight()) {
						repaintMovingGroup();
					} else {
						comp.setSize(comp.getWidth(), comp.getHeight() - offset);
						for (int i = movingIndex + 1, n = pane.getGroupCount(); i < n; i++) {
							title = pane.getGroup(i).getTitle();
							comp = pane.getComponentAt(i);
							title.setLocation(title.getX(), title.getY() - offset);
							comp.setLocation(comp.getX(), comp.getY() - offset);
						}
					}
				}
			}
		}
	}
}
