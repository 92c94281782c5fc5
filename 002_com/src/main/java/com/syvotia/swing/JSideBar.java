/*
 * Builds a side bar of groups, where each group is a list model shown in a JList inside a scroll
 * pane with arrow buttons, added through the inherited addGroupAt. One lazily made Handler links
 * the parts. It hears this bar's cellRenderer, cellEditor, cellProvider and viewMode property
 * events and pushes each new value to every current group list. It also hears the mouse on each
 * list, selecting the row under the pointer and firing ActionEvents to the bar's listeners. The
 * setters only store a value and fire an event; the Handler does the rest. XScrollPane hides its
 * scroll bars and scrolls by unit while an arrow button is held.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.cell.CellProvider;
import com.syvotia.swing.cell.DefaultCellEditor;
import com.syvotia.swing.cell.DefaultCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.Action;
import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * 侧边栏({@code JSideBar})
 * 
 */
public class JSideBar extends JSidePane implements Accessible {

	/**
	 * The property options mode.
	 */
	public static final int SMALL_ICON_VIEW_MODE = 0;
	public static final int LARGE_ICON_VIEW_MODE = 1;
	public static final int LIST_VIEW_MODE = 2;
	public static final int THUMBNAILS_VIEW_MODE = 3;

	/**
	 * Starts at large icon mode. setViewMode accepts only the four constants 0 to 3, and
	 * createList copies the current value into each new group list.
	 */
	private int viewMode = LARGE_ICON_VIEW_MODE;
	/**
	 * One renderer is shared by every group list. Once the Handler is listening, setting this to
	 * null makes it install a new DefaultCellRenderer.
	 */
	private DefaultCellRenderer cellRenderer;
	private DefaultCellEditor cellEditor;
	/**
	 * Null until setCellProvider runs; the Handler passes it to both the renderer and the editor
	 * rather than to the lists.
	 */
	private CellProvider cellProvider;
	/**
	 * There is one shared Handler, created by getHandler. It listens to this component's
	 * properties and to the mouse on every group list.
	 */
	private Handler handler2;

	/**
	 * The renderer and editor are set before the Handler listens, so those first two events reach
	 * no Handler. That is harmless because there are no groups yet. setSelectionMode then applies
	 * the client properties to both components.
	 */
	public JSideBar() {
		setCellRenderer(new DefaultCellRenderer());
		setCellEditor(new DefaultCellEditor());
		addPropertyChangeListener(getHandler());
		// Single selection turns on rollover icons, turns off underlined text, and makes an action
		// need a double click.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Refreshes only the shared renderer and editor so their look follows the current look and
	 * feel. The null checks cover a call while either field is still unset.
	 */
	@Override
	public void updateUI() {
		DefaultCellRenderer renderer = getCellRenderer();
		if (renderer != null) {
			renderer.updateUI();
		}

		DefaultCellEditor editor = getCellEditor();
		if (editor != null) {
			editor.updateUI();
		}
	}

	/**
	 * 设置一个{@code CellRenderer}对象的引用。
	 * 注意:您不能自定义每个列表项的呈现，也可以使用CellProvider实现。
	 * @see #setCellProvider
	 */
	public void setCellRenderer(DefaultCellRenderer renderer) {
		// Only stores and fires. The Handler then copies the renderer to each group list; on null
		// it sets a new default renderer, which fires a second event that does the copying.
		DefaultCellRenderer oldRenderer = cellRenderer;
		this.cellRenderer = renderer;
		firePropertyChange("cellRenderer", oldRenderer, renderer);
	}

	public DefaultCellRenderer getCellRenderer() {
		return cellRenderer;
	}

	/**
	 * 设置指定的{@code DefaultCellEditor}作为该JSideBar的单元格编辑器，
	 * 这个默认的单元格编辑器支持可编辑单元格。
	 * 注意:您不能自定义每个列表项的呈现，也可以使用CellProvider实现。
	 * @see #setCellProvider
	 */
	public void setCellEditor(DefaultCellEditor editor) {
		// Same pattern as setCellRenderer. The Handler gives the editor only to group lists that
		// are XList instances, and replaces null with a new DefaultCellEditor.
		DefaultCellEditor oldEditor = cellEditor;
		this.cellEditor = editor;
		firePropertyChange("cellEditor", oldEditor, editor);
	}

	/**
	 * 获取这个类的默认单元格编辑器。
	 */
	public DefaultCellEditor getCellEditor() {
		return cellEditor;
	}

	/**
	 * 设置单元格提供程序。渲染器和编辑器都会使用这个{@code CellProvider}。
	 * 
	 */
	public void setCellProvider(CellProvider cellProvider) {
		// The Handler forwards the provider to the current renderer and editor and repaints; the
		// lists themselves are not touched.
		CellProvider oldProvider = this.cellProvider;
		this.cellProvider = cellProvider;
		firePropertyChange("cellProvider", oldProvider, cellProvider);
	}

	/**
	 * 获取这个组件的{@code CellProvider}。
	 * 
	 */
	public CellProvider getCellProvider() {
		return cellProvider;
	}

	/**
	 * 更新视图模式。
	 * 
	 * @param mode the view mode. Value: {@code SMALL_ICON_VIEW_MODE},
	 * {@code LARGE_ICON_VIEW_MODE},{@code LIST_VIEW_MODE},
	 * {@code THUMBNAILS_VIEW_MODE}.
	 */
	public void setViewMode(int mode) {
		// Values outside 0 to 3 throw before any state changes, so the field always holds one of
		// the four constants.
		if (mode != SMALL_ICON_VIEW_MODE && mode != LARGE_ICON_VIEW_MODE
				&& mode != LIST_VIEW_MODE && mode != THUMBNAILS_VIEW_MODE) {
			throw new IllegalArgumentException("Illegal view mode value");
		}
		int oldViewMode = viewMode;
		viewMode = mode;
		// Component.firePropertyChange does nothing when the old and new ints are equal, so
		// setting the current mode never reaches the Handler; revalidate and repaint still run.
		firePropertyChange("viewMode", oldViewMode, viewMode);
		revalidate();
		repaint();
	}

	/**
	 * 获取当前的视图模式。
	 * 
	 * @return the view mode. Return value: {@code SMALL_ICON_VIEW_MODE},
	 * {@code LARGE_ICON_VIEW_MODE},{@code LIST_VIEW_MODE},
	 * {@code THUMBNAILS_VIEW_MODE}.
	 */
	public int getViewMode() {
		return viewMode;
	}

	/**
	 * Sets the selection mode for the {@code JSideBar} and updates
	 * the renderer and editor components.
	 * {@inheritDoc}
	 * @see JSidePane#setSelectionMode(int)
	 */
	@Override
	public void setSelectionMode(int selectionMode) {
		// The superclass stores the mode first, so updateComponentProperties reads the new value
		// through getSelectionMode.
		super.setSelectionMode(selectionMode);
		updateComponentProperties(true, true);
	}

	// true when the selection mode is single selection
	private boolean isSingleSelectionMode() {
		if (getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
			return true;
		}
		return false;
	}

	/**
	 * Sets two client properties on the renderer and editor components when they are JComponents.
	 * Single selection gives Icon.rollover TRUE and Text.underline FALSE; any other mode gives the
	 * reverse. The flags let the Handler refresh only the part that just changed.
	 */
	private void updateComponentProperties(boolean updateRenderer,
			boolean updateEditor) {
		boolean isSimpleMode = isSingleSelectionMode();
		boolean underline = !isSimpleMode;

		Boolean isRollover = isSimpleMode ? Boolean.TRUE : Boolean.FALSE;
		Boolean isUnderline = underline ? Boolean.TRUE : Boolean.FALSE;

		if (updateRenderer) {
			DefaultCellRenderer renderer = getCellRenderer();
			// A null renderer, or a component that is not a JComponent, is skipped without error.
			Component rendererComponent = renderer != null ? renderer.getComponent() : null;
			JComponent component = rendererComponent instanceof JComponent ?
					(JComponent) rendererComponent : null;
			if (component != null) {
				component.putClientProperty("Icon.rollover", isRollover);
				component.putClientProperty("Text.underline", isUnderline);
			}
		}

		if (updateEditor) {
			DefaultCellEditor editor = getCellEditor();
			Component editorComponent = editor != null ? editor.getComponent() : null;
			JComponent component = editorComponent instanceof JComponent ?
					(JComponent) editorComponent : null;
			if (component != null) {
				component.putClientProperty("Icon.rollover", isRollover);
				component.putClientProperty("Text.underline", isUnderline);
			}
		}
	}

	/**
	 * Appends the group at the end with no group action.
	 */
	public void addGroup(ListModel model) {
		addGroup(model, null);
	}

	public void addGroup(ListModel model, Action groupAction) {
		addGroupAt(model, groupAction, getGroupCount());
	}

	/**
	 * Each model gets its own list from createList, wrapped in an XScrollPane. The scroll pane,
	 * not the list, becomes the group component, which is why getListAt looks inside scroll panes.
	 */
	public void addGroupAt(ListModel model, Action groupAction, int index) {
		JList list = createList(model);
		addGroupAt(new XScrollPane(list), groupAction, index);
	}

	/**
	 * Finds the group by model identity; a model not shown in any group is ignored.
	 */
	public void removeGroup(ListModel model) {
		int index = indexOfListModel(model);
		if (index != -1) {
			removeGroupAt(index);
		}
	}

	/**
	 * The list takes the bar's view mode, renderer and editor as they are now. It shares the
	 * single Handler for mouse and motion events, so later changes reach it only through the
	 * Handler's property events.
	 */
	protected JList createList(ListModel model) {
		ItemList result = new ItemList(model);
		// Four rows set the preferred visible height.
		result.setLayoutOrientation(JList.VERTICAL);
		result.setRequestFocusEnabled(false);
		result.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		result.setVisibleRowCount(4);

		result.setViewMode(getViewMode());
		result.setCellRenderer(getCellRenderer());
		result.setCellEditor(getCellEditor());

		result.addMouseListener(getHandler());
		result.addMouseMotionListener(getHandler());
		return result;
	}

	/**
	 * Accepts either a bare JList or a scroll pane whose viewport view is a JList, which covers
	 * groups built from a ListModel. Any other component gives null.
	 */
	protected JList getListAt(int index) {
		Component comp = getComponentAt(index);
		if (comp instanceof JList) {
			return (JList) comp;
		} else if (comp instanceof JScrollPane) {
			comp = ((JScrollPane) comp).getViewport().getView();
			if (comp instanceof JList) {
				return (JList) comp;
			}
		}
		return null;
	}

	/**
	 * Linear scan comparing models by reference, not equals; it returns the first matching group
	 * index or -1.
	 */
	protected int indexOfListModel(ListModel model) {
		int count = getGroupCount();
		for (int i = 0; i < count; i++) {
			JList list = getListAt(i);
			if (list != null && list.getModel() == model) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Takes the selected group index from the superclass and returns that list's selected value.
	 * It returns null when no group is selected, the group has no list, or the list has no
	 * selection.
	 */
	public Object getSelectedItem() {
		int pos = getSelectedIndex();
		if (pos != -1) {
			JList list = getListAt(pos);
			if (list != null) {
				return list.getSelectedValue();
			}
		}
		return null;
	}

	/**
	 * 添加一个{@code ActionListener}。每次选择时都会通知指定的侦听器
	 * 或当一个{@code ActionEvent}被触发。
	 * 
	 */
	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	/**
	 * Removes an {@code ActionListener}.
	 * 删除{@code ActionListener}。
	 */
	public void removeActionListener(ActionListener l) {
		listenerList.remove(ActionListener.class, l);
	}

	/**
	 * Returns an array of all the {@code ActionListener}s added
	 * to this JSideBar with addActionListener().
	 * 
	 * @return all of the {@code ActionListener}s added or an empty
	 *         array if no listeners have been added
	 */
	public ActionListener[] getActionListeners() {
		return listenerList.getListeners(ActionListener.class);
	}

	/**
	 * @param event  {@code ActionEvent}
	 */
	protected void fireActionPerformed(ActionEvent event) {
		// The listener array holds type and listener in pairs. Walking it backwards two at a time
		// tells the most recently added ActionListener first.
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				((ActionListener) listeners[i+1]).actionPerformed(event);
			}
		}
	}

	@Override
	protected String paramString() {
		return super.paramString();
	}

	/**
	 * Created lazily, so the constructor and every createList call share one instance.
	 */
	private Handler getHandler() {
		if (handler2 == null) {
			handler2 = new Handler();
		}
		return handler2;
	}

	@Override
	public AccessibleContext getAccessibleContext() {
		// Created once and cached in the inherited accessibleContext field.
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJSideBar();
		}
		return accessibleContext;
	}

	protected class AccessibleJSideBar extends AccessibleJComponent {

		protected AccessibleJSideBar() {
		}

		@Override
		public AccessibleRole getAccessibleRole() {
			return XAccessibleRole.SIDE_BAR;
		}
	}

	/**
	 * Hides both scroll bars and scrolls instead with the list's two arrow buttons. A press
	 * scrolls one unit at once, then the timer repeats that until release or until the end is
	 * reached. It also listens to the vertical bar's model so each button shows only when more
	 * content lies that way.
	 */
	static class XScrollPane extends JScrollPane
			implements ActionListener, MouseListener, ChangeListener {

		private JButton downButton;
		private JButton upButton;
		private Timer scrollTimer;
		private int scrollDirection;
		/**
		 * The vertical bar is never shown, but its model still follows the viewport, and
		 * scrollByUnit moves the view by setting its value.
		 */
		private JScrollBar scrollBar = getVerticalScrollBar();
		private ItemList itemList;

		public XScrollPane(JList view) {
			super(VERTICAL_SCROLLBAR_NEVER, HORIZONTAL_SCROLLBAR_NEVER);
			scrollBar.getModel().addChangeListener(this);
			setBorder(new EmptyBorder(0, 0, 0, 0));

			// Only an ItemList supplies the arrow buttons; this pane then listens for presses on
			// them.
			if (view instanceof ItemList) {
				itemList = (ItemList) view;
				upButton = itemList.upButton;
				downButton = itemList.downButton;

				downButton.addMouseListener(this);
				upButton.addMouseListener(this);
				downButton.setRequestFocusEnabled(false);
				upButton.setRequestFocusEnabled(false);
			}

			// Repeats every 60 ms after a first 300 ms wait, so a short click scrolls just the one
			// unit done in mousePressed.
			scrollTimer = new Timer(60,this);
			scrollTimer.setInitialDelay(300);

			setViewportView(view);
		}

		/**
		 * Whenever the viewport is resized or moved, it re-places the arrow buttons through
		 * ItemList.getCustomCellRenderer so they stay at the visible top and bottom edges. Simple
		 * scroll mode repaints the whole view on each scroll instead of copying pixels.
		 */
		@Override
		protected JViewport createViewport() {
			JViewport result = new JViewport() {

				@Override
				public void reshape(int x, int y, int w, int h) {
					super.reshape(x, y, w, h);
					if (itemList != null) {
						itemList.getCustomCellRenderer();
					}
				}
			};
			result.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
			return result;
		}

		/**
		 * Each tick scrolls one unit, then stops once the bar reaches the matching end. For
		 * example, value 80 plus visible amount 20 against maximum 100 stops a downward scroll.
		 */
		public void actionPerformed(ActionEvent e) {
			scrollByUnit(scrollDirection);
			if (scrollDirection > 0 && (scrollBar.getValue()
					+ scrollBar.getVisibleAmount()) >= scrollBar.getMaximum()) {
				((Timer) e.getSource()).stop();
			} else if (scrollDirection < 0
					&& scrollBar.getValue() <= scrollBar.getMinimum()) {
				((Timer) e.getSource()).stop();
			}
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			// Any press not on the down button scrolls up, since only the two arrow buttons carry
			// this listener.
			scrollDirection = e.getSource() == downButton ? 1 : -1;
			scrollByUnit(scrollDirection);
			scrollTimer.start();
		}

		public void mouseReleased(MouseEvent e) {
			scrollTimer.stop();
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Example: with min 0, max 100 and extent 20, value 0 shows only the down button and value
		 * 80 shows only the up button. When the content fits, so that extent equals max, both are
		 * hidden.
		 */
		public void stateChanged(ChangeEvent e) {
			BoundedRangeModel model = (BoundedRangeModel) e.getSource();
			int min = model.getMinimum();
			int max = model.getMaximum();
			int value = model.getValue();
			int extent = model.getExtent();

			downButton.setVisible(value + extent < max);
			upButton.setVisible(value > min);
		}

		/**
		 * Moves one unit increment in the direction's sign, negating the increment for upward
		 * moves; JScrollBar.setValue then keeps the result inside the model's range.
		 */
		protected void scrollByUnit(int direction) {
			JScrollBar vsb = scrollBar;
			int amount = 1;
			int increment = 0;

			if (direction > 0) {
				increment = amount * vsb.getUnitIncrement(direction);
			} else {
				increment = -amount * vsb.getUnitIncrement(direction);
			}

			int oldValue = vsb.getValue();
			int newValue = oldValue+increment;

			// clamp on integer overflow
			if (increment > 0 && newValue < oldValue) {
				newValue = vsb.getMaximum();
			} else if (increment < 0 && newValue > oldValue) {
				newValue = vsb.getMinimum();
			}
			vsb.setValue(newValue);
		}
	}

	/**
	 * Serves both as the bar's property listener and as the mouse listener of every group list.
	 */
	class Handler implements MouseListener, MouseMotionListener,
			PropertyChangeListener {

		private JSideBar sideBar;

		Handler() {
			this.sideBar = JSideBar.this;
		}

		/**
		 * Each push goes only to the groups that exist now; lists made later get their values in
		 * createList. The renderer goes to any JList, but the editor and view mode go only to
		 * XList instances.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			String property = e.getPropertyName();
			if (property == "cellRenderer") {
				DefaultCellRenderer renderer = (DefaultCellRenderer) e.getNewValue();
				// A null renderer is replaced at once. The nested setCellRenderer fires its own
				// event, which updates the lists, so this call returns.
				if (renderer == null) {
					sideBar.setCellRenderer(new DefaultCellRenderer());
					return;
				}

				int count = sideBar.getGroupCount();
				for (int i = 0; i < count; ++i) {
					JList list = sideBar.getListAt(i);
					if (list != null) {
						list.setCellRenderer(renderer);
					}
				}
				sideBar.updateComponentProperties(true, false);

			} else if (property == "cellEditor") {
				DefaultCellEditor editor = (DefaultCellEditor) e.getNewValue();
				if (editor == null) {
					sideBar.setCellEditor(new DefaultCellEditor());
					return;
				}

				int count = sideBar.getGroupCount();
				for (int i = 0; i < count; ++i) {
					JList list = sideBar.getListAt(i);
					if (list instanceof XList) {
						((XList) list).setCellEditor(editor);
					}
				}
				sideBar.updateComponentProperties(false, true);

			} else if (property == "cellProvider") {
				CellProvider provider = (CellProvider) e.getNewValue();
				// Reaches the lists only through the shared renderer and editor, then repaints the
				// bar so cells are drawn with the new provider.
				if (sideBar.cellRenderer != null) {
					sideBar.cellRenderer.setCellProvider(provider);
				}
				if (sideBar.cellEditor != null) {
					sideBar.cellEditor.setCellProvider(provider);
				}
				sideBar.repaint();
			} else if (property == "viewMode") {
				// Unboxes the Integer sent by setViewMode's int property event.
				int newValue = (Integer) e.getNewValue();
				int count = sideBar.getGroupCount();
				for (int i = 0; i < count; ++i) {
					JList list = sideBar.getListAt(i);
					if (list instanceof XList) {
						XList itemList = (XList) list;
						itemList.setViewMode(newValue);
						// Layout is forced back to vertical after each mode change.
						itemList.setLayoutOrientation(JList.VERTICAL);
					}
				}
			}
		}

		/**
		 * Events carry the bar as source and an empty command, so listeners read the chosen item
		 * with getSelectedItem.
		 */
		public void mouseClicked(MouseEvent e) {
			boolean singleMode = sideBar.isSingleSelectionMode();
			int clicks = e.getClickCount();
			if (singleMode) {
				if (clicks >= 2) {
					sideBar.fireActionPerformed(new ActionEvent(sideBar,
							ActionEvent.ACTION_PERFORMED, ""));
				}
			} else {
				if (clicks > 0) {
					sideBar.fireActionPerformed(new ActionEvent(sideBar,
							ActionEvent.ACTION_PERFORMED, ""));
				}
			}
		}

		/**
		 * Press, release, entry and motion all select the row under the pointer, so the hovered
		 * row is the selected one when a click lands.
		 */
		public void mousePressed(MouseEvent e) {
			selectAtMouse(e);
		}

		public void mouseReleased(MouseEvent e) {
			selectAtMouse(e);
		}

		public void mouseEntered(MouseEvent e) {
			selectAtMouse(e);
		}

		/**
		 * Leaving a list clears its selection, unless a cell is being edited, so an open editor
		 * keeps its row.
		 */
		public void mouseExited(MouseEvent e) {
			JList component = (JList) e.getSource();
			if (component instanceof XList && ((XList) component).isEditing()) {
				return;
			}
			component = (JList) e.getSource();
			component.clearSelection();
		}

		public void mouseDragged(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
			selectAtMouse(e);
		}

		/**
		 * locationToIndex gives the nearest row, so a point below the last row still picks that
		 * row. On an empty list it gives -1, which setSelectedIndex ignores.
		 */
		private static void selectAtMouse(MouseEvent e) {
			JList list = (JList) e.getSource();
			int index = list.locationToIndex(e.getPoint());
			list.setSelectedIndex(index);
		}
	}

	/**
	 * A list that holds the two arrow buttons as its own children, painted over the items. It
	 * reports its normal background and foreground as its selection colours.
	 */
	static class ItemList extends XList {

		private JButton downButton = new BasicArrowButton(
							BasicArrowButton.SOUTH);
		private JButton upButton = new BasicArrowButton(
							BasicArrowButton.NORTH);

		public ItemList(ListModel model) {
			super(model);
			add(downButton, 0);
			add(upButton, 0);
		}

		// places the scroll buttons at the top and bottom of the visible area
		private void getCustomCellRenderer() {
			Container parent = getParent();
			if (parent instanceof JViewport) {
				JViewport viewport = (JViewport) parent;
				boolean leftToRight = viewport.getComponentOrientation()
										.isLeftToRight();

				Insets insets = viewport.getInsets();

				int width = viewport.getWidth();
				int height = viewport.getHeight();

				Dimension upDim = upButton.getPreferredSize();
				Dimension downDim = downButton.getPreferredSize();

				// Buttons sit 4 pixels in from the viewport's inner edges. Adding the view
				// position below turns viewport coordinates into list coordinates, because the
				// buttons are children of the list.
				int buttonY = insets.top + 4;
				int downY = height - insets.bottom - downDim.height
						- 4;
				int upX = 0;
				int downX = 0;
				// Left-to-right places both buttons at the right edge, otherwise at the left.
				// Example: a 200 by 120 viewport with no insets, 16 by 16 buttons and the view at
				// y 40 puts up at (180, 44) and down at (180, 140).
				if (leftToRight) {
					upX = width - insets.right - upDim.width - 4;
					downX = upX;
				} else {
					upX =insets.left + 4;
					downX = upX;
				}

				Point vp = viewport.getViewPosition();
				buttonY += vp.y;
				downY += vp.y;
				upButton.setBounds(upX, buttonY, upDim.width, upDim.height);
				downButton.setBounds(downX, downY, downDim.width, downDim.height);
			}
		}

		@Override
		public void reshape(int x, int y, int w, int h) {
			// Re-placing here as well covers size changes of the list itself, such as items being
			// added, which the viewport hook does not see.
			super.reshape(x, y, w, h);
			getCustomCellRenderer();
		}

		@Override
		public Color getSelectionBackground() {
			return getBackground();
		}

		@Override
		public Color getSelectionForeground() {
			return getForeground();
		}
	}
}
