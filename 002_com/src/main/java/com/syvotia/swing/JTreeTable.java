package com.syvotia.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>JTreeTable provides a JTable which contains a JTree
 * in one of its columns.  The JTree is synchronized
 * with the JTable contents, so that selection and expansion 
 * of the JTree's nodes will be synchronized with selection
 * of the JTable's rows.</p>
 */
public class JTreeTable extends JTable
    implements MouseListener, ChangeListener, TreeSelectionListener
{
    /**
     * <p>Constructor which creates a JTreeTable using ModelHelper
     * to provide values for non-TreeNode columns, specifying the
     * number of columns in the table including the TreeNode column. 
     * The TreeNode column will be column 0.</p>
     * @param tree JTree whose expansions and selections will be 
     * synchronized with this JTable's selection.
     * @param helper provides data for the model's non-TreeNode 
     * columns.
     * @param columnCount number of columns in the table, including
     * the TreeNode column, which will be column 0.
     */
    public JTreeTable(JTree tree, ModelHelper helper, int columnCount)
    {
        this(tree, helper, columnCount, 0);
    }

    /**
     * <p>Constructor which creates a JTreeTable using ModelHelper
     * to provide values for non-TreeNode columns, specifying the
     * number of columns in the table, and specifying which column
     * in the table contains TreeNodes.</p>
     * @param tree JTree to place in this JTreeTable.
     * @param helper provides data for non-TreeNode column data.
     * @param columnCount number of columns in the JTreeTable.
     * @param treeColumnIndex index of the column which will contain the TreeNodes.
     */
    public JTreeTable(JTree tree, ModelHelper helper, int columnCount, int treeColumnIndex)
    {
        super(new TreeTableModel(tree, helper, columnCount, treeColumnIndex));
        TreeTableModel model = (TreeTableModel)getModel();
        // The tree becomes a child of the table so it can be painted and receive dispatched
        // events; reshape keeps it at x = -10000 so it never shows as a component of its own.
        add(model.getTree());
        // Tree row i is painted in, and takes the events of, table row i, so both use the table's
        // row height (a tree's renderer may ask for taller rows).
        model.getTree().setRowHeight(getRowHeight());
        // This renderer is only picked up when the model reports TreeNode.class for the tree
        // column, which happens only while the tree's root is a TreeNode.
        setDefaultRenderer(TreeNode.class, new TreeNodeCellRenderer(model.getTree()));
        addMouseListener(this);
        // Tree selection changes, including those made from the table in
        // valueChanged(ListSelectionEvent), come back here to repaint the changed tree cells.
        model.getTree().getSelectionModel().addTreeSelectionListener(this);
        if (model.getTree() instanceof XTree)
        {
            XTree xTree = (XTree)model.getTree();
            xTree.addChangeListener(this);
        }
    }

    /**
     * <p>Reshapes this table and keeps the JTree positioned outside
     * the visible area, with the width of the tree column.</p>
     * @param x x-coordinate of the JTreeTable's upper left corner.
     * @param y y-coordinate of the JTreeTable's upper left corner.
     * @param w width of the JTreeTable.
     * @param h height of the JTreeTable.
     */
    public void reshape(int x, int y, int w, int h)
    {
        super.reshape(x, y, w, h);
        if (getModel() instanceof TreeTableModel)
        {
            TreeTableModel model = (TreeTableModel)getModel();
            // The tree's width follows the tree column's width so its rows paint to the cell's
            // size. Its y stays 0, so tree row i lines up with table row i only while both use the
            // same row height.
            model.getTree().setBounds(
                -10000, 
                0, 
                getCellRect(0, model.getTreeColumnIndex(), false).width, 
                5000);
        }
    }

    /**
     * <p>Returns the JTree in this JTreeTable.</p>
     * @return the JTree, or null if the model is not a TreeTableModel
     */
    public JTree getTree()
    {
        JTree result = null;
        if (getModel() instanceof TreeTableModel)
        {
            TreeTableModel model = (TreeTableModel)getModel();
            result = model.getTree();
        }
        return result;
    }

    /**
     * <p>Translates MouseEvents in this JTreeTable coordinates
     * into corresponding MouseEvents in the JTree's 
     * coordinates.&nbsp;  The MouseEvents are then relayed
     * to the JTree.</p>
     * @param event the mouse event to forward.
     */
    private void forwardToTree(MouseEvent event)
    {
        JTree tree = getTree();
        if (tree != null)
        {
            // The tree sits at x = -10000 inside the table, so convertMouseEvent adds 10000.
            // Shifting the converted copy back by that and by the x of the tree column, wherever it
            // has been dragged, gives the tree the x within its cell; the passed event, which later
            // listeners see, is left as is.
            MouseEvent treeEvent = SwingUtilities.convertMouseEvent(this, event, tree);
            treeEvent.translatePoint(-10000 - getCellRect(0, convertColumnIndexToView(((TreeTableModel)getModel()).getTreeColumnIndex()), false).x, 0);
            tree.dispatchEvent(treeEvent);
        }
    }

    /**
     * <p>Redirects MouseEvents from this JTreeTable to the
     * JTree it contains.</p>
     */
    public void mouseClicked(MouseEvent e)
    {
        forwardToTree(e);
    }
    /**
     * <p>Redirects MouseEvents from this JTreeTable to the
     * JTree it contains.</p>
     */
    public void mousePressed(MouseEvent e)
    {
        forwardToTree(e);
    }
    /**
     * <p>Redirects MouseEvents from this JTreeTable to the
     * JTree it contains.</p>
     */
    public void mouseReleased(MouseEvent e)
    {
        forwardToTree(e);
    }
    /**
     * <p>Redirects MouseEvents from this JTreeTable to the
     * JTree it contains.</p>
     */
    public void mouseEntered(MouseEvent e)
    {
        forwardToTree(e);
    }
    /**
     * <p>Redirects MouseEvents from this JTreeTable to the
     * JTree it contains.</p>
     */
    public void mouseExited(MouseEvent e)
    {
        forwardToTree(e);
    }


    /**
     * <p>Overridden to do the following:<ol>
     *     <li>call super's valueChanged.</li>
     *     <li>force the selection in the tree to match that in the table.</li>
     * </ol></p>
     */
    public void valueChanged(ListSelectionEvent e)
    {
        super.valueChanged(e);
        // Only the final event of a drag is copied to the tree, so the tree selection is not
        // rebuilt on every intermediate step.
        if (!e.getValueIsAdjusting())
        {
            JTree tree = getTree();
            // First and last index are inclusive and only bound the changed range. Each row in it
            // is re-read from the table's selection model, and table row i is taken as tree row i.
            for (int i = e.getFirstIndex(), max = e.getLastIndex(); i <= max; i++)
            {
                if (getSelectionModel().isSelectedIndex(i))
                    tree.addSelectionRow(i);
                else
                    tree.removeSelectionRow(i);
            }
        }
    }


    /**
     * Repaints all tree nodes along old and new selection paths. 
     */
    public void valueChanged(TreeSelectionEvent e)
    {
        // getCellRect below needs at least one row and one column.
        if (getRowCount() <= 0 || getColumnCount() <= 0)
            return;

        TreeTableModel model = null;
        if (getModel() instanceof TreeTableModel)
        {
            model = (TreeTableModel)getModel();
        }
        Rectangle firstCell = getCellRect(0, model.getTreeColumnIndex(), false);

        JTree tree = getTree();
        // get the bounds of all changed tree nodes
        List paths = new ArrayList(Arrays.asList(e.getPaths()));
        // The old and new lead paths are added so the lead row's focus indication is repainted
        // too. Any path without bounds is skipped by the check below.
        paths.add(e.getOldLeadSelectionPath());
        paths.add(e.getNewLeadSelectionPath());
        Rectangle bounds, totalBounds = null;
        for (Iterator iterator = paths.iterator(); iterator.hasNext(); )
        {
            TreePath path = (TreePath)iterator.next();
            if ((bounds = tree.getPathBounds(path)) != null)
            {
                // The node's label bounds are widened to the whole cell so the full cell is
                // repainted. The y from the tree is kept and matches the table row because both
                // share one row height.
                bounds.width = firstCell.width;
                bounds.height = firstCell.height;
                totalBounds = (totalBounds == null) 
                    ? bounds : totalBounds.union(bounds);
            }
        }

        // map bounds of changed tree nodes into our column/row space
        if (totalBounds != null)
        {
            // The union spans every changed row. For example, rows 2 and 5 at height 16 give y =
            // 32 and height = 80 - 32 + 16 = 64, which is rows 2 to 5, shifted to the tree
            // column's x.
            totalBounds.x = firstCell.x;
            repaint(totalBounds);
        }
    }

    /**
     * Called when the state of an XTree changes.
     */
    public void stateChanged(ChangeEvent e)
    {
        // repaint the whole table only when the XTree uses selection mode 6
        JTree tree = getTree();
        if (tree instanceof XTree)
        {
            XTree xTree = (XTree)tree;
            int selectionMode = xTree.getSelectionMode();
            if (selectionMode == 6)
                repaint();
        }
    }

    /**
     * <p>Renders a TreeNode as a cell in a table by painting the
     * corresponding row of the JTree.</p>
     */
    class TreeNodeCellRenderer extends JLabel implements TableCellRenderer
    {
        private int row;
        private JTree tree;

        /**
         * <p>Creates a TreeNodeCellRenderer which paints rows of the
         * specified JTree.</p>
         * @param tree JTree to be painted.
         */
        public TreeNodeCellRenderer(JTree tree) 
        {
            this.tree = tree;
        }

        /**
         * <p>Doesn't use any of the information passed to it
         * except the row index; merely remembers the row index, and
         * returns a reference to itself, to serve as the renderer.</p>
         * @param table ignored.
         * @param value ignored.
         * @param isSelected ignored.
         * @param hasFocus ignored.
         * @param row index of the row containing the cell.
         * @param column ignored.
         * @return this renderer.
         */
        public Component getTableCellRendererComponent(
            JTable table, 
            Object value, 
            boolean isSelected, 
            boolean hasFocus, 
            int row, 
            int column)
        {
            // One instance serves every cell. The stored row is valid only between this call and
            // the paint that follows it.
            this.row = row;
            // Selection and focus arguments are ignored, so the cell shows whatever selection the
            // tree itself paints.
            return this;
        }

        /**
         * <p>Paints the JTree onto the supplied Graphics instance,
         * shifted by the row bounds so that the remembered row
         * appears in this cell.</p>
         * @param g Graphics instance to draw upon.
         */
        protected void paintComponent(Graphics g)
        {
            // The tree is shifted up so the remembered row's top lands at the cell's y = 0, and
            // the cell's clip leaves only that row visible. For example, row 3 at height 18 gives
            // a shift of -54.
            g.translate(0, -tree.getRowBounds(row).y);
            tree.paint(g);
        }
    }

    /**
     * <p>Table model which presents the rows of a JTree, with the
     * data of the other columns supplied by a ModelHelper.</p>
     */
    static class TreeTableModel extends AbstractTableModel
        implements PropertyChangeListener, TreeExpansionListener, TreeWillExpandListener
    {
        private JTree tree;
        private int collapsingRowCount;
        private ModelHelper helper;
        private int columnCount;
        private int treeColumnIndex;

        /**
         * <p>Creates a TreeTableModel, specifying a JTree to use and a
         * ModelHelper to retrieve and record information about the
         * non-TreeNode columns in the table.</p>
         * @param tree JTree to use.
         * @param helper provides data for rows.
         * @param columnCount number of columns to show.
         * @param treeColumnIndex index of the column which will represent the TreeNode.
         */
        public TreeTableModel(JTree tree, ModelHelper helper, int columnCount, int treeColumnIndex)
        {
            this.tree = tree;
            this.helper = helper;
            this.columnCount = columnCount;
            this.treeColumnIndex = treeColumnIndex;
            // Expansion events are turned into row insert and delete events, because the table's
            // row count is the tree's visible row count.
            this.tree.addTreeExpansionListener(this);
            this.tree.addTreeWillExpandListener(this);
            this.tree.addPropertyChangeListener(this);
        }

        /**
         * Getter for the tree property.
         */
        public JTree getTree()
        {
            return tree;
        }
        /**
         * Getter for the index of the column in which the tree appears.
         */
        public int getTreeColumnIndex()
        {
            return treeColumnIndex;
        }

        /**
         * <p>Implemented to return the same number as the
         * JTree's getRowCount.</p>
         * @return the same number as the JTree's getRowCount.
         */
        public int getRowCount()
        {
            return tree.getRowCount();
        }

        /**
         * <p>Returns the number of columns.&nbsp;  This is the
         * number specified when the constructor was called.
         * @return number of columns.
         */
        public int getColumnCount()
        {
            return columnCount;
        }

        /**
         * <p>Returns the node for the tree column, otherwise the
         * value supplied by the ModelHelper.</p>
         * @param rowIndex index of the row whose data is requested.
         * @param columnIndex index of the column whose data is requested.
         * @return requested row x column data.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // The node is null for a row the tree cannot resolve, and the helper then receives
            // null.
            Object result, node = getNodeForRow(rowIndex);
            if (columnIndex == treeColumnIndex)
                result = node;
            else
                result = helper.getValueAt(node, rowIndex, columnIndex);
            return result;
        }

        /**
         * <p>Returns a Class corresponding to the requested column.&nbsp;
         * For the tree column, TreeNode is returned if the tree's root
         * is a TreeNode.&nbsp;  Otherwise, the class is determined 
         * from the ModelHelper passed to the constructor.  If the ModelHelper
         * is unable to determine the class, super's class is returned.</p>
         * @return a Class corresponding to the requested column.
         */
        public Class<?> getColumnClass(int columnIndex)
        {
            Class result = null;

            if ((columnIndex == treeColumnIndex))
            {
                // The tree column reports TreeNode.class only for a TreeNode root. Otherwise it
                // falls back to the helper or super, and the tree renderer is not used.
                Object root = tree.getModel().getRoot();
                if (root instanceof TreeNode)
                    result = TreeNode.class;
            }
            if (result == null)
                result = helper.getColumnClass(columnIndex);

            return (result != null) ? result : super.getColumnClass(columnIndex);
        }

        /**
         * <p>Returns the name of the column whose index is specified.&nbsp;
         * The name is provided by the ModelHelper passed to the constructor.
         * If the ModelHelper cannot supply a name, super's name is returned.</p>
         * @param column index of column whose name is requested.
         * @return name for the specified column.
         */
        public String getColumnName(int column)
        {
            // The helper is asked for every column, including the tree column.
            String result = helper.getColumnName(column);
            return (result != null) ? result : super.getColumnName(column);
        }

        /**
         * <p>Determines whether a cell may be edited, as answered by the
         * ModelHelper passed to the constructor; if it answers null,
         * super's answer is used.</p>
         * @param rowIndex index of the row being accessed.
         * @param columnIndex index of the column being accessed.
         * @return true if the specified cell is editable, false otherwise.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            Boolean result = helper.getCellEditable(getNodeForRow(rowIndex), rowIndex, columnIndex);
            // Super answers false for every cell when the helper returns null.
            return (result != null) ? result.booleanValue() : super.isCellEditable(rowIndex, columnIndex);
        }

        /**
         * <p>Modifies the model as a result of the specified row and column being edited.</p>
         * @param aValue new value of specified node.
         * @param rowIndex index of edited row.
         * @param columnIndex index of edited column.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            helper.setValueAt(aValue, getNodeForRow(rowIndex), rowIndex, columnIndex);
        }

        /**
         * <p>Retrieves the node shown in the given row of the JTree.</p>
         * @param row index of the row containing the requested node.
         * @return the node in the requested row, or null if it can't
         * be retrieved.
         */
        private Object getNodeForRow(int row)
        {
            Object result = null;
            TreePath path = tree.getPathForRow(row);
            if (path != null)
                result = path.getLastPathComponent(); 
            return result;
        }

        /**
         * Called when a node has been expanded.
         */
        public void treeExpanded(TreeExpansionEvent event)
        {
            TreePath path = event.getPath();
            // The expanded node stays at its own row, and every row now shown below it follows: its
            // children and those of a child left expanded. For example, a node at row 4 with 3
            // children, one of them expanded with 2 children, reports rows 5 to 9 as inserted.
            int index = tree.getRowForPath(path);
            fireTableRowsInserted(
                index + 1, 
                index + getShownDescendantCount(path));
        }
        /**
         * Counts the rows shown below the given node's own row that belong to its subtree. The
         * tree's UI hears of an expansion before any other listener, so they are laid out here.
         */
        private int getShownDescendantCount(TreePath path)
        {
            int index = tree.getRowForPath(path), last = index;
            while (last + 1 < tree.getRowCount() && path.isDescendant(tree.getPathForRow(last + 1)))
                last++;
            return last - index;
        }
        /**
         * Called before a node is expanded.
         */
        public void treeWillExpand(TreeExpansionEvent event)
        {
        }
        /**
         * Called before a node is collapsed, while the rows it hides are still shown.
         */
        public void treeWillCollapse(TreeExpansionEvent event)
        {
            collapsingRowCount = getShownDescendantCount(event.getPath());
        }
        /**
         * Called when a node has been collapsed.
         */
        public void treeCollapsed(TreeExpansionEvent event)
        {
            TreePath path = event.getPath();
            // After a collapse the node is still visible, so its row is still valid, and the rows
            // counted below it just before the collapse are reported as deleted. An empty node
            // hid no row, and an empty range would still remove two rows from the selection.
            int index = tree.getRowForPath(path);
            if (collapsingRowCount > 0)
                fireTableRowsDeleted(
                    index + 1, 
                    index + collapsingRowCount);
        }
        /**
         * <p>Called when a property of the JTree changes; when its
         * model is replaced, the table data is reported as changed.</p>
         */
        public void propertyChange(java.beans.PropertyChangeEvent evt)
        {
            String propertyName = evt.getPropertyName();
            // Replacing the tree model can change every row, so the whole table is refreshed
            // instead of single rows.
            if (propertyName == "model")
                this.fireTableDataChanged();
        }
    }
    /**
     * <p>Provides the data of the non-tree columns to the
     * table model.</p>
     */
    public interface ModelHelper
    {
        /**
         * <p>Returns data corresponding to a specific row and column.</p>
         * @param node node shown in the row.
         * @param rowIndex index of the row being accessed.
         * @param columnIndex index of the column being accessed.
         * @return data corresponding to the specified row and column.
         */
        Object getValueAt(Object node, int rowIndex, int columnIndex);

        /**
         * <p>Provides the column class for the specified column.
         * May return null if the specified column 
         * cannot supply one.</p>
         * @param columnIndex index of column whose class is desired.
         * @return that index' displayable class, or null.
         */
        Class getColumnClass(int columnIndex);

        /**
         * <p>Provides the name for the specified column.&nbsp;
         * May return null if the specified column cannot supply one.</p>
         * @param columnIndex index of column whose name is desired.
         * @return that column's displayable name, or null.
         */
        String getColumnName(int columnIndex);

        /**
         * <p>Answers whether the specified row and column pair
         * is editable.</p>
         * @param node node shown in the row.
         * @param rowIndex row index of the row being accessed.
         * @param columnIndex column index of the column being accessed.
         * @return whether the cell is editable, or null to let
         * the table model's super-implementation decide.
         */
        Boolean getCellEditable(Object node, int rowIndex, int columnIndex);


        /**
         * Called when a cell of the edited row is changed.
         * @param aValue the new data.
         * @param node node shown in the edited row.
         * @param rowIndex row in which the replacement value is being set.
         * @param columnIndex column in which the replacement value is being set.
         */
        void setValueAt(Object aValue, Object node, int rowIndex, int columnIndex);
    }
}
