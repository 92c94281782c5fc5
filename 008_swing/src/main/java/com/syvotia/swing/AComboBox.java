/*
 * Shows one value in a combo-box-like field, with a button on the trailing side that opens a
 * JPopupMenu holding any component the caller supplies. When not editable, the value is stamped by
 * a Renderer through a CellRendererPane; when editable, a ComboBoxEditor's component covers that
 * area and its action commits the edited item as the value. The nested ComboLayout sizes the
 * button and editor component. One lazily created ComboBoxListener handles editor actions, popup
 * events (re-fired to this component's own PopupMenuListeners), mouse presses that toggle the
 * popup, and focus. The popup menu is created on first use, and each setter fires a property
 * change under the property's name.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.ObjectCellRenderer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.CellRendererPane;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.Renderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * 一个下拉框组件
 * 
 */
public class AComboBox extends JComponent implements Accessible {

	/**
	 * The single displayed value, set by setValue or by an editor action; it is handed to the
	 * renderer both when painting and when computing the preferred size.
	 */
	private Object value;
	/**
	 * Copied into every menu built by createPopupMenu and pushed to the current menu when it
	 * changes.
	 */
	private boolean lightWeightPopupEnabled;
	private Renderer renderer;
	private ComboBoxEditor editor;
	/**
	 * Non-null only while editable and added as child 0; ComboLayout gives it bounds and
	 * focusGained forwards focus to it.
	 */
	private Component editorComponent;
	private boolean editable;
	private Icon popupIcon;
	private Component popupComponent;
	private JPopupMenu popupMenu;
	private PopupMenuListener popupMenuListener;
	private CellRendererPane rendererPane;
	private JButton popupButton;
	private ActionListener editorActionListener;
	/**
	 * Shared by the mouse, focus, editor-action and popup-menu hooks, so detaching it from one
	 * source leaves the others attached.
	 */
	private ComboBoxListener listener;

	/**
	 * Cached key for listenerList entries, filled on first use through loadClass.
	 */
	static Class popupMenuListenerClass;

	/**
	 * The renderer pane and popup button are created before the layout is installed, because
	 * ComboLayout and getDisplayBounds read popupButton. Enabling key events lets processKeyEvent
	 * see Tab presses even when no KeyListener is registered.
	 */
	public AComboBox() {
		lightWeightPopupEnabled = JPopupMenu.getDefaultLightWeightPopupEnabled();
		rendererPane = new CellRendererPane();
		setOpaque(true);
		setDoubleBuffered(true);
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		setRenderer(createRenderer());
		setEditor(createEditor());
		popupButton = createPopupButton(false);
		add(rendererPane);
		add(popupButton);
		setLayout(createLayout());
		setBorder(new BevelBorder(BevelBorder.LOWERED));
		addMouseListener(getListener());
		addFocusListener(getListener());
	}

	/**
	 * Installs the look and feel's ComboBox colours and font, then refreshes the renderer, editor,
	 * popup component and menu, which may sit outside this component's child tree.
	 */
	public void updateUI() {
		LookAndFeel.installColorsAndFont(this, "ComboBox.background", "ComboBox.foreground", "ComboBox.font");
		if (renderer instanceof Component) {
			SwingUtilities.updateComponentTreeUI((Component) renderer);
		} else if (renderer instanceof AbstractCellRenderer) {
			((AbstractCellRenderer) renderer).updateUI();
		}
		if (editor instanceof Component) {
			SwingUtilities.updateComponentTreeUI((Component) editor);
		} else if (editor != null) {
			// An editor that is not itself a Component only has its editor component refreshed.
			Component component = editor.getEditorComponent();
			if (component instanceof JComponent) {
				SwingUtilities.updateComponentTreeUI(component);
			}
		}
		if (popupComponent != null) {
			SwingUtilities.updateComponentTreeUI(popupComponent);
		}
		if (popupMenu != null) {
			popupMenu.updateUI();
		}
	}

	private LayoutManager createLayout() {
		return new ComboLayout();
	}

	private Renderer createRenderer() {
		return new ObjectCellRenderer();
	}

	private ComboBoxEditor createEditor() {
		return null;
	}

	/**
	 * Revalidation is needed because the preferred size is measured from the renderer showing this
	 * value.
	 */
	public void setValue(Object value) {
		Object oldValue = this.value;
		this.value = value;
		firePropertyChange("value", oldValue, value);
		revalidate();
		repaint();
	}

	public Object getValue() {
		return value;
	}

	public void setLightWeightPopupEnabled(boolean lightWeightPopupEnabled) {
		boolean oldEnabled = this.lightWeightPopupEnabled;
		this.lightWeightPopupEnabled = lightWeightPopupEnabled;
		firePropertyChange("lightWeightPopupEnabled", oldEnabled, this.lightWeightPopupEnabled);
		// Only an existing menu is updated; a menu built later reads the flag in createPopupMenu.
		if (oldEnabled != this.lightWeightPopupEnabled && popupMenu != null) {
			popupMenu.setLightWeightPopupEnabled(this.lightWeightPopupEnabled);
		}
	}

	public boolean isLightWeightPopupEnabled() {
		return lightWeightPopupEnabled;
	}

	/**
	 * Turning editing on expects getEditor() to be non-null, since addEditorComponent seeds the
	 * editor with the value. While editable, the combo itself stops requesting focus on clicks and
	 * the editor component takes it instead.
	 */
	public void setEditable(boolean editable) {
		boolean oldEditable = this.editable;
		this.editable = editable;
		firePropertyChange("editable", oldEditable, this.editable);
		// Children and focus settings change only on a real transition, so repeated calls with the
		// same flag add no second editor component.
		if (oldEditable != editable) {
			if (editable) {
				setRequestFocusEnabled(false);
				addEditorComponent();
			} else {
				setRequestFocusEnabled(true);
				removeEditorComponent();
			}
		}
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Index 0 places the editor component first among the children, so Swing paints it above the
	 * renderer pane and the button.
	 */
	private void addEditorComponent() {
		ComboBoxEditor comboboxeditor = getEditor();
		comboboxeditor.setItem(getValue());
		editorComponent = comboboxeditor.getEditorComponent();
		add(editorComponent, 0);
		revalidate();
		repaint();
	}

	/**
	 * Does nothing when no editor component is present.
	 */
	private void removeEditorComponent() {
		if (editorComponent != null) {
			remove(editorComponent);
			editorComponent = null;
			revalidate();
			repaint();
		}
	}

	public void setRenderer(Renderer renderer) {
		Renderer oldRenderer = this.renderer;
		this.renderer = renderer;
		firePropertyChange("renderer", oldRenderer, this.renderer);
	}

	public Renderer getRenderer() {
		return renderer;
	}

	/**
	 * Moves the shared listener from the old editor to the new one and, while editable, swaps the
	 * visible editor component. A null editor leaves no listener and no editor component attached.
	 */
	public void setEditor(ComboBoxEditor editor) {
		ComboBoxEditor oldEditor = this.editor;
		if (this.editor != null && editorActionListener != null) {
			this.editor.removeActionListener(editorActionListener);
			editorActionListener = null;
		}
		// The old editor's component must leave the container before the field changes, or it
		// would stay visible next to the new one.
		if (editable) {
			removeEditorComponent();
		}
		this.editor = editor;
		if (this.editor != null) {
			editorActionListener = getEditorListener();
			this.editor.addActionListener(editorActionListener);
			if (editable) {
				addEditorComponent();
			}
		}
		firePropertyChange("editor", oldEditor, this.editor);
	}

	public ComboBoxEditor getEditor() {
		return editor;
	}

	/**
	 * Going between no icon and an icon needs a different button type (arrow button versus plain
	 * JButton), so the button is rebuilt; swapping one icon for another only updates the existing
	 * button.
	 */
	public void setPopupIcon(Icon newIcon) {
		Icon oldIcon = popupIcon;
		popupIcon = newIcon;

		if (oldIcon != newIcon) {
			// An icon was added or removed: rebuild the button as icon or arrow button.
			if (oldIcon == null && newIcon != null || oldIcon != null && newIcon == null) {
				remove(popupButton);
				popupButton = createPopupButton(newIcon != null);
				add(popupButton);
				revalidate();
				repaint();
			} else {
				// setIcon raises the button's icon property change, which makes ButtonListener
				// refresh the button text.
				popupButton.setIcon(newIcon);
			}
		}
		firePropertyChange("popupIcon", oldIcon, newIcon);
	}

	public Icon getPopupIcon() {
		return popupIcon;
	}

	/**
	 * With no menu yet, nothing is moved here; setPopupMenu adds the component when a menu is
	 * installed.
	 */
	public void setPopupComponent(Component component) {
		Component oldComponent = popupComponent;
		popupComponent = component;
		if (oldComponent != popupComponent && popupMenu != null) {
			if (oldComponent != null) {
				popupMenu.remove(oldComponent);
			}
			if (component != null) {
				popupMenu.add(component);
			}
		}
		firePropertyChange("popupComponent", oldComponent, component);
	}

	public Component getPopupComponent() {
		return popupComponent;
	}

	/**
	 * Builds either an icon button from the current popupIcon or a south-pointing arrow. It never
	 * takes focus on click, and a fresh ButtonListener opens the popup and keeps the text in step
	 * with the icon.
	 */
	private JButton createPopupButton(boolean isIcon) {
		JButton button = null;
		if (isIcon) {
			Icon icon = getPopupIcon();
			button = new JButton(icon);
		} else {
			button = new BasicArrowButton(BasicArrowButton.SOUTH);
		}
		updateButtonText(button);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setRequestFocusEnabled(false);
		ButtonListener bl = new ButtonListener();
		button.addActionListener(bl);
		button.addPropertyChangeListener(bl);
		return button;
	}

	/**
	 * The "..." text appears only on a button without an icon.
	 */
	private void updateButtonText(JButton button) {
		if (button.getIcon() != null) {
			button.setText(null);
		} else {
			button.setText("...");
		}
	}

	/**
	 * Overridable hook for the menu class; the new menu inherits this combo's lightweight-popup
	 * setting.
	 */
	protected JPopupMenu createPopupMenu() {
		JPopupMenu jpopupmenu = new JPopupMenu();
		jpopupmenu.setLightWeightPopupEnabled(isLightWeightPopupEnabled());
		return jpopupmenu;
	}

	/**
	 * Right-aligns the menu with the combo and places it just below it. Example: combo 200x24 and
	 * menu preferred width 150 give (50, 24); a menu wider than the combo gets a negative x and
	 * extends to the left.
	 */
	protected Point getPopupMenuOrigin() {
		ensurePopupMenu();
		int i = getWidth();
		int j = getHeight();
		Dimension dimension = popupMenu.getPreferredSize();
		Point point = new Point();
		point.x = i - dimension.width;
		point.y = j;
		return point;
	}

	private void ensurePopupMenu() {
		if (popupMenu == null) {
			setPopupMenu(createPopupMenu());
		}
	}

	/**
	 * Records the old menu's visibility, unhooks it (listener, invoker, popup component), hooks
	 * the new one, then shows or hides the new menu to match. The popup component moves across
	 * because a component has only one parent. Passing null ends with a fresh default menu, since
	 * setPopupVisible calls ensurePopupMenu.
	 */
	public void setPopupMenu(JPopupMenu jpopupmenu) {
		boolean flag = isPopupVisible();
		JPopupMenu jpopupmenu1 = popupMenu;
		popupMenu = jpopupmenu;
		if (jpopupmenu1 != null) {
			if (popupMenuListener != null) {
				jpopupmenu1.removePopupMenuListener(popupMenuListener);
				popupMenuListener = null;
			}
			jpopupmenu1.setInvoker(null);
			if (popupComponent != null) {
				jpopupmenu1.remove(popupComponent);
			}
		}
		if (jpopupmenu != null) {
			if (popupComponent != null) {
				jpopupmenu.add(popupComponent);
			}
			jpopupmenu.setInvoker(this);
			// The shared ComboBoxListener re-fires the menu's events to this component's own
			// listeners.
			popupMenuListener = getPopupMenuListener();
			jpopupmenu.addPopupMenuListener(popupMenuListener);
		}
		firePropertyChange("popupMenu", jpopupmenu1, jpopupmenu);
		setPopupVisible(flag);
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void showPopup() {
		setPopupVisible(true);
	}

	public void hidePopup() {
		setPopupVisible(false);
	}

	/**
	 * A menu is created even for a hide request, so this never sees a null menu.
	 */
	public void setPopupVisible(boolean flag) {
		ensurePopupMenu();
		if (flag) {
			Point point = getPopupMenuOrigin();
			popupMenu.show(this, point.x, point.y);
		} else {
			popupMenu.setVisible(false);
		}
	}

	public boolean isPopupVisible() {
		if (popupMenu != null) {
			return popupMenu.isVisible();
		} else {
			return false;
		}
	}

	/**
	 * Draws on a copy of the Graphics, disposed in finally, so colour changes do not leak to the
	 * caller. In editable mode only the background is filled here; the editor component draws the
	 * value.
	 */
	protected void paintComponent(Graphics g) {
		Graphics g1 = g.create();
		try {
			if (isOpaque()) {
				g1.setColor(getBackground());
				g1.fillRect(0, 0, getWidth(), getHeight());
			}
			if (!isEditable()) {
				boolean flag = hasFocus();
				Rectangle rectangle = getDisplayBounds();
				paintBackground(g1, rectangle, flag);
				paintRenderer(g1, rectangle, flag);
			}
		} finally {
			g1.dispose();
		}
	}

	/**
	 * Fills the display area with the look and feel's normal or disabled ComboBox background, then
	 * restores the caller's colour.
	 */
	private void paintBackground(Graphics g, Rectangle rectangle, boolean flag) {
		Color color = g.getColor();
		if (isEnabled()) {
			g.setColor(UIManager.getColor("ComboBox.background"));
		} else {
			g.setColor(UIManager.getColor("ComboBox.disabledBackground"));
		}
		g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
		g.setColor(color);
	}

	/**
	 * The value is highlighted in list-selection colours only when the combo has focus and the
	 * popup is closed; otherwise it uses this component's colours, or the disabled ComboBox
	 * colours. The renderer component is then stamped into the rectangle through rendererPane,
	 * which validates it first.
	 */
	private void paintRenderer(Graphics g, Rectangle rectangle, boolean flag) {
		boolean flag1 = flag && !isPopupVisible();
		Renderer rc = getRenderer();
		rc.setValue(getValue(), flag1);
		Component component = rc.getComponent();
		component.setFont(getFont());
		if (flag1) {
			component.setBackground(UIManager.getColor("List.selectionBackground"));
			component.setForeground(UIManager.getColor("List.selectionForeground"));
		} else if (isEnabled()) {
			component.setBackground(getBackground());
			component.setForeground(getForeground());
		} else {
			component.setBackground(UIManager.getColor("ComboBox.disabledBackground"));
			component.setForeground(UIManager.getColor("ComboBox.disabledForeground"));
		}
		rendererPane.paintComponent(g, component, this, rectangle.x, rectangle.y, rectangle.width, rectangle.height, true);
	}

	/**
	 * Inner area minus the button width, shifted past the button in right-to-left order. Example:
	 * 120x24 with insets of 2 and an 18-pixel button gives (2, 2, 98, 20) left to right and x = 20
	 * right to left.
	 */
	private Rectangle getDisplayBounds() {
		boolean flag = getComponentOrientation().isLeftToRight();
		Insets insets = getInsets();
		Rectangle rectangle = new Rectangle();
		rectangle.x = insets.left;
		rectangle.y = insets.top;
		rectangle.width = getWidth();
		rectangle.height = getHeight();
		rectangle.width -= insets.left + insets.right;
		rectangle.height -= insets.top + insets.bottom;
		int i = popupButton.getWidth();
		rectangle.width -= i;
		if (!flag) {
			rectangle.x += i;
		}
		return rectangle;
	}

	/**
	 * Ignores constraints and sets bounds only on the popup button and the editor component; the
	 * value itself is painted at the rectangle from getDisplayBounds.
	 */
	class ComboLayout implements LayoutManager {

		public void addLayoutComponent(String s, Component component) {
		}

		public void removeLayoutComponent(Component component) {
		}

		/**
		 * Renderer width plus button width, the taller of the two heights, plus insets. Example:
		 * renderer 80x18, button 16x20 and insets of 2 give 100x24.
		 */
		public Dimension preferredLayoutSize(Container container) {
			synchronized (container.getTreeLock()) {
				Insets insets = container.getInsets();
				Renderer r = getRenderer();
				r.setValue(getValue(), false);
				Dimension renderDim = r.getComponent().getPreferredSize();
				Dimension buttonDim = popupButton.getPreferredSize();
				Dimension dimension = new Dimension();
				dimension.width = renderDim.width + buttonDim.width;
				dimension.height = Math.max(renderDim.height, buttonDim.height);
				dimension.width += insets.left + insets.right;
				dimension.height += insets.top + insets.bottom;
				return dimension;
			}
		}

		/**
		 * Minimum equals preferred, so the combo never asks to be smaller than its rendered value.
		 */
		public Dimension minimumLayoutSize(Container container) {
			return preferredLayoutSize(container);
		}

		/**
		 * The button keeps its preferred width and takes the full inner height on the trailing
		 * edge; the editor fills the rest. Example: width 120, insets of 2 and an 18-pixel button
		 * put the button at x = 100 and the editor at x = 2 with width 98, left to right.
		 */
		public void layoutContainer(Container container) {
			synchronized (container.getTreeLock()) {
				boolean flag = container.getComponentOrientation().isLeftToRight();
				Insets insets = container.getInsets();
				int i = insets.left;
				int j = insets.top;
				int k = container.getWidth();
				int l = container.getHeight() - (insets.top + insets.bottom);
				Dimension dimension = popupButton.getPreferredSize();
				if (flag) {
					popupButton.setBounds(k - (insets.right + dimension.width), j, dimension.width, l);
					if (editorComponent != null) {
						editorComponent
								.setBounds(i, j, (k - (insets.left + insets.right)) - dimension.width, l);
					}
				} else {
					popupButton.setBounds(i, j, dimension.width, l);
					if (editorComponent != null) {
						editorComponent.setBounds(i + dimension.width, j,
								(k - (insets.left + insets.right)) - dimension.width, l);
					}
				}
			}
		}

		ComboLayout() {
		}
	}

	class ButtonListener implements ActionListener, PropertyChangeListener {

		/**
		 * Only opens the popup, unlike a press on the combo body, which toggles it.
		 */
		public void actionPerformed(ActionEvent e) {
			if (isEnabled()) {
				showPopup();
			}
		}

		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName() == "icon") {
				updateButtonText(popupButton);
			}
		}

		ButtonListener() {
		}
	}

	private class ComboBoxListener implements ActionListener, PopupMenuListener, MouseListener, FocusListener {

		/**
		 * This listener is registered as an ActionListener only on editors, in setEditor, so the
		 * source cast holds.
		 */
		public void actionPerformed(ActionEvent actionevent) {
			ComboBoxEditor src = (ComboBoxEditor) actionevent.getSource();
			setValue(src.getItem());
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent popupmenuevent) {
			firePopupMenuWillBecomeVisible();
		}

		/**
		 * Timestamp of the mouse press that closed the popup; -1 matches no real event.
		 */
		private long hidePressTime = -1;

		/**
		 * A press that closes the popup can also reach mousePressed on this combo; remembering its
		 * time lets mousePressed ignore it, so the popup is not reopened at once.
		 */
		public void popupMenuWillBecomeInvisible(PopupMenuEvent popupmenuevent) {
			AWTEvent current = EventQueue.getCurrentEvent();
			if (current instanceof MouseEvent && current.getID() == MouseEvent.MOUSE_PRESSED) {
				hidePressTime = ((MouseEvent) current).getWhen();
			}
			firePopupMenuWillBecomeInvisible();
		}

		public void popupMenuCanceled(PopupMenuEvent popupmenuevent) {
			firePopupMenuCanceled();
		}

		public void mouseClicked(MouseEvent mouseevent) {
		}

		/**
		 * Only left presses on an enabled combo toggle the popup.
		 */
		public void mousePressed(MouseEvent mouseevent) {
			if (!isEnabled()) {
				return;
			}
			if (!SwingUtilities.isLeftMouseButton(mouseevent)) {
				return;
			} else {
				if (mouseevent.getWhen() == hidePressTime) {
					return;
				}
				setPopupVisible(!isPopupVisible());
				return;
			}
		}

		public void mouseReleased(MouseEvent mouseevent) {
		}

		public void mouseEntered(MouseEvent mouseevent) {
		}

		public void mouseExited(MouseEvent mouseevent) {
		}

		/**
		 * Repaints for the focus highlight and, while editable, hands focus to the editor
		 * component.
		 */
		public void focusGained(FocusEvent focusevent) {
			repaint();
			if (isEditable() && editorComponent != null) {
				editorComponent.requestFocus();
			}
		}

		public void focusLost(FocusEvent focusevent) {
			repaint();
		}

		private ComboBoxListener() {
		}
	}

	/**
	 * Tab closes the popup before normal key handling, including focus traversal.
	 */
	public void processKeyEvent(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_TAB) {
			hidePopup();
		}
		super.processKeyEvent(e);
	}

	private PopupMenuListener getPopupMenuListener() {
		return getListener();
	}

	public void addPopupMenuListener(PopupMenuListener popupmenulistener) {
		listenerList.add(popupMenuListenerClass == null ? (popupMenuListenerClass = loadClass("javax.swing.event.PopupMenuListener"))
				: popupMenuListenerClass, popupmenulistener);
	}

	public void removePopupMenuListener(PopupMenuListener popupmenulistener) {
		listenerList.remove(popupMenuListenerClass == null ? (popupMenuListenerClass = loadClass("javax.swing.event.PopupMenuListener"))
				: popupMenuListenerClass, popupmenulistener);
	}

	public PopupMenuListener[] getPopupMenuListeners() {
		return (PopupMenuListener[]) listenerList
				.getListeners(popupMenuListenerClass == null ? (popupMenuListenerClass = loadClass("javax.swing.event.PopupMenuListener"))
						: popupMenuListenerClass);
	}

	/**
	 * Walks the listener list from the end in (class, listener) pairs, building one event only
	 * when the first matching listener is found.
	 */
	protected void firePopupMenuWillBecomeVisible() {
		Object aobj[] = listenerList.getListenerList();
		PopupMenuEvent popupmenuevent = null;
		for (int i = aobj.length - 2; i >= 0; i -= 2) {
			if (aobj[i] == (popupMenuListenerClass == null ? (popupMenuListenerClass = loadClass("javax.swing.event.PopupMenuListener"))
					: popupMenuListenerClass)) {
				if (popupmenuevent == null) {
					popupmenuevent = new PopupMenuEvent(this);
				}
				((PopupMenuListener) aobj[i + 1]).popupMenuWillBecomeVisible(popupmenuevent);
			}
		}

	}

	/**
	 * Same pair walk, reached when the menu hides.
	 */
	protected void firePopupMenuWillBecomeInvisible() {
		Object aobj[] = listenerList.getListenerList();
		PopupMenuEvent popupmenuevent = null;
		for (int i = aobj.length - 2; i >= 0; i -= 2) {
			if (aobj[i] == (popupMenuListenerClass == null ? (popupMenuListenerClass = loadClass("javax.swing.event.PopupMenuListener"))
					: popupMenuListenerClass)) {
				if (popupmenuevent == null) {
					popupmenuevent = new PopupMenuEvent(this);
				}
				((PopupMenuListener) aobj[i + 1]).popupMenuWillBecomeInvisible(popupmenuevent);
			}
		}

	}

	/**
	 * Same pair walk, reached when the menu is cancelled.
	 */
	protected void firePopupMenuCanceled() {
		Object aobj[] = listenerList.getListenerList();
		PopupMenuEvent popupmenuevent = null;
		for (int i = aobj.length - 2; i >= 0; i -= 2) {
			if (aobj[i] == (popupMenuListenerClass == null ? (popupMenuListenerClass = loadClass("javax.swing.event.PopupMenuListener"))
					: popupMenuListenerClass)) {
				if (popupmenuevent == null) {
					popupmenuevent = new PopupMenuEvent(this);
				}
				((PopupMenuListener) aobj[i + 1]).popupMenuCanceled(popupmenuevent);
			}
		}

	}

	private ActionListener getEditorListener() {
		return getListener();
	}

	/**
	 * Creates the shared listener lazily, so every hook receives the same instance.
	 */
	private ComboBoxListener getListener() {
		if (listener == null) {
			listener = new ComboBoxListener();
		}
		return listener;
	}

	protected String paramString() {
		return super.paramString();
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so the caching expressions
	 * can call it inline.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Built once and reused; it reports the combo box role.
	 */
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleAComboBox(this);
		}
		return accessibleContext;
	}

	/**
	 * This class implements accessibility support for the <code>AComboBox</code> class.
	 *
	 */
	protected static class AccessibleAComboBox extends AccessibleJComponent {

		private final AComboBox owner;

		protected AccessibleAComboBox(AComboBox owner) {
			// AccessibleJComponent is an inner class of JComponent, so the owner must be the
			// enclosing instance of the super call.
			owner.super();
			this.owner = (AComboBox) owner;
		}

		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.COMBO_BOX;
		}
	}
}
