/*
 * Extends JTree with an extra mode, INHERITANCE_TREE_SELECTION, in which each row shows a
 * tri-state check box and checking a node also checks its whole subtree by inheritance. Choosing
 * that mode installs a wrapping renderer and editor that place a check box in front of the
 * component of the real renderer or editor, which are kept aside and delegated to. Check states
 * live in a separate path-to-Boolean model: TRUE marks an explicitly selected subtree root, FALSE
 * marks a pending node whose subtree is partly selected, and nodes without an entry take the state
 * of their nearest marked ancestor. A check box click reaches that model through the editor's
 * property listener. The model then fires a selection event, and the tree cancels editing, may
 * expand the selected paths, repaints and notifies its ChangeListeners, while the ordinary JTree
 * selection model keeps tracking row highlighting on its own.
 */
package com.syvotia.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * XTree fix JTree selection model.
 * XTree add inheritance omission tri-state selection model. when
 * selection is change,XTree can auto maintain inheritance relationship.
 *
 */
public class XTree extends JTree implements Accessible {
    public final static int SINGLE_TREE_SELECTION =
            TreeSelectionModel.SINGLE_TREE_SELECTION;
    public final static int CONTIGUOUS_TREE_SELECTION =
            TreeSelectionModel.CONTIGUOUS_TREE_SELECTION;
    public final static int DISCONTIGUOUS_TREE_SELECTION =
            TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION;
    /**
     * Custom mode value handled only by this class; it is never passed to the JTree's own
     * selection model, which keeps its previous mode while this one is active.
     */
    public final static int INHERITANCE_TREE_SELECTION = 6;
    /**
     * Created on the first notification and reused for every later stateChanged call; its source
     * is this tree.
     */
    private transient ChangeEvent changeEvent;
    /**
     * -1 means the mode is read from the JTree's selection model; only INHERITANCE_TREE_SELECTION
     * is ever stored here.
     */
    private int selectionMode = -1;
    /**
     * Created by initAdvanceSelection the first time inheritance mode is chosen, and kept
     * afterwards even when another mode is set, so getSelection can still read it.
     */
    private AdvanceTreeSelectionModel advanceSelectionModel;
    private AdvanceTreeCellRenderer advanceCellRenderer;
    private AdvanceTreeCellEditor advanceCellEditor;
    /**
     * The renderer and editor the wrappers delegate to. setSelectionMode never stores a wrapper
     * here, since a wrapper delegating to itself would recurse without end.
     */
    private TreeCellRenderer realCellRenderer;
    private TreeCellEditor realCellEditor;

    public XTree() {
        super();
    }

    public XTree(Object[] value) {
        super(value);
    }

    public XTree(Vector value) {
        super(value);
    }

    public XTree(Hashtable value) {
        super(value);
    }

    public XTree(TreeNode root) {
        super(root);
    }

    public XTree(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
    }

    public XTree(TreeModel newModel) {
        super(newModel);
    }

  /**
   * Returns the tool tip used to display the value of the node under
   * the current cursor location.
   */
  public String getToolTipText(MouseEvent event) {
        // A tooltip is given only when the row's text, shifted right past the check box and icon,
        // is clipped by the viewport: intersecting the view but not contained in it. Example: a
        // view 0..200 wide and text bounds at x=150 with width 100 intersect without containment,
        // so the tooltip shows; a fully visible row gets none.
        if(event != null) {
            int row = getRowForLocation(event.getX(), event.getY());
            Rectangle rect = getRowBounds(row);
            if(rect != null && getParent() instanceof JViewport) {
                // getLeftSpace needs a row under the cursor; the non-null row bounds checked above
                // ensure one.
                int space = getLeftSpace(event);
                rect.x += space;
                rect.width -=space;
                Rectangle viewRect = ((JViewport)getParent()).getViewRect();
                if(!viewRect.contains(rect) && viewRect.intersects(rect))
                    return super.getToolTipText(event);
            }
            // Outside a viewport, or with no row under the cursor and so no bounds, no tooltip is
            // shown.
            return null;
        }

        return super.getToolTipText(event);
    }
  /**
   * Returns the text position for the tooltip.
   */
  public Point getToolTipLocation(MouseEvent event) {
        // Places the tooltip at the start of the row's text so it overlays the clipped text, using
        // the same left space as getToolTipText.
        if(event != null) {
            String text = getToolTipText(event);
            if(text == null) {
                // With no tooltip text the point returned is the tree's bottom-right corner,
                // (width, height).
                return new Point(getWidth(), getHeight());
            }
            int selRow = getRowForLocation(event.getX(), event.getY());
            Rectangle rect = getRowBounds(selRow);
            if(rect != null) {
                Point p = new Point(rect.x ,rect.y);
                p.x += getLeftSpace(event);
                return p;
            }

            return null;
        }

        return super.getToolTipLocation(event);
    }

    /**
     * Measures the distance from the row's left edge to its text: the check box width in
     * inheritance mode, plus, for a JLabel renderer component, the icon width and the icon-text
     * gap. Example: a 20 px check box, a 16 px icon and a 4 px gap give 40. The cursor must be
     * over a row, since the path's last component is read without a null check.
     */
    private int getLeftSpace(MouseEvent event) {
        int selRow = getRowForLocation(event.getX(), event.getY());
        int space = 0;
        TreeCellRenderer renderer = null;
        if(getSelectionMode() == INHERITANCE_TREE_SELECTION ) {
            if(advanceCellRenderer != null) {
                XCheckBox box = advanceCellRenderer.checkBox;
                if(box != null) {
                    space += box.getPreferredSize().width;
                }
            }
            // In inheritance mode the installed renderer returns the wrapper panel, not a JLabel,
            // so the real renderer is asked instead.
            renderer = getRealCellRenderer();
        } else {
            renderer = getCellRenderer();
        }
        TreePath path = getPathForRow(selRow);
        Object lastPath = path.getLastPathComponent();
        // The component is built only to read the label's icon and gap, rendered as focused.
        Component rComponent = renderer.getTreeCellRendererComponent(this, lastPath,
              isRowSelected(selRow), isExpanded(selRow),
              getModel().isLeaf(lastPath), selRow, true);
        if(rComponent instanceof JLabel) {
            JLabel l = (JLabel)rComponent;
            if(l.getIcon() != null) {
                space += l.getIcon().getIconWidth();
            }
            space += l.getIconTextGap();
        }

        return space;
    }

  /**
   * Creates the check-state model, the wrapper renderer and the wrapper editor once; later calls
   * keep the existing ones. Listeners fire last-added first, so AdvanceTreeSelectionListener
   * (cancel editing, expand, repaint) runs before SelectionModelListener notifies ChangeListeners.
   */
  private void initAdvanceSelection() {
        if(advanceSelectionModel == null) {
            advanceSelectionModel =
                    new DefaultAdvanceTreeSelectionModel(this);
            //selection model change listener
            advanceSelectionModel.addTreeSelectionListener(new SelectionModelListener());
            //TreeSelection change event listener
            advanceSelectionModel.addTreeSelectionListener(new AdvanceTreeSelectionListener());
        }
        if(advanceCellRenderer == null) {
            advanceCellRenderer = new AdvanceTreeCellRenderer();
        }
        if(advanceCellEditor == null) {
            advanceCellEditor = new AdvanceTreeCellEditor();
        }
   }

   /**
    * Ensures a real renderer and editor exist, defaulting to a DefaultTreeCellRenderer and a
    * DefaultTreeCellEditor built on it; the editor gets a null renderer when the real renderer is
    * of another type.
    */
   private void initNormalSelection() {
        if(realCellRenderer == null) {
            realCellRenderer = new DefaultTreeCellRenderer();
        }
        if(realCellEditor == null) {
            DefaultTreeCellRenderer renderer =
                    realCellRenderer instanceof DefaultTreeCellRenderer?
                    (DefaultTreeCellRenderer)realCellRenderer: null;
            realCellEditor = new DefaultTreeCellEditor(this, renderer);
        }
    }

  /**
   * Both branches first capture the installed renderer and editor as the real ones unless they are
   * the wrappers, so one set directly with setCellRenderer or setCellEditor is kept. Inheritance
   * mode then installs the wrappers and leaves the JTree model's mode unchanged; any other mode
   * goes to that model and reinstalls the real renderer and editor.
   */
  public void setSelectionMode(int mode) {
        if(mode == INHERITANCE_TREE_SELECTION) {
            selectionMode = mode;
            // Runs before the wrappers are installed below, so they are never null when set.
            initAdvanceSelection();
            if(getCellRenderer() != advanceCellRenderer) {
                realCellRenderer = getCellRenderer();
            }
            if(getCellEditor() != advanceCellEditor) {
                realCellEditor = getCellEditor();
            }
            initNormalSelection();
            setCellRenderer(advanceCellRenderer);
            setCellEditor(advanceCellEditor);
        } else {
            // Reset so getSelectionMode defers to the JTree's model again; the check-state model
            // and its states are kept.
            selectionMode = -1;
            getSelectionModel().setSelectionMode(mode);
            if(getCellRenderer() != advanceCellRenderer) {
                realCellRenderer = getCellRenderer();
            }
            if(getCellEditor() != advanceCellEditor) {
                realCellEditor = getCellEditor();
            }
            initNormalSelection();
            setCellRenderer(realCellRenderer);
            setCellEditor(realCellEditor);
        }
    }

   /**
    * Returns INHERITANCE_TREE_SELECTION while that mode is on, otherwise the JTree selection
    * model's mode.
    */
   public int getSelectionMode() {
        if(selectionMode == INHERITANCE_TREE_SELECTION) {
            return selectionMode;
        }

        return getSelectionModel().getSelectionMode();
    }

   /**
    * In inheritance mode only the check states are cleared; the JTree's row selection stays as it
    * is.
    */
   public void clearSelection() {
        if(getSelectionMode() == INHERITANCE_TREE_SELECTION) {
            advanceSelectionModel.clearSelection();
        } else {
            super.clearSelection();
        }       
    }

   /**
    * In inheritance mode only the check-state model is asked, and its pending entries also make it
    * non-empty.
    */
   public boolean isSelectionEmpty() {
        if(getSelectionMode() == INHERITANCE_TREE_SELECTION) {
            return advanceSelectionModel.isSelectionEmpty();
        }

        return super.isSelectionEmpty();
   }
  /**
   * For INHERITANCE_TREE_SELECTION mode: return all selection paths.
   * @return TreePath[] all selection path, didn't contain pending path
   */
  public TreePath[] getSelection() {
        // Reads the check-state model whenever it exists, even after leaving inheritance mode;
        // before that mode was first set the result is an empty array. Only explicit subtree roots
        // are returned, not their inherited descendants.
        if(advanceSelectionModel != null) {
            return advanceSelectionModel.getSelectionPaths();
        }

        return new TreePath[0];
    }
  /**
   * For INHERITANCE_TREE_SELECTION mode: set selection paths.
   * @param paths Selection paths
   */
  public void setSelection(TreePath[] paths){
        // Does nothing until inheritance mode has been set at least once.
        if(advanceSelectionModel != null) {
            advanceSelectionModel.setSelectionPaths(paths);
        }   
    }

  private static class XBasicTreeUI extends BasicTreeUI {
        private TreePath editingPath;
        private Timer timer;

        protected boolean startEditing(TreePath path, MouseEvent event) {
            if (event!=null && event.getClickCount()==tree.getToggleClickCount()) {
                return false;
            }
            if(event == null) {
                return super.startEditing(path, event);
            }
            if(path != null && path.equals(editingPath)) {
                if(timer.isRunning()) timer.stop();
                editingPath = null;
                return super.startEditing(path, event);
            } else if(editingPath != null) {
                if(timer != null) timer.stop();
                editingPath = null;
                return false;
            }
            if(timer != null && timer.isRunning()) {
                if(timer.isRunning()) {
                    timer.stop();
                    editingPath = null;
                    return super.startEditing(path, event);
                }
                return false;
            } else {
                // Start editing after a delay unless another click arrives first
                timer = new Timer(1200, new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                            startEditing(editingPath, null);
                       }
                });
                timer.setRepeats(false);
                timer.start();
                editingPath = path;
                return false;
            }
        }
    }

  /**
   * Set real cell renderer
   */
  public void setRealCellRenderer(TreeCellRenderer x) {
        // In inheritance mode the wrapper stays installed and uses the new renderer on its next
        // paint; revalidate and repaint make the rows be measured and drawn again.
        realCellRenderer = x;
        if(getSelectionMode() != INHERITANCE_TREE_SELECTION) {
            setCellRenderer(x);
        } else {
            setCellRenderer(advanceCellRenderer);
        }

        revalidate();
        repaint();
    }
  /**
   * Get real cell renderer
   */
  public TreeCellRenderer getRealCellRenderer() {
        return realCellRenderer;
    }
  /**
   * Set real cell editor
   */
  public void setRealCellEditor(TreeCellEditor cellEditor) {
        // In inheritance mode the wrapper editor stays installed and delegates to the new editor
        // on the next edit.
        realCellEditor = cellEditor;
        if(getSelectionMode() != INHERITANCE_TREE_SELECTION) {
            setCellEditor(cellEditor);
        } else {
            setCellEditor(advanceCellEditor);
        }

        revalidate();
        repaint();
    }
  /**
   * Get real cell editor
   */
  public TreeCellEditor getRealCellEditor() {
        return realCellEditor;
    }

  private class SelectionModelListener implements TreeSelectionListener {
        /**
         * Forwards check-state changes to this tree's ChangeListeners, only while inheritance mode
         * is active.
         */
        public void valueChanged(TreeSelectionEvent event) {
            if(XTree.this.getSelectionMode() == INHERITANCE_TREE_SELECTION) {
                fireStateChanged();
            }
        }
  }
  /** 
   * Adds a <code>ChangeListener</code> to the tree.
   *
   * @param l the <code>ChangeListener</code> to add
   * @see #fireStateChanged
   */
  public void addChangeListener(ChangeListener l) {
        // Shares JTree's listenerList, keyed by ChangeListener.class so these entries stay apart
        // from other listener types.
        listenerList.add(ChangeListener.class, l);
  }
  /** Removes a ChangeListener from the tree. */
  public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
  }
  /** Returns an array of all the <code>ChangeListener</code>s added
    * to this XTree with addChangeListener().
    *
    * @return all of the <code>ChangeListener</code>s added or an empty
    *         array if no listeners have been added
    */
  public ChangeListener[] getChangeListeners() {
        return listenerList.getListeners(
            ChangeListener.class);
  }
  /**
   * Runs each <code>ChangeListener</code>'s <code>stateChanged</code> method.
   * <p>
   * @see EventListenerList
   */
  protected void fireStateChanged() {
      // Guaranteed to return a non-null array
      Object[] listeners = listenerList.getListenerList();
      // Process the listeners last to first, notifying
      // those that are interested in this event
      for (int i = listeners.length-2; i>=0; i-=2) {
          // The list holds class and listener pairs, hence the step of two and the i+1 lookup.
          if (listeners[i] == ChangeListener.class) {
              // Lazily create the event:
              if (changeEvent == null)
                  changeEvent = new ChangeEvent(this);
              ((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
          }
      }
  }

  private class AdvanceTreeSelectionListener implements TreeSelectionListener {
        /**
         * Cancels any open edit first, so a check box editor showing the old state is removed
         * before the tree redraws.
         */
        public void valueChanged(TreeSelectionEvent event) {
            TreeModel treeModel = XTree.this.getModel();
            if(treeModel == null) {
                return;
            }

            XTree.this.cancelEditing();
            if(XTree.this.getExpandsSelectedPaths() && XTree.this.advanceSelectionModel != null) {
                TreePath[] paths = XTree.this.advanceSelectionModel.getSelectionPaths();
                if(paths != null) {
                    // Each selected path is made visible unless one of its ancestors is a leaf in
                    // the model, in which case expanding down to it is skipped.
                    for(int counter = paths.length -1; counter >= 0; counter--) {
                        TreePath path = paths[counter].getParentPath();
                        boolean expand = true;
                        while(path != null) {
                            if (treeModel.isLeaf(path.getLastPathComponent())) {
                                expand = false;
                                path = null;
                            }
                            else
                                path = path.getParentPath();
                        }
                        if(expand){
                            XTree.this.makeVisible(paths[counter]);
                        }
                    }
                }
            }

            //force repaint
            XTree.this.repaint();
        }
  } //@AdvanceTreeSelectionListener

  /**
   * Builds each row as a horizontal panel holding the check box followed by the real renderer's
   * component. One panel and one check box are reused for every row, as is usual for Swing
   * renderers.
   */
  private class AdvanceTreeCellRenderer implements TreeCellRenderer {
        private XCheckBox checkBox = new XCheckBox();
        private Container cellContainer;
        private Component rendererComponent;

        public AdvanceTreeCellRenderer() {
            checkBox.setRequestFocusEnabled(false);
            cellContainer = createCellContainer();
            cellContainer.add(checkBox);
        }

        private Container createCellContainer() {
            // The panel forwards tooltip queries to the real component, converting the mouse point
            // into its coordinates, so the real renderer's tooltips still work.
            Container container = new JPanel() {
                public String getToolTipText(MouseEvent event) {
                    if(rendererComponent instanceof JComponent) {
                        MouseEvent e = SwingUtilities.convertMouseEvent(this, event, rendererComponent);
                        return ((JComponent)rendererComponent).getToolTipText(e);
                    }

                    return null;
                }

                // Preferred size is the sum of the child widths and the largest child height, e.g.
                // a check box of 18x18 and a label of 60x16 give 78x18; the tree sizes the row
                // from this.
                public Dimension getPreferredSize() {
                    Dimension d = new Dimension();
                    Component[] a = getComponents();
                    for(int i = 0; i < a.length; i++) {
                        Dimension size = a[i].getPreferredSize();
                        d.width += size.width;
                        d.height = Math.max(d.height, size.height);
                    }

                    return d;
                }
            };
            container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));

            return container;
        }

        /**
         * Maps model state to the check box: pending gives 3, selected directly or by inheritance
         * gives 1, anything else 2. A null path, as for an invalid row, gives 2.
         */
        private void setupCheckBox(TreePath path) {
            if(advanceSelectionModel.isPathPending(path)) {
                checkBox.setSelectState(3);
            } else if(advanceSelectionModel.isPathSelected(path)) {
                checkBox.setSelectState(1);
            } else {
                checkBox.setSelectState(2);
            }
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
               boolean sel, boolean expanded,
               boolean leaf, int row, boolean hasFocus) {
            // Relies on advanceSelectionModel, which setSelectionMode creates before this renderer
            // is installed.
            setupCheckBox(tree.getPathForRow(row));

            //setup component background color.
            Color bgColor = tree.getBackground();
            checkBox.setBackground(bgColor);
            cellContainer.setBackground(bgColor);

            // This local shadows the field; the field changes below only when the real renderer
            // hands back a different component.
            Component rendererComponent = getRealCellRenderer().getTreeCellRendererComponent(tree, value,
                   sel, expanded, leaf, row, hasFocus);
            Component oldComponent = this.rendererComponent;
            if(oldComponent != rendererComponent) {
                if(oldComponent != null) {
                    cellContainer.remove(oldComponent);
                }
                this.rendererComponent = rendererComponent;
            }
            // Adding it on every call keeps it after the check box; Container.add detaches a
            // component from its current parent first, so the panel never holds it twice.
            if(rendererComponent != null) {
                cellContainer.add(rendererComponent);
            }
            return cellContainer;
        }
    }//@AdvanceTreeCellRenderer

  /**
   * Edits run in one of two ways chosen by isCellEditable, which the tree calls before
   * getTreeCellEditorComponent. A click on the check box shows the check box beside a plain
   * rendering of the row; any other trigger shows it beside the real editor. Toggling the box
   * reaches the model through PropertyChangeHandler.
   */
  private class AdvanceTreeCellEditor extends AbstractCellEditor implements TreeCellEditor {
        private Container cellContainer;
        private Component rendererComponent;
        private Component editorComponent;
        private XCheckBox checkBox = new XCheckBox();
        /**
         * Path of the row being edited; PropertyChangeHandler applies check box changes to it.
         */
        private TreePath path;
        /**
         * Set by isCellEditable from the triggering mouse event and read by
         * getTreeCellEditorComponent, stopCellEditing and cancelCellEditing, so it describes the
         * current edit.
         */
        private boolean isInCheckBox;

        public AdvanceTreeCellEditor() {
            checkBox.setRequestFocusEnabled(false);
            checkBox.addPropertyChangeListener(new PropertyChangeHandler());
            cellContainer = createCellContainer();
            cellContainer.add(checkBox);
        }

        private Container createCellContainer() {
            Container container = new JPanel();
            container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));

            return container;
        }

        public Component getTreeCellEditorComponent(JTree tree, Object value,
              boolean isSelected, boolean expanded, boolean leaf, int row){
            //setup component background color.
            Color bgColor = tree.getBackground();
            checkBox.setBackground(bgColor);
            cellContainer.setBackground(bgColor);
            // Stored before setupCheckBox so the property handler already sees this edit's path.
            path = tree.getPathForRow(row);
            if(path != null) {
                setupCheckBox(path);
            }

            //note: component selet state is special state.
            if(!isInCheckBox) {
                // Editor branch: any plain rendering left from a check box edit is removed and the
                // real editor's component is placed after the check box.
                if(rendererComponent != null) {
                    cellContainer.remove(rendererComponent);
                    rendererComponent = null;
                }
                Component editorComponent =
                        getRealCellEditor().getTreeCellEditorComponent(tree, value,isSelected, expanded, leaf, row);
                Component oldEditorComponent = this.editorComponent;
                if(oldEditorComponent != editorComponent) {
                    if(oldEditorComponent != null) {
                        cellContainer.remove(oldEditorComponent);
                    }
                    this.editorComponent = editorComponent;
                }
                if(editorComponent != null) {
                    cellContainer.add(editorComponent);
                }
            } else {
                // Check box branch: the real editor's component is removed and the real renderer
                // draws the row unfocused, so the row text is shown but not editable.
                if(editorComponent != null) {
                    cellContainer.remove(editorComponent);
                    editorComponent = null;
                }
                Component rendererComponent = getRealCellRenderer().getTreeCellRendererComponent(tree, value,
                       isSelected, expanded, leaf, row, false);
                Component oldRendererComponent = this.rendererComponent;
                if(oldRendererComponent != rendererComponent) {
                    if(oldRendererComponent != null) {
                        cellContainer.remove(oldRendererComponent);
                    }
                    this.rendererComponent = rendererComponent;
                }
                if(rendererComponent != null) {
                    cellContainer.add(rendererComponent);
                }
            }

            return cellContainer;
        }

        private void setupCheckBox(TreePath path) {
            if(advanceSelectionModel.isPathPending(path)) {
                checkBox.setSelectState(3);
            } else if(advanceSelectionModel.isPathSelected(path)) {
                checkBox.setSelectState(1);
            } else {
                checkBox.setSelectState(2);
            }
        }

        /**
         * A mouse event on the check box always starts an edit, even if the real editor would
         * refuse, so the box can be toggled; elsewhere the real editor decides. Other events use
         * AbstractCellEditor's default, which accepts every event.
         */
        public boolean isCellEditable(EventObject anEvent) {
            if(anEvent instanceof MouseEvent) {
                int x = ((MouseEvent)anEvent).getX();
                int y = ((MouseEvent)anEvent).getY();
                if(inCheckBox(x, y)) {
                    isInCheckBox = true;
                    return true;
                }
                isInCheckBox = false;
                return getRealCellEditor().isCellEditable(anEvent);
            }

            return super.isCellEditable(anEvent);
        }

        /**
         * Assumes the check box sits at the left of the row's bounds at its preferred size.
         * Example: row bounds at x=40, y=18 and an 18x18 box cover x 40..57, so a click at (50,25)
         * hits it and one at (60,25) does not.
         */
        private boolean inCheckBox(int x, int y) {
            TreePath path = XTree.this.getPathForLocation(x, y);
            if(path!=null) {
                Rectangle rect = XTree.this.getPathBounds(path);
                Rectangle checkBoxRect = checkBox.getBounds();
                Dimension d =  checkBox.getPreferredSize();
                checkBoxRect.x = rect.x;
                checkBoxRect.y = rect.y;
                checkBoxRect.width = d.width;
                checkBoxRect.height = d.height;
                if(checkBoxRect.contains(x, y)) {
                    return true;
                }

                return false;
            }
            return false;
        }

        /**
         * Returning false on a check box click leaves the tree's row selection unchanged while
         * toggling; elsewhere the real editor gets focus and decides.
         */
        public boolean shouldSelectCell(EventObject anEvent) {
            if(anEvent instanceof MouseEvent) {
                int x = ((MouseEvent)anEvent).getX();
                int y = ((MouseEvent)anEvent).getY();

                //NOTE: special handle mouse in check box or not.
                if(inCheckBox(x, y)) {
                    return false;
                } else {
                    if(editorComponent != null) {
                        editorComponent.requestFocus();
                    }
                    return getRealCellEditor().shouldSelectCell(anEvent);
                }
            }

            return super.shouldSelectCell(anEvent);
        }

        /**
         * Always the real editor's value, in either way of editing.
         */
        public Object getCellEditorValue() {
            return getRealCellEditor().getCellEditorValue();
        }

        /**
         * In a check box edit the real editor was never started, so only this editor's listeners
         * are told to stop; the result is that of AbstractCellEditor, which fires editingStopped
         * and returns true.
         */
        public boolean stopCellEditing() {
            if(!isInCheckBox) {
                getRealCellEditor().stopCellEditing();
            }

            return super.stopCellEditing();
        }

        public void cancelCellEditing() {
            if(!isInCheckBox) {
                getRealCellEditor().cancelCellEditing();
            }
            super.cancelCellEditing();
        }

        private TreePath getTreePath() {
            return path;
        }

        /**
         * Turns a check box change into a model call: state 1 adds the edited path, state 2
         * removes it, and any other state is ignored. Because each call is guarded by the current
         * model state, a change that already matches the model, such as one set by setupCheckBox,
         * alters nothing.
         */
        private class PropertyChangeHandler implements PropertyChangeListener {
            public void propertyChange(PropertyChangeEvent e) {
                String property = e.getPropertyName();
                if(property.equals("selectState")) {
                    int state = ((Integer)e.getNewValue()).intValue();
                    TreePath path = getTreePath();

                    if(path != null) {
                        if(state == 1) {
                            if(!advanceSelectionModel.isPathSelected(path)) {
                                advanceSelectionModel.addSelectionPath(path);
                            }
                        } else if(state == 2) {
                            if(advanceSelectionModel.isPathSelected(path) ||
                                   advanceSelectionModel.isPathPending(path)) {
                                advanceSelectionModel.removeSelectionPath(path);
                            }
                        }
                    }
               }
            }
        } //@PropertyChangeHandler

  }//@AdvanceTreeCellEditor

  protected String paramString() {
        return super.paramString();
  }

  /**
   * Creates an AccessibleXTree on first use, which reports the TREE role.
   */
  public AccessibleContext getAccessibleContext() {
      if (accessibleContext == null) {
          accessibleContext = (AccessibleContext) new AccessibleXTree();
      }
      return accessibleContext;
  }
  //==================================================
  // @AccessibleXTree
  //==================================================
  protected class AccessibleXTree extends AccessibleJTree {
      protected AccessibleXTree() {
          super();
      }

      public AccessibleRole getAccessibleRole() {
          return AccessibleRole.TREE;
      }
  } //@AccessibleXTree

  /**
   * AdvanceTreeSelectionModel
   * The XTree inheritance omission tri-state selection model.
   *
   */
  private interface AdvanceTreeSelectionModel {
        public void addSelectionPath(TreePath path);
        public void removeSelectionPath(TreePath path);
        public void addSelectionPaths(TreePath[] paths);
        public void removeSelectionPaths(TreePath[] paths);
        public TreePath[] getSelectionPaths();
        public void setSelectionPaths(TreePath[] paths);
        public boolean isSelectionEmpty();
        public void clearSelection();
        /**
         * Selected includes paths covered by a selected ancestor; pending means only part of the
         * subtree is selected.
         */
        public boolean isPathSelected(TreePath path);
        public boolean isPathPending(TreePath path);

        public void addTreeSelectionListener(TreeSelectionListener x);
        public void removeTreeSelectionListener(TreeSelectionListener x);
  } //@AdvanceTreeSelectionModel

  /**
   * DefaultAdvanceTreeSelectionModel
   */
  private static class DefaultAdvanceTreeSelectionModel
         implements AdvanceTreeSelectionModel {
        private EventListenerList listenerList = new EventListenerList();
        /**
         * Maps a TreePath to TRUE for an explicitly selected subtree root or FALSE for a pending
         * node; a path without an entry takes its state from the nearest ancestor that has one.
         * addSelectionPaths marks every ancestor of a new TRUE entry FALSE and clears entries
         * below it.
         */
        private Map selectionPaths;
        /**
         * Used only to read the tree's model for sibling lookups.
         */
        private JTree tree;

        public DefaultAdvanceTreeSelectionModel(JTree tree) {
            this.tree = tree;
            selectionPaths = new HashMap();
        }

        /**
         * Add a specified path to the selection, do not remove old path.
         */
        public void addSelectionPath(TreePath path) {
            // Wraps the path for addSelectionPaths; null is ignored and fires no event.
            if(path != null) {
            	TreePath[] toAdd = new TreePath[1];
                toAdd[0] = path;
                addSelectionPaths(toAdd);
            }    
        }

        /**
         * Remove a specified path from the selection, do not remove other path.
         */
        public void removeSelectionPath(TreePath path) {
            if(path != null) {
            	TreePath[] rPath = new TreePath[1];
                rPath[0] = path;                    
                removeSelectionPaths(rPath);
            }    
        }

        /**
         * Adds the paths in path to the current selection.
         */
        public void addSelectionPaths(TreePath[] paths) {
            // Paths already selected, directly or through an ancestor, are skipped. For a new path
            // every ancestor is marked pending; then the path rolls up, being replaced by its
            // parent while all its siblings are selected. Finally the entries under the resulting
            // path are dropped and it is stored as TRUE.
            if(paths == null) return;
            
            //I: Add all pending paths.
            Set changePaths = new HashSet();
            for(int i = 0; i < paths.length; i++) {
            	TreePath path = paths[i];

                if(path != null && !isPathSelected(path)) {
                    TreePath parentPath = path.getParentPath();
                    while(parentPath != null) {
                        if(!isPathPending(parentPath)) {
                            addPendingPath(parentPath);
                            changePaths.add(parentPath);
                        }
                        parentPath = parentPath.getParentPath();
                    }

                    // Example with R over A and B, and A over a1 and a2: adding a1 marks A and R
                    // pending and stores a1. Adding a2 then finds a1 selected, climbs to A, stops
                    // because B is not selected, drops A and a1 and stores A; R stays pending.
                    TreePath currentPath = path;
                    parentPath = currentPath.getParentPath();
                    while(parentPath != null && isAllSelectedExceptCurrentPath(currentPath)) {
                        currentPath = parentPath;
                        parentPath = currentPath.getParentPath();
                    } //@while()

                    // TreePath.isDescendant counts a path as its own descendant, so this also
                    // removes a pending mark set above on currentPath.
                    removeAllDescendantPaths(currentPath);
                    addPath(currentPath);
                    changePaths.add(currentPath);
                }
            }

            //Firing selection model changed event.
            TreePath[] hasChangedPaths = (TreePath[])changePaths.toArray(
                new TreePath[changePaths.size()]);
            boolean[] areNew = new boolean[hasChangedPaths.length];
            Arrays.fill(areNew, true);
            TreeSelectionEvent treeSelectionEvent =
               new TreeSelectionEvent(this, hasChangedPaths, areNew,
                  null, null);
            fireValueChanged(treeSelectionEvent);
        }

        /**
         * True when the path has no siblings or every sibling is selected; a root has no parent
         * and so counts as having none.
         */
        private boolean isAllSelectedExceptCurrentPath(TreePath path) {
            TreePath[] siblingPaths = getSiblingPaths(path);
            if(siblingPaths.length == 0 ||
                (siblingPaths.length > 0 && isAllSelected(siblingPaths))) {
                return true;
            }
            return false;
        }

        /**
         * Deselected means neither selected nor pending; a path with no siblings also counts.
         */
        private boolean isAllDeselectedExceptCurrentPath(TreePath path) {
            TreePath[] siblingPaths = getSiblingPaths(path);
            if(siblingPaths.length == 0 ||
                (siblingPaths.length > 0 && isAllDeselected(siblingPaths))) {
                return true;
            }
            return false;
        }

        private void addAllPaths(TreePath[] paths) {
            for(int i=0; i<paths.length; i++) {
                selectionPaths.put(paths[i], Boolean.TRUE);
            }
        }

        private void addPath(TreePath path) {
            selectionPaths.put(path, Boolean.TRUE);
        }

        private void removePath(TreePath path) {
            selectionPaths.remove(path);
        }

        private void removeAllPaths(TreePath[] paths) {
            for(int i=0; i<paths.length; i++) {
                selectionPaths.remove(paths[i]);
            }
        }

        private boolean isAllSelected(TreePath[] paths) {
            for(int i=0; i<paths.length; i++) {
                if(paths[i] != null && !isPathSelected(paths[i])) {
                    return false;
                }
            }
            return true;
        }

        private boolean isAllDeselected(TreePath[] paths) {
            for(int i=0; i<paths.length; i++) {
                if(paths[i] != null &&
                    (isPathSelected(paths[i]) || isPathPending(paths[i]))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Removes the path's own entry and every entry below it, as judged by
         * TreePath.isDescendant; a null path throws.
         */
        private void removeAllDescendantPaths(TreePath path) {
            if(path == null) {
                throw new IllegalArgumentException ("path is null");
            }

            Iterator i = selectionPaths.keySet().iterator();
            while(i.hasNext()) {
                TreePath thePath = (TreePath)i.next();
                if(path.isDescendant(thePath)) {
                    i.remove();
                }
            }
        }

        /**
         * Removes the paths in the specified array from the selection.
         * null or empty values in the array are ignored.
         */
        public void removeSelectionPaths(TreePath[] paths) {
            // Handles only paths that are selected, directly or inherited, or pending. The path's
            // own entry is dropped; a first walk up splits each selected ancestor into its other
            // children stored as TRUE and itself marked pending, until a pending ancestor is met;
            // a second walk up clears ancestors whose other children are all deselected and drops
            // everything under the highest one cleared.
            if(paths == null) return;

            //I:Update inheritance relationship
            Set changePaths = new HashSet();
            for(int i = 0; i < paths.length; i++) {
                TreePath path = paths[i];
                if(path != null &&
                    (isPathSelected(path) || isPathPending(path))) {

                    removePath(path);
                    changePaths.add(path);

                    TreePath currentPath = path;
                    TreePath parentPath = currentPath.getParentPath();
                    // Example: with R pending and A selected, so a1 and a2 inherit, removing a1
                    // stores a2 as TRUE, marks A pending and stops at the pending R.
                    while(parentPath != null) {
                        if(isPathPending(parentPath)) {
                            changePaths.add(parentPath);
                            break;
                        } else if(isPathSelected(parentPath)) {
                            TreePath[] siblingPaths = getSiblingPaths(currentPath);
                            addAllPaths(siblingPaths);
                            addPendingPath(parentPath);
                            changePaths.add(parentPath);
                        }
                        currentPath = parentPath;
                        parentPath = currentPath.getParentPath();
                    }

                    // Example: with R and A pending and only a1 TRUE, removing a1 clears A because
                    // a2 is deselected, then R because B is deselected, leaving the model empty.
                    parentPath = path.getParentPath();
                    while(parentPath != null) {
                        changePaths.add(parentPath);
                        if(!isAllDeselectedExceptCurrentPath(path)) {
                            break;
                        } else {
                            removePath(parentPath);
                            changePaths.add(parentPath);
                            // path is reassigned here, so the descendant removal below starts from
                            // the highest cleared ancestor.
                            path = parentPath;
                            parentPath = path.getParentPath();
                        }
                    }

                    //Remove all descendant paths
                    removeAllDescendantPaths(path);
                    changePaths.add(path);
                }
            }

            //II:Firing selection model changed event.
            TreePath[] hasChangedPaths = (TreePath[])changePaths.toArray(
                    new TreePath[changePaths.size()]);
            boolean[] areNew = new boolean[hasChangedPaths.length];
            Arrays.fill(areNew, false);
            TreeSelectionEvent treeSelectionEvent =
               new TreeSelectionEvent(this, hasChangedPaths, areNew,
                  null, null);
            fireValueChanged(treeSelectionEvent);
        }

        /**
         * Return all selection paths, didn't contain pending path.
         *
         */
        public TreePath[] getSelectionPaths() {            
            if(selectionPaths.size() == 0) {
                return new TreePath[0];
            }

            Set paths = new HashSet();
            Iterator i = selectionPaths.keySet().iterator();
            while(i.hasNext()) {
                TreePath path = (TreePath)i.next();
                if(isPathSelected(path)) {
                    paths.add(path);
                }
            }

            return (TreePath[])paths.toArray(
                   new TreePath[paths.size()]);      
        }

        private TreePath getTopSelectedTreePath(TreePath path) {
            if(path != null) {
                TreePath parentPath = path.getParentPath();
                if(parentPath != null) {
                    if(isPathSelected(parentPath)) {
                        return getTopSelectedTreePath(parentPath);
                    } else {
                        return path;
                    }
                } else {
                    return path;
                }
            }

            return null;
        }

        /**
         * Arrays.equals compares in order, so the same paths in another order still clear and
         * re-add. Replacing fires two events, one for clearing and one for adding; a null array
         * clears the selection and fires only the first.
         */
        public void setSelectionPaths(TreePath[] paths) {
            TreePath[] oldPaths = getSelectionPaths();
            if(Arrays.equals(oldPaths, paths)) {
                return;
            }

            clearSelection();
            addSelectionPaths(paths);
        }

        public TreePath[] getPendingPaths() {
            if(selectionPaths.size() == 0) {
                return new TreePath[0];
            }

            List list = new ArrayList();
            Iterator i = selectionPaths.keySet().iterator();
            while(i.hasNext()) {
                TreePath path = (TreePath)i.next();
                if(isPathPending(path)) {
                    list.add(path);
                }
            }

            return (TreePath[])list.toArray(new TreePath[list.size()]);
        }

        /**
         * Stores FALSE, replacing a TRUE entry if there is one, as removeSelectionPaths needs when
         * it splits a selected ancestor.
         */
        private void addPendingPath(TreePath path) {
            if(path != null) {
                if(isPathPending(path)) {
                    return;
                }

                selectionPaths.put(path, Boolean.FALSE);
            }
        }

        private void removePendingPath(TreePath path) {
            if(path != null) {
                if(!isPathPending(path)) {
                    return;
                }

                selectionPaths.remove(path);
            }
        }

        /**
         * A path's own entry decides: TRUE is selected, FALSE (pending) is not. Without an entry
         * the answer is inherited from the nearest ancestor that has one, recursing up to the
         * root. Example: with A TRUE, A/a1/x is selected; with A FALSE and nothing below, it is
         * not.
         */
        public boolean isPathSelected(TreePath path) {
            if(path == null) return false;

            TreePath parentPath = path.getParentPath();
            Boolean bool = (Boolean)selectionPaths.get(path);
            if(bool != null) {
                if(bool.equals(Boolean.TRUE)) {
                    return true;
                } else {
                    return false;
                }
            } else if(parentPath != null) {
                return isPathSelected(parentPath);
            }

            return false;
        }

        /**
         * Only a path's own FALSE entry counts; pending is never inherited from an ancestor.
         */
        public boolean isPathPending(TreePath path) {
            if(path != null) {
                Boolean bool = (Boolean)selectionPaths.get(path);
                if(bool != null && bool.equals(Boolean.FALSE)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns true if the selection is currently empty.
         *
         */
        public boolean isSelectionEmpty() {
            return selectionPaths.isEmpty();
        }

        /**
         * Empties the current selection.
         */
        public void clearSelection() {
        	// Snapshots every key, selected and pending, before clearing, so the event can list
        	// them as removed; an event is fired even when nothing was stored.
        	TreePath[] hasChangedPaths = (TreePath[])selectionPaths.keySet().toArray(
                    new TreePath[selectionPaths.size()]);

            selectionPaths.clear();

            boolean[] areNew = new boolean[hasChangedPaths.length];
            Arrays.fill(areNew, false);
            TreeSelectionEvent treeSelectionEvent =
               new TreeSelectionEvent(this, hasChangedPaths, areNew,
                  null, null);
            fireValueChanged(treeSelectionEvent);
        }

        /**
         * Walks the model from the path's first component, at each level matching the next
         * component among the parent's children by equals or both null, and returns the node
         * object the model itself supplied. With no model the result is null.
         */
        private Object getNodeValue(TreePath path) {
            TreeModel model = tree.getModel();
            if(model != null) {
                Object[] objs = path.getPath();
                if(objs.length < 1) {
                    throw new IllegalArgumentException("invalid tree path: "+path);
                }

                // The first component is used as the starting node without being checked against
                // the model's root.
                Object parentNode = objs[0];
                int count = objs.length;
                for(int i = 1; i < count; i++) {
                    Object childNode = objs[i];
                    int jcount = model.getChildCount(parentNode);
                    for(int j = 0; j < jcount; j++) {
                        Object tempNode = model.getChild(parentNode, j);

                        if(childNode != null && tempNode != null &&
                            tempNode.equals(childNode)) {
                            parentNode = tempNode;
                            break;
                        } else if(childNode == null && tempNode == null) {
                            parentNode = tempNode;
                            break;
                        }
                    } //@for(j < jcount)
                } //@for(i < count)
                return parentNode;
            }

            return null;
        }

       /**
        * Lists paths to the parent's other children, leaving out path by TreePath.equals; a root
        * path or a missing model gives an empty array. Example: for R/A, where R has children A
        * and B, the result is R/B alone.
        */
       private TreePath[] getSiblingPaths(TreePath path) {
            TreeModel model = tree.getModel();
            if(model != null) {
                TreePath parentPath = getParentPath(path);
                if(parentPath != null) {
                    Object parentNode = getNodeValue(parentPath);
                    List list = new ArrayList();
                    int count = model.getChildCount(parentNode);
                    for(int i = 0; i < count; i++) {
                        TreePath childPath = parentPath.pathByAddingChild(
                                model.getChild(parentNode, i));
                        if(!childPath.equals(path)) {
                            list.add(childPath);
                        }
                    }
                    return (TreePath[])list.toArray(new TreePath[list.size()]);
                }
            }

            return new TreePath[0];

        }

        private TreePath[] getChildPaths(TreePath path) {
            TreeModel model = tree.getModel();
            if(model != null) {
                TreePath parentPath = getParentPath(path);
                if(parentPath != null) {
                    Object parentNode = getNodeValue(parentPath);
                    List list = new ArrayList();
                    int count = model.getChildCount(parentNode);
                    for(int i = 0; i < count; i++) {
                        parentPath.pathByAddingChild(model
                                .getChild(parentNode, i));
                    }
                    return (TreePath[])list.toArray(new TreePath[list.size()]);
                }
            }

            return new TreePath[0];

        }

        private TreePath getParentPath(TreePath path) {
            return path.getParentPath();
        }

        public void addTreeSelectionListener(TreeSelectionListener x) {
            listenerList.add(TreeSelectionListener.class, x);
        }

        public void removeTreeSelectionListener(TreeSelectionListener x ) {
            listenerList.remove(TreeSelectionListener.class, x);
        }

        public TreeSelectionListener[] getTreeSelectionListeners() {
            return listenerList.getListeners(
                       TreeSelectionListener.class);
        }

        /**
         * Listeners run last-added first, which sets the order described in initAdvanceSelection.
         */
        protected void fireValueChanged( TreeSelectionEvent e ) {
            // Guaranteed to return a non-null array
            Object[] listeners = listenerList.getListenerList();
            // Process the listeners last to first, notifying
            // those that are interested in this event
            for(int i = listeners.length-2; i >= 0; i -= 2 ) {
                if(listeners[i]==TreeSelectionListener.class ) {
                    ((TreeSelectionListener)listeners[i+1]).valueChanged(e);
                }
            }
        }
    } //@DefaultAdvanceTreeSelectionModel

}
