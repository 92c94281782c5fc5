package com.syvotia.swing.plaf.basic;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.model.DefaultColumnSorter;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.util.logging.Logger;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {
    private final static Logger logger = SwingUtils.getLogger();
    
    JDataGrid grid;
    
    private Handler handler;

    private DragDropHandler dragDropHandler;
    private DropTarget dropTarget;

    private Stroke dashedStrokeOffset;

    private HeaderCellRenderer headerCellRenderer;

 
    static class DefaultFillHandler implements FillHandler {
       
        private JDataGrid dataGrid;

        /**
         * Null-safe equality: two nulls are equal, and null never equals a non-null value.
         */
        private static boolean objectsEqual(Object a, Object b) {
            if( a == null ) {
                return( b == null );
            }
            else {
                return( a.equals( b ) );
            }
        }
    }

    interface FillHandler {
        /**
         * Sets the data grid the handler works on.
         *
         * @param dataGrid the data grid
         */
        public void setDataGrid(JDataGrid dataGrid);

        /**
         * Fills the model from the lead cell up to the end cell.
         *
         * @param model        the model to fill
         * @param leadCell     the lead cell
         * @param endCell      the cell up to which the fill gets applied
         */
        public void fill(TableModel model, Cell leadCell, Cell endCell);

        /**
         * Sets whether only the cell values are filled.
         *
         * @param fillCellValueOnly whether only the cell values are filled
         */
        public void setFillCellValueOnly(boolean fillCellValueOnly);
    }
    

    static class DefaultTableHeader extends JTableHeader
                                                  implements MouseInputListener {
        
        public DefaultTableHeader() {
            this( null );
        }

        public DefaultTableHeader( TableColumnModel cm ) {
            super( cm );
            // With focus requests disabled, mousePressed never requests focus for this header.
            setRequestFocusEnabled( false );
            addMouseListener( this );
            addMouseMotionListener( this );
        }

        // keep only this header's own mouse listeners
        public void updateUI() {
            // super.updateUI() lets the look and feel install its own header mouse listeners.
            // Removing every listener but this one keeps resizing, dragging and sorting handled
            // only here. The JTableHeader constructor already calls updateUI, so the constructor
            // adds this header's listeners afterwards.
            super.updateUI();
            MouseMotionListener[] mm = getListeners( MouseMotionListener.class );
            for( int i = 0, end = mm.length; i < end; i++ ) {
                if( mm[i] != this )
                    removeMouseMotionListener( mm[i] );
            }
            MouseListener[] ml = getListeners( MouseListener.class );
            for( int i = 0, end = ml.length; i < end; i++ ) {
                if( ml[i] != this )
                    removeMouseListener( ml[i] );
            }
        }

        /**
         * Returns null when the table is not a JDataGrid. The header then paints unzoomed and
         * unfrozen.
         */
        private JDataGrid getDataGrid() {
            if( getTable() instanceof JDataGrid )
                return ((JDataGrid)getTable());
            return null;
        }

        protected void paintComponent( Graphics g ) {
            JDataGrid dg = getDataGrid();
            if( dg == null ) {
                paintScaled( g );
                return;
            }

            int fc = dg.getFreezeColumn();
            int cc = dg.getColumnCount();
            // With a freeze column fc in 1..cc-1 the header is painted in two strips: the columns
            // before fc are pinned to the left edge of the visible area and the rest scroll
            // normally. For example, with column fc starting at x=150 and the visible area at
            // x=400 with width 600, the pinned strip covers 400..550 and the scrolling strip
            // covers 550..1000.
            if( fc > 0 && fc <= cc-1 ) {
                Rectangle r = getHeaderRect( fc );
                Rectangle rr = getVisibleRect();
                Graphics2D g2d = (Graphics2D)g;
                AffineTransform savedTransform = g2d.getTransform();
                Rectangle clip = g.getClipBounds();
                Rectangle r1 = new Rectangle( rr.x, rr.y, r.x, rr.height );
                g.clipRect( r1.x, r1.y, r1.width, r1.height );
                // Shifting the origin by the visible x paints column 0 at the left edge of the
                // visible area instead of its scrolled-away position.
                g.translate( r1.x, r1.y );
                paintScaled( g );
                // The transform and clip must be restored before the second strip, or it would be
                // painted shifted and clipped to the pinned strip.
                g2d.setTransform( savedTransform );
                g.setClip( clip );

                Rectangle r2 = new Rectangle( rr.x+r.x, rr.y, rr.width-r.x, rr.height );
                savedTransform = g2d.getTransform();
                clip = g.getClipBounds();
                g.clipRect( r2.x, r2.y, r2.width, r2.height );
                paintScaled( g );
                g2d.setTransform( savedTransform );
                g.setClip( clip );
            }
            else {
                paintScaled( g );
            }
        }

        private void paintScaled( Graphics g ) {
            Graphics2D g2d = (Graphics2D)g;
            AffineTransform savedTransform = g2d.getTransform();
            try {
                JDataGrid dg = getDataGrid();
                if( dg != null ) {
                    double zoomFactor = dg.getZoomFactor();
                    // A zoom factor of 1 or less than or equal to 0 leaves painting unscaled.
                    if( zoomFactor > 0 && zoomFactor != 1.0 ) {
                        Graphics2D scalingGraphics = (Graphics2D)g;
                        scalingGraphics.scale( zoomFactor, 1.0 );
                    }
                }
                super.paintComponent( g );
            }
            finally {
                // The transform is restored in finally, so the caller's graphics is not left
                // scaled even if painting throws.
                g2d.setTransform( savedTransform );
            }
        }

        private void scaleSize( Dimension d ) {
            JDataGrid dg = getDataGrid();
            if( dg == null )
                return;
            double zoomFactor = dg.getZoomFactor();
            if( zoomFactor > 0 && zoomFactor != 1.0 ) {
                d.width = (int)(d.width * zoomFactor);
                d.height = (int)(d.height * zoomFactor);
            }
        }

        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            JDataGrid dg = getDataGrid();
            if( dg != null ) {
                int hh = dg.getColumnHeaderHeight();
                // -1 means no explicit header height. Any explicit height is still zoomed below.
                if( hh != -1 )
                    dim.height = hh;
            }
            scaleSize( dim );
            return dim;
        }

        public Dimension getMinimumSize() {
            Dimension dim = super.getMinimumSize();
            scaleSize( dim );
            return dim;
        }

        public Dimension getMaximumSize() {
            Dimension dim = super.getMaximumSize();
            scaleSize( dim );
            return dim;
        }

        private void translateEvent( MouseEvent e ) {
            // translate the event for the frozen columns to scroll properly
            JDataGrid dg = getDataGrid();
            if( dg != null ) {
                int fc = dg.getFreezeColumn();
                int cc = dg.getColumnCount();
                if( fc > 0 && fc <= cc-1 ) {
                    Rectangle r = getHeaderRect( fc );
                    Rectangle rr = getVisibleRect();
                    Rectangle r1 = new Rectangle( rr.x, rr.y, r.x, rr.height );
                    // This mirrors the pinned painting: a point inside the pinned strip is shifted
                    // left by the visible x so it hits the pinned column drawn there. For example,
                    // with the visible area at x=400, a click at x=450 becomes x=50.
                    if( r1.contains( e.getX(), e.getY() ) )
                        e.translatePoint( -rr.x, 0 );
                }
            }

            // compensate for zoom
            dg = getDataGrid();
            if( dg != null ) {
                double zoomFactor = dg.getZoomFactor();
                if( zoomFactor > 0 && zoomFactor != 1.0 ) {
                    // The header content is scaled in x only, so only x is divided back. For
                    // example, at zoom 2.0, x=300 becomes x=150. The freeze shift above runs
                    // first, matching painting, where the translation is applied before the scale.
                    int translatedX = (int)(e.getX() / zoomFactor);
                    e.translatePoint( translatedX-e.getX(), 0 );
                }
            }
        }

        protected void processMouseEvent(MouseEvent e) {
            translateEvent( e );
            super.processMouseEvent( e );
        }
        protected void processMouseMotionEvent(MouseEvent e) {
            translateEvent( e );
            super.processMouseMotionEvent( e );
        }
        protected void processMouseWheelEvent(MouseWheelEvent e) {
            super.processMouseWheelEvent( e );
        }

        /**
         * Marks the view column being resized as adjusting in the data grid
         * while a resize is in progress, and clears the mark when it ends.
         *
         * @param aColumn the column whose width is changing, or null
         */

        private int resizingColumnIndex = -1;
        /**
         * The view index is remembered so the adjusting flag can be cleared when the resize ends
         * with a null column. -1 means no resize is in progress.
         */
        public void setResizingColumn(TableColumn aColumn) {
            super.setResizingColumn( aColumn );

            if( aColumn != null ) {
                JDataGrid dg = getDataGrid();
                int modelIndex = aColumn.getModelIndex();
                // The grid's adjusting flag is keyed by view index, not by model index.
                int viewIndex = dg.convertColumnIndexToView( modelIndex );
                dg.setColumnWidthIsAdjusting( viewIndex, true );
                resizingColumnIndex = viewIndex;
            }
            else {
                if( resizingColumnIndex != -1 ) {
                    JDataGrid dg = getDataGrid();
                    dg.setColumnWidthIsAdjusting( resizingColumnIndex, false );
                    resizingColumnIndex = -1;
                }
            }
        }

        //
        // Event handling
        //
        private Cursor resizeCursor = Cursor.getPredefinedCursor(
                Cursor.E_RESIZE_CURSOR);

        private Cursor alternateCursor = resizeCursor;

        // mouse x position from which resize and drag distances are measured
        private int dragOrigin;

        private int pressedColumnIndex;

        public void mouseClicked(MouseEvent e) {
            JTableHeader h = (JTableHeader)e.getSource();
            if( e.isPopupTrigger() || !SwingUtilities.isLeftMouseButton( e ) )
                return;

            Point p = e.getPoint();
            int index = columnAtPoint(p);
            if (index == -1) return;

            // find the column whose resize border was hit, if any
            int resizeIndex = -1;
            Rectangle rect = getHeaderRect( index );
            // A 3-pixel band at each edge of a header cell counts as a resize border. For LTR, the
            // left half belongs to the previous column's right border. For example, with a column
            // spanning 100..180, x=101 lies outside 103..177 and left of the midpoint 140, so the
            // previous column is resized. A hit on the left edge of column 0 gives -1 and is
            // treated as a normal click.
            rect.grow( -3, 0 );
            if( !rect.contains( p ) ) {
                int midPoint = rect.x + rect.width/2;
                if( getComponentOrientation().isLeftToRight() )
                    resizeIndex = (p.x < midPoint) ? index - 1 : index;
                else
                    resizeIndex = (p.x < midPoint) ? index : index - 1;
            }

            // a double click on a resize border fits the column width
            if( resizeIndex != -1 )
            {
                if (isColumnResizable(getColumnModel().getColumn(resizeIndex)) &&
                    e.getClickCount() >= 2)
                {
                    getDataGrid().sizeColumnWidthToFit(resizeIndex);
                    pressedColumnIndex = -1;
                }
                return;
            }

            // Only odd click counts sort, so a quick double click sorts once rather than sorting
            // and re-sorting.
            if( e.getClickCount() % 2 != 1 )
                return;

            if( Boolean.TRUE.equals(getTable().
                getClientProperty("JDataGrid.columnSortingEnabled")) )
            {
              TableModel m = table.getModel();
              if(m instanceof DefaultColumnSorter )
              {
                int c = 0;
                if( table.getRowCount() <= 0 )
                  return;
                boolean toggle = e.isShiftDown();
                // The sorter is keyed by model column, so the view index must be converted first.
                c = table.convertColumnIndexToModel(index);
                Boolean order = ((DefaultColumnSorter)table.getModel()).getSortOrderObject(c);
                // The order cycles from null to TRUE, then to FALSE, then back to null when
                // "JDataGrid.switchUnsortedOrderEnabled" is TRUE, otherwise back to TRUE.
                if (order != null) {
                  if (Boolean.TRUE.equals(order)) {
                    order = Boolean.FALSE;
                  }
                  else {
                    if(Boolean.TRUE.equals(getTable().getClientProperty(
                       "JDataGrid.switchUnsortedOrderEnabled"))) {
                      order = null;
                    }
                    else {
                      order = Boolean.TRUE;
                    }
                  }
                }
                else {
                  order = Boolean.TRUE;
                }
                ((DefaultColumnSorter)table.getModel()).sortColumn(c, order, toggle);
                h.repaint();
              }
            }
        }

        // starts a resize, a column selection or a column drag
        public void mousePressed(MouseEvent e) {

            JTableHeader h = (JTableHeader)e.getSource();
            // State is reset before the button check, so even a non-left press ends any leftover
            // drag or resize.
            h.setDraggedColumn( null );
            h.setResizingColumn( null ); // no drag, no resize either
            h.setDraggedDistance( 0 );
            JTable table = h.getTable();

            if (! SwingUtilities.isLeftMouseButton(e))
            {
                return;
            }

            if( !h.isEnabled() )
            {
              return;
            }

            if (!h.hasFocus() && h.isRequestFocusEnabled()) {
                h.requestFocus();
            }

            Point p = e.getPoint();

            // First find which header cell was hit

            int index = h.columnAtPoint (p);
            if (index != -1)
            {
                TableColumn resizingColumn = getResizeColumnAt (p, index);
                if (isColumnResizable(resizingColumn)) {
                  h.setResizingColumn(resizingColumn);
                  if (h.getComponentOrientation().isLeftToRight()) {
                      // dragOrigin is set so that mouseDragged gets newWidth = mouseX -
                      // dragOrigin, which is the starting width plus the mouse movement. For
                      // example, with width 80 and a press at x=180, the origin is 100, and
                      // dragging to x=200 gives width 100. RTL mirrors this.
                      dragOrigin = p.x - resizingColumn.getWidth();  // width before we start
                  } else {
                      dragOrigin = p.x + resizingColumn.getWidth();
                  }
                }

                // Select the column range if column selection is allowed
                else {
                    if (getDataGrid().getColumnSelectionAllowed())
                    {
                        boolean ctrlDown  = e.isControlDown();
                        boolean shiftDown = e.isShiftDown();

                        int r = getDataGrid().getSelectionModel().getLeadSelectionIndex();
                        int c = getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();

                        // A plain or Ctrl press anchors the selection at the clicked column. Shift
                        // alone extends it from the current lead column c to the clicked one.
                        if (ctrlDown || !shiftDown)
                        {
                            c = index; // selectColumns
                            if (table.getParent() instanceof JViewport)
                            {
                                JViewport vp = (JViewport)table.getParent();
                                // the first visible row becomes the lead row
                                r  = table.rowAtPoint (vp.getViewPosition());
                            }
                        }
                        if (!ctrlDown && shiftDown) {
                          // Header selection always spans all rows, from 0 to rowCount-1, across
                          // the column range.
                          getDataGrid().changeSelection(
                            0, getDataGrid().getRowCount() - 1,
                            Math.min(c, index), Math.max(c, index),
                             r, r, c, c, ctrlDown, shiftDown, false);
                        }
                        else {
                          getDataGrid().changeSelection(
                            0, getDataGrid().getRowCount() - 1,
                            index, index,
                            r, r, c, c, ctrlDown, shiftDown, false);
                        }
                   }
                    // Set up for possible drag
                    if (h.getReorderingAllowed() &&
                       (!getDataGrid().getColumnSelectionAllowed() ||
                        (getDataGrid().getColumnSelectionAllowed() && e.isAltDown()))) {
                    TableColumn hitColumn = getColumnModel().getColumn(index);
                      h.setDraggedColumn(hitColumn);
                      dragOrigin = p.x;  // where the drag started
                    }
                }
            }

            // mouseDragged extends the column selection from this column. A value of -1 disables
            // that.
            pressedColumnIndex = index;
        }

        public void mouseReleased(MouseEvent e) {
            // This resets the dragged distance to 0 and moves the column onto itself, which still
            // fires a column-moved event so the header and table repaint it in place. When no
            // column is dragged, the index is -1 and nothing moves.
            moveDraggedColumn(0, indexOfColumn(getDraggedColumn()));
            setResizingColumn( null );
            setDraggedColumn(null);
            pressedColumnIndex = -1;
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /*
         * Resizes the resizing column, moves the dragged column or extends
         * the column selection.
         */

        public void mouseDragged(MouseEvent e) {
        int mouseX = e.getX();
            TableColumn resizingColumn = getResizingColumn();
            TableColumn draggedColumn  = getDraggedColumn();
            boolean isLTR = getComponentOrientation().isLeftToRight();

            if (resizingColumn != null)
            {
                int oldWidth = resizingColumn.getWidth();
                int newWidth;
                if (isLTR)
                    newWidth = mouseX - dragOrigin;
                else
                    newWidth = dragOrigin - mouseX;

                resizingColumn.setWidth(newWidth);

                // Support for RTL layouts.  This needs to be done
                // in the table as well as in the header.
                Container container;
                if ((getParent() == null) ||
                        ((container = getParent().getParent()) == null) ||
                        (!(container instanceof JScrollPane))) {
                    return;
                }

                // If we have a JScrollPane && the viewport is
                // not using a natural alignment, then we need to
                // change the XPosition  of the view (visible rect).
                if (!container.getComponentOrientation().isLeftToRight()
                            && !isLTR
                            && table != null) {
                    JViewport viewport = ((JScrollPane)container).getViewport();
                    int viewportWidth = viewport.getWidth();
                    int diff = newWidth - oldWidth;
                    int newHeaderWidth = table.getWidth() + diff;

                    /* Resize a table */
                    Dimension tableSize = table.getSize();
                    tableSize.width += diff;

                    table.setSize(tableSize);

                    // scroll the view along with the resized column
                    if ((newHeaderWidth >= viewportWidth) &&
                        (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)) {

                        Point p = viewport.getViewPosition();
                        {
                            // The view x is kept within 0..newHeaderWidth-viewportWidth.
                            // dragOrigin shifts by the same diff so the next drag event measures
                            // from the scrolled position.
                            p.x = Math.max(0, Math.min(newHeaderWidth - viewportWidth, p.x + diff));
                            viewport.setViewPosition(p);
                        }
                        dragOrigin += diff;
                    }
                }
                return;
            }

            /* If we're not resizing then we might be moving */

            if (draggedColumn != null)
            {
                TableColumnModel cm = getColumnModel();

                int columnMoveDistance = mouseX - dragOrigin;
                // Only one neighbour is considered at a time. The columns swap once the mouse has
                // moved more than half the neighbour's width. For example, with a neighbour of
                // width 60 and a move of 31, the origin advances by 60 and the drawn distance
                // becomes -29, keeping the header under the mouse.
                int direction = (columnMoveDistance < 0) ? -1 : 1;
                int columnIndex = indexOfColumn(draggedColumn);

                int newColumnIndex = columnIndex + (isLTR ? direction : -direction);

                if (0 <= newColumnIndex &&
                         newColumnIndex < cm.getColumnCount()) {
                        int width = cm.getColumn(newColumnIndex).getWidth();

                    JTable table = getTable();
                        if (table != null &&
                         Math.abs(columnMoveDistance) > width/2) {

                        dragOrigin += direction*width;
                        setDraggedDistance( columnMoveDistance - (direction*width) );

                        int nc = getColumnModel().getColumnCount();
                        if (draggedColumnIndex >= nc && nc > 0)
                            draggedColumnIndex = nc - 1;

                             // The model index identifies the dragged column across the move, so
                             // the header can repaint both its old and its new view position.
                             int oldModelIndex = table.convertColumnIndexToModel( draggedColumnIndex );
                        cm.moveColumn(columnIndex, newColumnIndex);

                    int newDraggedColumnViewIndex = table.convertColumnIndexToView(oldModelIndex);

                repaint(getHeaderRect(draggedColumnIndex));
                            draggedColumnIndex = newDraggedColumnViewIndex;
                            repaint(getHeaderRect(draggedColumnIndex));
                        return;
                        }
                }

            // When the column has not moved past half a neighbour, only the drawn offset changes.
            // moveColumn with equal indices fires the repaint.
            moveDraggedColumn(columnMoveDistance, columnIndex);
            return;
            }

            // With neither a resize nor a drag in progress, dragging extends the column selection
            // from the pressed column in extend mode.
            if( pressedColumnIndex != -1 && getDataGrid().getColumnSelectionAllowed())
            {
                int c = columnAtPoint( e.getPoint() );

                if( c == -1 )
                    return;

                int r = getDataGrid().getSelectionModel().getLeadSelectionIndex();
                int currentC = getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();

                getDataGrid().changeSelection(0, getDataGrid().getRowCount() - 1,
                    pressedColumnIndex, c, r, r, currentC, currentC, false, true, false);
            }
        }

        private boolean isColumnResizable( TableColumn column ) {
            if (column != null  &&  getResizingAllowed() && column.getResizable()) {
                return true;
            }
            return false;
        }

      /*
       * Display the Resize or Drag cursor depending on whether the mouse is
       * Currently positioned where a drag or resize is possible.
       */

        public void mouseMoved(MouseEvent e) {
            Point p = e.getPoint();

            TableColumn          normalResizeCol = getResizeColumnAt (p, columnAtPoint(p));
            if (isColumnResizable(normalResizeCol)) {
              if (getCursor() == resizeCursor)
                return;
            } else {
              if (getCursor() != resizeCursor)
                return;
            }

            // alternateCursor always holds the cursor not currently shown. Swapping happens only
            // when the hover state changes, and toggles between the resize cursor and whatever
            // cursor was there before.
            Cursor cursor = getCursor();
            setCursor(alternateCursor);
            alternateCursor = cursor;
        }

        private TableColumn getResizeColumnAt(Point p, int index) {
            if (index == -1) {
                 return null;
            }
            Rectangle r = getHeaderRect(index);
            r.grow(-3, 0);
            if (r.contains(p)) {
                 return null;
            }
            int midPoint = r.x + r.width/2;
            int columnIndex;
            if (getComponentOrientation().isLeftToRight()) {

                // At the left edge of column 0 in LTR this gives -1, so no column is resized.
                columnIndex = (p.x < midPoint) ? index - 1 : index;
            } else {
                columnIndex = (p.x < midPoint) ? index : index - 1;
            }
            if (columnIndex == -1) {
                return null;
            }
            return getColumnModel().getColumn(columnIndex);
        }

        // position in the display (Left is 0)

        private int indexOfColumn(TableColumn aColumn) {
            TableColumnModel cm = getColumnModel();
            // Columns are matched by identity. Returns -1 for a column not in the model, including
            // null.
            for (int i = 0;  i < cm.getColumnCount();  ++ i) {
                if (cm.getColumn(i) ==  aColumn) {
                   return i;
                }
            }
            return -1;
        }

        // view index of the column being dragged
        private int draggedColumnIndex = 0;

        private void moveDraggedColumn( int amount, int index)
        {
            setDraggedDistance(amount);
            if (index != -1) {
                     getColumnModel().moveColumn(index, index);
            }
        }
    }

    static class ArrowIcon2 implements Icon {
        /**
         * A single shared instance. The private constructor prevents others.
         */
        private final static Icon instance = new ArrowIcon2();

        private ArrowIcon2() { }

        public void paintIcon( Component c, Graphics g, int x, int y ) {
            Color color = g.getColor();
            g.setColor( c.getForeground() );

            g.translate( x, y );
            int count = 0;
            g.translate( 5, 8 );

            int h = 6;
            // This draws 7 vertical lines, shrinking from 13 pixels to 1 while stepping right: a
            // right-pointing triangle spanning x 5..11 and y 2..14 inside the 16x16 icon.
            for( int i = h; i >= 0; i-- ) {
                g.drawLine( 0+count, -i, 0+count, i );
                count++;
            }

            // Undoing both translations and the colour leaves the caller's graphics as it was.
            g.translate( -5, -8 );
            g.translate( -x, -y );

            g.setColor( color );
        }

        public int getIconWidth() {
            return( 16 );
        }

        public int getIconHeight() {
            return( 16 );
        }
    }

    static class GlassPane extends JPanel {
        private JDataGrid dataGrid;
        private Cell highlightCell;

        private Component savedGlassPane;
        private boolean wasGlassPaneVisible;

        public GlassPane( JDataGrid dataGrid ) {
            super( null );
            setOpaque( false );
            this.dataGrid = dataGrid;
        }

        public void addToDataGrid() {
            JRootPane rootPane =  SwingUtilities.getRootPane( dataGrid );
            if( rootPane != null ) {
                // The previous glass pane and its visibility are saved so removeFromDataGrid can
                // restore both. Without a root pane nothing is installed, and a later remove does
                // nothing.
                this.savedGlassPane = rootPane.getGlassPane();
                this.wasGlassPaneVisible = savedGlassPane.isVisible();
                rootPane.setGlassPane( this );
                rootPane.getGlassPane().setVisible( true );
            }
        }

        public void removeFromDataGrid() {
            JRootPane rootPane =  SwingUtilities.getRootPane( dataGrid );
            if( rootPane != null && savedGlassPane != null ) {
                rootPane.setGlassPane( this.savedGlassPane );

                /* restore the previous glass pane's visibility */
                rootPane.getGlassPane().setVisible( wasGlassPaneVisible );

                // Clearing the saved pane makes a second remove a no-op.
                this.savedGlassPane = null;
                this.wasGlassPaneVisible = false;
            }
        }


        protected void paintComponent( Graphics g ) {
            super.paintComponent( g );

            if( highlightCell != null ) {
                // calculate and paint the highlight rectangle

                Cell cell = highlightCell;

                Color saveColor = g.getColor();

                // mark the highlighted cell
                Rectangle r =  dataGrid.getCellRect( cell, true );
                // The cell rectangle is zoomed to match the zoomed grid before it is converted
                // into this pane's coordinates.
                zoomRectangle( r );
                r = SwingUtilities.convertRectangle( dataGrid, r, this );

                // change the color
                g.setColor( Color.gray );

                // paint the outer border
                g.drawRect( r.x-2, r.y-2, r.width+2, r.height+2 );

                // now paint the inner border
                g.drawRect( r.x-1, r.y-1, r.width, r.height );

                g.drawRect( r.x, r.y, r.width-2, r.height-2 );

                // restore the color
                g.setColor( saveColor );
            }
        }

        private void zoomRectangle( Rectangle rr ) {
            SwingUtils.zoomBounds( rr, dataGrid.getZoomFactor() );
        }

        static void setHighlightCell( GlassPane pane, Cell cell ) {
            Cell oldCell = pane.highlightCell;
            pane.highlightCell = cell;
            // Setting an equal cell, or null twice, needs no repaint.
            if( (oldCell == null && cell == null) || (oldCell != null && oldCell.equals( cell )) )
                return;

            // repaint the areas of the old and the new cell including their borders
            Rectangle r = null;
            if( oldCell != null ) {
                r = pane.dataGrid.getCellRect( oldCell, true );
                // Growing by 2 on the left and top and 3 in size covers the outer border drawn
                // from x-2 to x+width inclusive. Old and new areas are joined into one repaint.
                r.x -= 2;
                r.y -= 2;
                r.width += 3;
                r.height += 3;
            }
            if( cell != null ) {
                Rectangle r1 = pane.dataGrid.getCellRect( cell, true );
                r1.x -= 2;
                r1.y -= 2;
                r1.width += 3;
                r1.height += 3;
                if( r != null )
                    r.add( r1 );
                else
                    r = r1;
            }
            if( r != null ) {
                pane.zoomRectangle( r );
                pane.repaint( SwingUtilities.convertRectangle( pane.dataGrid, r, pane ) );
            }
        }
    }
}
