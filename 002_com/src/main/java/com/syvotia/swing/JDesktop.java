/*
 * Builds a desktop-style panel: a JDesktopPane in the center, and a task bar at the bottom with a
 * Start toggle button, a center tool bar holding one toggle button per internal frame, and an
 * empty east tool bar. A JListView sits on a layer below the internal frames, as an icon area
 * sized to match the pane. A MyDesktopManager installed on the pane listens for children being
 * added and removed and keeps the task bar buttons in step with the frames. It also takes frames
 * off the pane when they are iconified and puts them back when they are deiconified. The inner
 * Handler opens the Start popup, clears the Start button when the popup closes, exits the JVM from
 * the Exit item and resizes the list view along with the pane. Each frame button has its own
 * popup, built on shared static Actions, whose enabled state TwoHandler sets each time a popup
 * opens.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class JDesktop extends JPanel {

    private JListView listView;
    private JPopupMenu startPopupMenu;
    private JPanel taskBar;
    private JDesktopPane desktopPane;

    private JMenuItem exitItem;
    private JToggleButton startButton;
    private JToolBar startToolBar;
    private JToolBar centerToolBar;
    private JToolBar eastToolBar;
    
    private Handler handler;
    
    /**
     * The manager is built after initComponents because it needs the pane and the center tool bar.
     * Registering it as a container listener is what makes frames added to the pane get task bar
     * buttons.
     */
    public JDesktop() {
        super();
        initComponents();
        MyDesktopManager manager =
                new MyDesktopManager(desktopPane, centerToolBar);
        desktopPane.setDesktopManager(manager);
        desktopPane.addContainerListener(manager);
    }

    /**
     * JPanel's constructor may set colors before initComponents has created listView, hence the
     * null check; afterwards the list view follows the panel's colors.
     */
    @Override    
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if (listView != null) {
            listView.setBackground(bg);
        }
    }
    
    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        if (listView != null) {
            listView.setForeground(fg);
        }
    }
    
    public JListView getListView() {
        return listView;
    }

    public JDesktopPane getDesktopPane() {
        return desktopPane;
    }

    public JPopupMenu getStartPopupMenu() {
        return startPopupMenu;
    }
    
    public AbstractButton getStartButton() {
        return startButton;
    }

    public JComponent getTaskBar() {
        return taskBar;
    }

    /**
     * Creates every child first, then wires listeners, then lays out the task bar, and only then
     * places the list view on the pane and configures it.
     */
    private void initComponents() {
        listView = new JListView();
        startPopupMenu = new JPopupMenu();
        exitItem = new JMenuItem();
        desktopPane = new JDesktopPane();
        taskBar = new JPanel();
        startToolBar = new JToolBar();
        startButton = new JToggleButton();
        centerToolBar = new JToolBar();
        eastToolBar = new JToolBar();

        setLayout(new BorderLayout());
        
        // One Handler serves the Start popup, the Exit item, the Start button and pane resizes.
        if (handler == null) {
            handler = new Handler();
        }

        // However the popup closes, the Start toggle is unselected again, so its next click
        // reopens the popup.
        startPopupMenu.addPopupMenuListener(handler);

        exitItem.setText("Exit");
        exitItem.setActionCommand("exit");
        exitItem.addActionListener(handler);
        startPopupMenu.add(exitItem);
        // JDesktopPane uses no layout manager, so the list view only gets a size through this
        // resize listener.
        desktopPane.addComponentListener(handler);

        add(desktopPane, BorderLayout.CENTER);

        {
            taskBar.setMinimumSize(new Dimension(104, 30));
            taskBar.setLayout(new BorderLayout());

            {
                startToolBar.setFloatable(false);
                startToolBar.setRollover(true);

                startButton.setText("Start");
                startButton.setFocusable(false);
                startButton.setHorizontalTextPosition(SwingConstants.CENTER);
                startButton.setVerticalTextPosition(SwingConstants.BOTTOM);
                startButton.setActionCommand("start");
                startButton.addActionListener(handler);
                startToolBar.add(startButton);
            }
            taskBar.add(startToolBar, BorderLayout.WEST);

            {
                centerToolBar.setFloatable(false);
                centerToolBar.setRollover(true);
            }
            taskBar.add(centerToolBar, BorderLayout.CENTER);

            {
                eastToolBar.setFloatable(false);
                eastToolBar.setRollover(true);
            }
            taskBar.add(eastToolBar, BorderLayout.EAST);
        }
        add(taskBar, BorderLayout.SOUTH);

        // FRAME_CONTENT_LAYER - 1 is below the default layer where internal frames go, so frames
        // always paint over the icon area. The list view is not a JInternalFrame, so the manager
        // gives it no task bar button.
        desktopPane.add(listView, Integer.valueOf(JLayeredPane.FRAME_CONTENT_LAYER - 1));
        listView.setViewMode(JListView.LARGE_ICON_VIEW_MODE);
        // Vertical wrap with both scroll bars off makes icons fill column by column within the
        // pane's size, without scrolling.
        listView.putClientProperty("JListView.layoutOrientation", JList.VERTICAL_WRAP);
        listView.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        listView.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        listView.setBorder(new EmptyBorder(0,0,0,0));
    }


    /**
     * Keeps one toggle button per internal frame in the given tool bar. Each frame and its button
     * are linked both ways through client properties, the button stored under "JToggleButton" on
     * the frame and the frame under "JInternalFrame" on the button. Iconify takes a frame off its
     * parent without leaving a desktop icon, and deiconify re-adds it to the pane. Frames taken
     * off for iconifying are remembered so that their buttons survive the removal.
     */
    static class MyDesktopManager extends DefaultDesktopManager
            implements ContainerListener {

        private JDesktopPane desktopPane;
        private JToolBar taskBar;
        private String buttonKey = "JToggleButton";
        private String frameKey = "JInternalFrame";

        public MyDesktopManager(JDesktopPane desktopPane, JToolBar taskBar) {
            super();
            this.desktopPane = desktopPane;
            this.taskBar = taskBar;
        }

        /**
         * Returns at once for a frame that already has a button, which is what happens when
         * deiconifyFrame re-adds a frame. A new button starts selected unless the frame is
         * iconified.
         */
        public void addFrame(final JInternalFrame frame) {
            if (frame.getClientProperty(buttonKey) != null) {
                return;
            }
            JToggleButton button = new JToggleButton();
            button.setIcon(frame.getFrameIcon());
            button.setText(frame.getTitle());
            button.setSelected(!frame.isIcon());
            button.setRequestFocusEnabled(false);
            final JPopupMenu popupMenu = new JPopupMenu();
            JMenuItem item = new JMenuItem();
            // setText after setAction replaces the label taken from the action's NAME with the
            // look-and-feel text, while NAME keeps the key that Actions.actionPerformed dispatches
            // on.
            item.setAction(Actions.RESTORE_ACTION);
            item.setText(UIManager.getString("InternalFrameTitlePane.restoreButtonText"));
                item.setMnemonic('R');
                popupMenu.add(item);
                item = new JMenuItem();
                item.setAction(Actions.MOVE_ACTION);
                item.setText(UIManager.getString("InternalFrameTitlePane.moveButtonText"));
                item.setMnemonic('M');
                popupMenu.add(item);
                item = new JMenuItem();
                item.setAction(Actions.SIZE_ACTION);
                item.setText(UIManager.getString("InternalFrameTitlePane.sizeButtonText"));
                item.setMnemonic('S');
                popupMenu.add(item);
                item = new JMenuItem();
                item.setAction(Actions.ICONIFY_ACTION);
                item.setText(UIManager.getString("InternalFrameTitlePane.minimizeButtonText"));
                item.setMnemonic('n');
                popupMenu.add(item);
                item = new JMenuItem();
                item.setAction(Actions.MAXIMIZE_ACTION);
                item.setText(UIManager.getString("InternalFrameTitlePane.maximizeButtonText"));
                item.setMnemonic('x');
                popupMenu.add(item);
                popupMenu.add(new JSeparator());
                item = new JMenuItem();
                item.setAction(Actions.CLOSE_ACTION);
                item.setText(UIManager.getString("InternalFrameTitlePane.closeButtonText"));
                item.setMnemonic('C');
                popupMenu.add(item);
                
                // One handler per frame links clicks on the button, the frame's own events and the
                // opening of this popup.
                TwoHandler handler = new TwoHandler(this, frame, button);
                button.addActionListener(handler);
                frame.addInternalFrameListener(handler);
                popupMenu.addPopupMenuListener(handler);

                button.setComponentPopupMenu(popupMenu);
                // The two-way link lets Actions find the frame from its button, and lets
                // removeFrame find the button from the frame.
                button.putClientProperty(frameKey, frame);
                frame.putClientProperty(buttonKey, button);
                taskBar.add(button);
                taskBar.revalidate();
                taskBar.repaint();
            }

            /**
             * iconifyFrame records the frame before removing it from its parent, so the
             * componentRemoved that this removal fires ends here and the button stays for
             * restoring.
             */
            public void removeFrame(final JInternalFrame frame) {
                if (iconifiedFrames.containsKey(frame)) {
                    return;
                }
                JToggleButton button =
                        (JToggleButton) frame.getClientProperty(buttonKey);
                if (button == null) {
                    return;
                }
                // Both links are cleared so a frame added again later gets a fresh button.
                button.putClientProperty(frameKey, null);
                frame.putClientProperty(buttonKey, null);
                taskBar.remove(button);
                taskBar.revalidate();
                taskBar.repaint();
            }

            /**
             * Static actions shared by every frame's popup. Each call finds its frame by walking
             * from the menu item up to the popup, taking the popup's invoker button and reading
             * the frame stored on it. The command is compared by identity against NAME, which
             * matches because NAME holds the same literal passed to the constructor.
             */
            static class Actions extends AbstractAction {

                public static final Action RESTORE_ACTION = new Actions("restore");
                public static final Action MOVE_ACTION = new Actions("move");
                public static final Action SIZE_ACTION = new Actions("size");
                public static final Action ICONIFY_ACTION = new Actions("iconify");
                public static final Action MAXIMIZE_ACTION = new Actions("maximize");
                public static final Action CLOSE_ACTION = new Actions("close");
            private String frameKey = "JInternalFrame";

            public Actions(String name) {
                super(name);
            }

            @Override
            public void actionPerformed(ActionEvent evt) {
                String cmd = (String)this.getValue(Action.NAME);
                Component source = (Component)evt.getSource();
                JPopupMenu popupMenu = (JPopupMenu)
                        SwingUtilities.getAncestorOfClass(JPopupMenu.class,
                        source);
                JToggleButton button = (JToggleButton)popupMenu.getInvoker();
                JInternalFrame frame =
                        (JInternalFrame) button.getClientProperty(frameKey);
                if (cmd == "restore") {
                    // Branch order matters: a maximized and iconified frame is only deiconified
                    // and stays maximized, a maximized frame is unmaximized, and an iconified one
                    // is deiconified. Vetoed changes are ignored here and in every branch below.
                    if (frame.isMaximizable() && frame.isMaximum() && frame.isIcon()) {
                        try {
                            frame.setIcon(false);
                        } catch (java.beans.PropertyVetoException e1) {
                        }
                    } else if (frame.isMaximizable() && frame.isMaximum()) {
                        try {
                            frame.setMaximum(false);
                        } catch (java.beans.PropertyVetoException e1) {
                        }
                    } else if (frame.isIconifiable() && frame.isIcon()) {
                        try {
                            frame.setIcon(false);
                        } catch (java.beans.PropertyVetoException e1) {
                        }
                    }
                } else if (cmd == "move") {
                } else if (cmd == "size") {
                } else if (cmd == "iconify") {
                    // Toggles the icon state, so the same item also restores an iconified frame.
                    if (frame.isIconifiable()) {
                        if (!frame.isIcon()) {
                            try {
                                frame.setIcon(true);
                            } catch (java.beans.PropertyVetoException e1) {
                            }
                        } else {
                            try {
                                frame.setIcon(false);
                            } catch (java.beans.PropertyVetoException e1) {
                            }
                        }
                    }
                } else if (cmd == "maximize") {
                    if (frame.isMaximizable()) {
                        // For a maximizable frame: if it is maximized but iconified, it is
                        // deiconified; if it is not maximized, it is maximized; otherwise it is
                        // unmaximized.
                        if (frame.isMaximum() && frame.isIcon()) {
                            try {
                                frame.setIcon(false);
                            } catch (java.beans.PropertyVetoException e1) {
                            }
                        } else if (!frame.isMaximum()) {
                            try {
                                frame.setMaximum(true);
                            } catch (java.beans.PropertyVetoException e1) {
                            }
                        } else {
                            try {
                                frame.setMaximum(false);
                            } catch (java.beans.PropertyVetoException e1) {
                            }
                        }
                    }
                } else if (cmd == "close") {
                    // Honors the frame's own default close operation, and only when the frame is
                    // closable.
                    if (frame.isClosable()) {
                        frame.doDefaultCloseAction();
                    }
                }
            }
        }

        /**
         * Always re-adds the frame to this manager's pane, since iconifyFrame left no desktop icon
         * to swap back. The c.add fires componentAdded, and addFrame then returns early because
         * the frame still has its button. The frame is removed from the iconified set only at the
         * end, after that add.
         */
        @Override
        public void deiconifyFrame(JInternalFrame frame) {
            Container c = desktopPane;
            JDesktopPane d = (JDesktopPane)c;
            if (c != null && d != null) {
                c.add(frame);
                if (frame.isMaximum()) {
                    Rectangle desktopBounds = c.getBounds();
                    // A maximized frame is stretched to the pane's current size, for example
                    // 800x600 if the pane was resized to that while the frame was iconified.
                    if (frame.getWidth()!=desktopBounds.width ||
                            frame.getHeight()!=desktopBounds.height) {
                        setBoundsForFrame(frame, 0, 0, desktopBounds.width,
                                desktopBounds.height);
                    }
                }
                // An already selected frame is brought to the front and given its focus back;
                // otherwise selecting it does both.
                if (frame.isSelected()) {
                    frame.moveToFront();
                    frame.restoreSubcomponentFocus();
                } else {
                    try {
                        frame.setSelected(true);
                    } catch (PropertyVetoException e2) {
                    }
                }
            }
            iconifiedFrames.remove(frame);
        }

        /**
         * Used as a set, so every value is null; membership alone tells removeFrame to keep a
         * frame's button.
         */
        private Map<JInternalFrame,Object> iconifiedFrames =
                new HashMap<JInternalFrame,Object>();

        @Override
        public void iconifyFrame(JInternalFrame frame) {
            // Recorded before c.remove so that the componentRemoved fired by that removal finds
            // the frame in the set.
            iconifiedFrames.put(frame, null);
            Container c = frame.getParent();
            JDesktopPane d = frame.getDesktopPane();
            boolean findNext = frame.isSelected();
            if (c != null && d != null) {
                // Normal bounds are saved only when the frame is not maximized, so a maximized
                // frame keeps the bounds it had before being maximized.
                if (!frame.isMaximum()) {
                    frame.setNormalBounds(frame.getBounds());
                }
                c.remove(frame);
                c.repaint(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
            }
        }

        /**
         * Fires for every child added to the pane; only internal frames get buttons.
         */
        public void componentAdded(ContainerEvent e) {
            Component c = e.getChild();
            if (c instanceof JInternalFrame) {
                addFrame((JInternalFrame)c);
            }
        }

        public void componentRemoved(ContainerEvent e) {
            Component c = e.getChild();
            if (c instanceof JInternalFrame) {
                removeFrame((JInternalFrame)c);
            }
        }
    }

    /**
     * Listener for the desktop's own controls, tied to the enclosing JDesktop.
     */
    class Handler implements ActionListener, ComponentListener,
            PopupMenuListener {

        private JDesktop desktop;
        
        Handler() {
            this.desktop = JDesktop.this;
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            desktop.startButton.setSelected(false);
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
            desktop.startButton.setSelected(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            if (cmd == "exit") {
                // Ends the whole JVM with status 0, not just this panel.
                System.exit(0);
            } else if (cmd == "start") {
                // Shows the popup above the button: the y offset is minus its preferred height, so
                // a popup 60 pixels tall is placed at y = -60 and its bottom edge meets the
                // button's top.
                if (desktop.startButton.isSelected()) {
                    Dimension d = desktop.startPopupMenu.getPreferredSize();
                    desktop.startPopupMenu.show(desktop.startButton, 0, -d.height);
                } else {
                    desktop.startPopupMenu.setVisible(false);
                }
            }
        }
        
        /**
         * Gives the list view the pane's full size, both as preferred size and as bounds, since
         * the pane does no layout.
         */
        @Override
        public void componentResized(ComponentEvent e) {
            int width = desktop.desktopPane.getWidth();
            int height = desktop.desktopPane.getHeight();
            desktop.listView.setPreferredSize(new Dimension(width, height));
            desktop.listView.setBounds(0, 0, width, height);
            desktop.listView.revalidate();
        }

        @Override
        public void componentMoved(ComponentEvent e) {
        }

        @Override
        public void componentShown(ComponentEvent e) {
        }

        @Override
        public void componentHidden(ComponentEvent e) {
        }
        
    }
}
