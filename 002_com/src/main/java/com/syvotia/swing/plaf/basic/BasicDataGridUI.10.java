package com.syvotia.swing.plaf.basic;
import com.syvotia.swing.CellSpanModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.text.JTextComponent;

public class BasicDataGridUI extends BasicTableUI implements
		DataGridUI {
	private static final Logger logger = SwingUtils.getLogger();
	
	JDataGrid grid;
	private Handler handler;
	private DragDropHandler dragDropHandler;
	private HeaderCellRenderer headerCellRenderer;
	
	
	/**
	 * One instance serves each action name. The lead and anchor fields are refilled from the
	 * selection models on every press, so they carry nothing between presses; forwards can still
	 * be rewritten by the right-to-left branch.
	 */
	private static class Actions extends AbstractAction {
		// 移动前景的偏移量
		protected int dx;
		protected int dy;
		protected boolean extend;  //表示是否可以扩展：比如由左上到右下，扩展是指：把左上定为锚点，右下的位置也要同时移动
		protected boolean inSelection; //在选择的范围内
		protected boolean forwards; //forwards 表示前进，它表示是否后退，如退格键或向前移动等。
		protected boolean vertically; // vertically 表示垂直分量是否明显的布尔值
		protected boolean toLimit;

		//----------------------计算前的坐标 ------------
		protected int leadRow; //前导索引
		protected int leadColumn;
		protected int anchorRow; //它选择的第一行。锚是当前选择的第一个索引中的选择并不意味着选择，但可以用来发现行的基础上选择。
		protected int anchorColumn;
		//--------------------------------------------
		
		private JTable table;

		public void actionPerformed(ActionEvent e) {
			String name = getName();
			table = (JTable) e.getSource();
			JDataGrid grid = (JDataGrid) table;
			boolean ltr = table.getComponentOrientation().isLeftToRight();

			ListSelectionModel rsm = table.getSelectionModel();
			ListSelectionModel csm = table.getColumnModel().getSelectionModel();
			leadRow = rsm.getLeadSelectionIndex();
			leadColumn = csm.getLeadSelectionIndex();
			anchorRow = rsm.getAnchorSelectionIndex();
			anchorColumn = csm.getAnchorSelectionIndex();
			// In right-to-left layout, scrolling left moves toward higher column indices, so
			// forwards is flipped for these names. The field keeps the new value for later
			// presses.
			if (!table.getComponentOrientation().isLeftToRight()) {
				if (name == "scrollLeftChangeSelection"
						|| name == "scrollLeftExtendSelection") {
					forwards = true;
				} else if (name == "scrollRightChangeSelection"
						|| name == "scrollRightExtendSelection") {
					forwards = false;
				}
			}
			CellSpanModel spanModel = grid.getCellSpanModel();
			List selection = grid.getSelectionList();
			Cell s = null;

			if(logger.isLoggable(Level.FINE)){
			logger.fine("leadRow=" + leadRow + ",leadColumn=" + leadColumn);
			logger.fine("anchorRow=" + anchorRow + ",anchorColumn="
					+ anchorColumn);
			logger.fine("---------------");
			}
			
			if (leadRow != -1 && leadColumn != -1) {
				// The loop runs from the end with no break, so the lowest-indexed selection range
				// containing the lead cell wins.
				for (int i = selection.size() - 1; i >= 0; i--) {
					Cell cell = (Cell) selection.get(i);
					if (cell.contains(leadRow, leadColumn)) {
						s = cell;
					}
				}
			}
			
			/**
			 * 以下修改为合并单元格时对单元格定位的处理
			 */
			if (s != null && spanModel!=null) {
				if (extend) {
					if (vertically) {
						if (forwards) {
							anchorRow = forwardAnchorRow(leadRow, s, spanModel);
						} else {
							anchorRow = backwardAnchorRow(leadRow, s, spanModel);
						}
					} else {
						// The result is true when forwards and ltr differ. Left-to-right forwards
						// moves to the next column, and right-to-left forwards moves to the
						// previous one.
						if (forwards ^ ltr) {
							anchorColumn = prevColumnInSpan(leadColumn, s, spanModel);
						} else {
							anchorColumn = nextColumnInSpan(leadColumn, s, spanModel);
						}
					}
				} else {
					// When not extending, the lead is placed on the merged cell's far edge in the
					// direction of travel before the move, so the step leaves the span instead of
					// landing in another of its cells.
					if (spanModel.isSpannedCell(s)) {
						if (vertically) {
							if (forwards) {
								leadRow = s.getLastRow();
							} else {
								leadRow = s.getFirstRow();
							}
						} else {
							if (forwards ^ ltr) {
								leadColumn = s.getFirstColumn();
							} else {
								leadColumn = s.getLastColumn();
							}
						}
					}
				}
			}

			// For paging and first/last actions, dx and dy are recomputed on each press. Other
			// movement names use whatever the fields already hold.
			if (name == "scrollLeftChangeSelection"
					|| name == "scrollLeftExtendSelection"
					|| name == "scrollRightChangeSelection"
					|| name == "scrollRightExtendSelection"
					|| name == "scrollUpChangeSelection"
					|| name == "scrollUpExtendSelection"
					|| name == "scrollDownChangeSelection"
					|| name == "scrollDownExtendSelection"
					|| name == "selectFirstColumn"
					|| name == "selectFirstColumnExtendSelection"
					|| name == "selectFirstRow"
					|| name == "selectFirstRowExtendSelection"
					|| name == "selectLastColumn"
					|| name == "selectLastColumnExtendSelection"
					|| name == "selectLastRow"
					|| name == "selectLastRowExtendSelection") {

				// A delta equal to the full row or column count runs to the first or last row or
				// column. For example, 20 rows moving backwards gives dy = -20.
				if (toLimit) {
					if (vertically) {
						int rowCount = table.getRowCount();
						dx = 0;
						dy = forwards ? rowCount : -rowCount;
					} else {
						int colCount = table.getColumnCount();
						dx = forwards ? colCount : -colCount;
						dy = 0;
					}
				} else {
					// Paging needs the table's parent to be a viewport inside a JScrollPane.
					// Without one the action does nothing.
					if (!(table.getParent().getParent() instanceof JScrollPane)) {
						return;
					}
					Dimension delta = table.getParent().getSize();
					int start = vertically ? leadRow : leadColumn;

					// Unfortunately, the viewport has no idea how big
					// <em>visible</em>
					// cells are. For now, we simply scroll the lead cell to the
					// corresponding row/column at the next page up/down.
					if (vertically) {
						Rectangle r = table.getCellRect(start, 0, true);
						r.y += forwards ? delta.height : -delta.height;
						dx = 0;
						// This is the row one viewport height away. Past the end going forwards it
						// becomes the row count; it is then made relative. For example, lead row
						// 10, 20px rows and a 200px viewport give y 400, row 20 and dy 10.
						dy = table.rowAtPoint(r.getLocation());
						if (dy == -1 && forwards) {
							dy = table.getRowCount();
						}
						dy -= start;
					} else {
						Rectangle r = table.getCellRect(0, start, true);
						r.x += forwards ? delta.width : -delta.width;
						dx = table.columnAtPoint(r.getLocation());
						if (dx == -1 && forwards) {
							dx = table.getColumnCount();
						}
						dx -= start;
						dy = 0;
					}
				}
			}

			if (name == "selectNextRow"
					|| name == "selectNextRowCell"
					|| name == "selectNextRowExtendSelection"
					|| name == "selectNextRowChangeLead"
					|| name == "selectNextColumn"
					|| name == "selectNextColumnCell"
					|| name == "selectNextColumnExtendSelection"
					|| name == "selectNextColumnChangeLead"
					|| name == "selectPreviousRow"
					|| name == "selectPreviousRowCell"
					|| name == "selectPreviousRowExtendSelection"
					|| name == "selectPreviousRowChangeLead"
					|| name == "selectPreviousColumn"
					|| name == "selectPreviousColumnCell"
					|| name == "selectPreviousColumnExtendSelection"
					|| name == "selectPreviousColumnChangeLead"
					|| name == "scrollLeftChangeSelection"
					|| name == "scrollLeftExtendSelection"
					|| name == "scrollRightChangeSelection"
					|| name == "scrollRightExtendSelection"
					|| name == "scrollUpChangeSelection"
					|| name == "scrollUpExtendSelection"
					|| name == "scrollDownChangeSelection"
					|| name == "scrollDownExtendSelection"
					|| name == "selectFirstColumn"
					|| name == "selectFirstColumnExtendSelection"
					|| name == "selectFirstRow"
					|| name == "selectFirstRowExtendSelection"
					|| name == "selectLastColumn"
					|| name == "selectLastColumnExtendSelection"
					|| name == "selectLastRow"
					|| name == "selectLastRowExtendSelection") {
				// Moving ends the edit first. If the editor refuses to stop, the key press is
				// ignored.
				if (table.isEditing()
						&& !table.getCellEditor().stopCellEditing()) {
					return;
				}
				

				// 多区间选择模式下，ChangeLead 动作只移动前导单元格
				boolean changeLead = false;
				if (name == "selectNextRowChangeLead"
						|| name == "selectPreviousRowChangeLead") {
					// ChangeLead moves only the lead when that axis allows multiple intervals.
					// Otherwise it takes the ordinary selection path.
					changeLead = (rsm.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				} else if (name == "selectNextColumnChangeLead"
						|| name == "selectPreviousColumnChangeLead") {
					changeLead = (csm.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				}
				if (changeLead) {
					if(logger.isLoggable(Level.FINE)){
					logger.fine("invoked in changeLead");
					}
					moveLead(table, dx, dy);
					grid.changeSelection(leadRow,leadColumn, false, false);
					grid.repaintCell(leadRow, leadColumn);
				} else if (!inSelection) {
					if(logger.isLoggable(Level.FINE)){
					logger.fine("invoked in not selection");
					}
					moveLead(table, dx, dy);
					if(extend){
						// When extending from a multi-cell range, the rectangle is widened so it
						// encloses that range whole. The lead snaps to the range edge that lies
						// away from the anchor.
						if(s!=null && !s.isSingleCell()){
							int oldAnchorRow = anchorRow;
							int oldAnchorColumn = anchorColumn;
							int oldLeadRow = leadRow;
							int oldLeadColumn = leadColumn;
							int firstRow = s.getFirstRow();
							int lastRow = s.getLastRow();
							int firstColumn = s.getFirstColumn();
							int lastColumn = s.getLastColumn();
							//----------------------修改增加做此处理--------------------------
							//处理纵向方向键扩展选择
							if(vertically){
								anchorColumn = firstColumn;
								leadColumn = lastColumn;
								if(forwards){
									if(anchorRow > lastRow){
										leadRow = firstRow;
									}else if(anchorRow <=leadRow){
										leadRow = lastRow;
									}
								}else{
									if(anchorRow < firstRow){
										leadRow = lastRow;
									}else if(anchorRow >=leadRow){
										leadRow = firstRow;
									}
								}
							}else{
								//由于forwards一般为true ltr比较麻烦，判断的时候有几种情况，而且相当复杂，这里就不处理了
								anchorRow = firstRow;
								leadRow = lastRow;
								if(forwards){
									if(anchorColumn > lastColumn){
										leadColumn = firstColumn;
									}else if(anchorColumn <=leadColumn){
										leadColumn = lastColumn;
									}
								}else{
									if(anchorColumn < firstColumn){
										leadColumn = lastColumn;
									}else if(anchorColumn >=leadColumn){
										leadColumn = firstColumn;
									}
								}
							}
							//----------------------修改增加做此处理结束--------------------------
							grid.changeSelection(anchorRow, leadRow, anchorColumn, leadColumn,
									oldAnchorRow, oldLeadRow, oldAnchorColumn, oldLeadColumn,
									false, extend, true);
						}else{
							// The lead indices are read back from the models after moveLead, not
							// taken from the fields.
							grid.changeSelection(anchorRow,
									table.getSelectionModel().getLeadSelectionIndex(),
									anchorColumn,
									table.getColumnModel().getSelectionModel().getLeadSelectionIndex(),
									false, extend, true);
						}
						
					}else{
						//----------------------修改增加做此处理 不能按方向键离开合并单元格范围-----------------------
						if(spanModel!=null){
							
							// After the move the lead is pushed to the edge of any merged cell it
							// landed in, so a plain arrow press never stops inside a span.
							Cell span = spanModel.getCellSpans(leadRow,leadColumn);
							if(span != null){
								if(vertically){
									if(forwards){
										leadRow = span.getLastRow();
									}else{
										leadRow = span.getFirstRow();
									}
								}else{
									if(forwards ^ ltr){
										leadColumn = span.getFirstColumn();
									}else{
										leadColumn = span.getLastColumn();
									}
								}
							}
						}
						//----------------------修改增加做此处理结束--------------------------
						selectCell(grid, leadRow, leadColumn, false,
								extend);
					}
				} else {
					// Tab-style cycling happens only with several ranges, or with one multi-cell
					// unmerged range that holds the anchor or has no anchor. An empty selection, a
					// single cell or a merged cell falls back to moveWithin.
					boolean selected = false;
					

					if (selection.isEmpty()) {
						//表示没有选择
						selected = false;
					} else if (selection.size() == 1) {
						if (s.isSingleCell()) {
							//表示没有选择
							selected = false;
						} else {
							if (spanModel != null
									&& spanModel.isSpannedCell(s)) {
								selected = false;
							} else {
								if (s != null && anchorRow >= 0
										&& anchorColumn >= 0) {
									selected = s.contains(anchorRow,
											anchorColumn); //在看看是否优先定位到锚点
								} else {
									selected = true;
								}
							}
						}
					} else {
						//表示多个选择
						selected = true;
					}

					
					if (selected) {
						if(logger.isLoggable(Level.FINE)){
						logger.fine("invoked in other selected");
						logger.fine("before other selected: leadRow=" + leadRow
								+ ",leadColumn=" + leadColumn);
						}
						//----如果选择区域大于1时候 优先该表方向键移动逻辑 余下的地方优先以锚点位置定位 自动跳到合适的前导单元格------------
						int oldLeadRow = leadRow;
						int oldLeadColumn = leadColumn;
						if (forwards) {
							
							// This walks row by row inside s, jumping over horizontal spans to
							// their last column. It repeats until the lead is not on a lower row
							// of a multi-row span. For example, s rows 2-3, columns 1-2, lead
							// (2,2) moves to (3,1).
							while (true) {
								Cell cellSpanInCell = spanModel == null ? null
										: spanModel.getCellSpans(leadRow,
												leadColumn);
								if (cellSpanInCell != null) {
									if (!cellSpanInCell.isSingleColumn()) {
										leadColumn = cellSpanInCell
												.getLastColumn();
									}
								}
								leadColumn++;
								if (leadColumn > s.getLastColumn()) {
									leadColumn = s.getFirstColumn();
									leadRow++;
								}
								if (leadRow > s.getLastRow()) {
									// Leaving the last row moves the lead to the first cell of the
									// next range, and after the last range it wraps to index 0.
									// With a single range it wraps back to the range's first row.
									if (selection.size() != 1) {
										int i = selection.indexOf(s);
										++i;
										if (i == selection.size()) {
											i = 0;
										}
										Cell cell = (Cell) selection.get(i);
										leadRow = cell.getFirstRow();
										leadColumn = cell.getFirstColumn();
										break;
									} else {
										leadRow = s.getFirstRow();
									}
								}
								//表示这个单元格没有跨行，再处理好处理好入口处就可以了
								Cell cellInCell = spanModel == null ? null
										: spanModel.getCellSpans(leadRow,
												leadColumn);
								if (cellInCell == null
										|| cellInCell.isSingleRow()
										|| leadRow == cellInCell.getFirstRow()) {
									break;
								}
							}

						} else {
							// Mirror of the forwards walk. It jumps to a span's first column,
							// wraps upward, moves to the last cell of the previous range, and
							// stops only on a span's last row.
							while (true) {
								Cell cellSpanInCell = spanModel == null ? null
										: spanModel.getCellSpans(leadRow,
												leadColumn);
								if (cellSpanInCell != null) {
									if (!cellSpanInCell.isSingleColumn()) {
										leadColumn = cellSpanInCell
												.getFirstColumn();
									}
								}
								leadColumn--;
								if (leadColumn < s.getFirstColumn()) {
									leadColumn = s.getLastColumn();
									leadRow--;
								}
								if (leadRow < s.getFirstRow()) {
									if (selection.size() != 1) {
										int i = selection.indexOf(s);
										--i;
										if (i == -1) {
											i = selection.size() - 1;
										}
										Cell cell = (Cell) selection.get(i);
										leadRow = cell.getLastRow();
										leadColumn = cell.getLastColumn();
										break;
									} else {
										leadRow = s.getLastRow();
									}
								}
								//表示这个单元格没有跨行，再处理好处理好入口处就可以了
								Cell cellInCell = spanModel == null ? null
										: spanModel.getCellSpans(leadRow,
												leadColumn);
								if (cellInCell == null
										|| cellInCell.isSingleRow()
										|| leadRow == cellInCell.getLastRow()) {
									break;
								}

							}
						}
						if(logger.isLoggable(Level.FINE)){
						logger.fine("after other selected: leadRow=" + leadRow
								+ ",leadColumn=" + leadColumn);
						}
						// Anchor and lead are both set to the new cell while the selected ranges
						// stay as they were.
						grid.getCellSelectionModel().setLeadSelectionCell(
								leadRow, leadColumn);
						grid.getCellSelectionModel().setAnchorSelectionCell(
								leadRow, leadColumn);
						//----如果选择区域大于1时候 优先该表方向键移动逻辑 余下的地方优先以锚点位置定位 自动跳到合适的前导单元格 end------------
					} else {
						if(logger.isLoggable(Level.FINE)){
						logger.fine("invoked in other NOT selected");
						logger.fine("dx=" + dx + ",dy=" + dy + ",leadRow="
								+ leadRow + ",leadColumn=" + leadColumn
								+ ",anchorRow=" + anchorRow + ",anchorColumn="
								+ anchorColumn);
						}
						if (!moveWithin(table, dx, dy, false, rsm, csm)) {
							if(logger.isLoggable(Level.FINE)){
							logger.fine("NOT move with selected range");
							logger.fine("dx=" + dx + ",dy=" + dy + ",leadRow="
									+ leadRow + ",leadColumn=" + leadColumn
									+ ",anchorRow=" + anchorRow
									+ ",anchorColumn=" + anchorColumn);
							}
							selectCell(grid, leadRow, leadColumn, false,
									false);
							return;
						} else {
							if(logger.isLoggable(Level.FINE)){
							logger.fine("move with selected range");
							logger.fine("dx=" + dx + ",dy=" + dy + ",leadRow="
									+ leadRow + ",leadColumn=" + leadColumn
									+ ",anchorRow=" + anchorRow
									+ ",anchorColumn=" + anchorColumn);
							}
							selectCell(grid, leadRow, leadColumn, false,
									false);
						}
					}
				}
			} else if (name == "cancel") {
				table.removeEditor();
			} else if (name == "selectAll") {

				table.selectAll();
			} else if (name == "clearSelection") {
				table.clearSelection();
			} else if (name == "startEditing") {
				// Without focus, the first press only ends any edit and takes focus. Editing
				// starts on a later press.
				if (!table.hasFocus()) {
					CellEditor cellEditor = table.getCellEditor();
					if (cellEditor != null && !cellEditor.stopCellEditing()) {
						return;
					}
					table.requestFocus();
					return; // <--- Note this return!!
				}
				table.editCellAt(leadRow, leadColumn);
				Component editorComp = table.getEditorComponent();
				if (editorComp != null) {
					editorComp.requestFocus();
					// Select the text content
					if (Boolean.TRUE.equals(grid
							.getClientProperty("JDataGrid.selectCellTextOnStartsEdit"))) {
						if (editorComp instanceof JTextComponent) {
							JTextComponent jt = (JTextComponent) editorComp; 
							jt.selectAll();
						}
					}
				}
			} else if (name == "addToSelection") {

				selectCell(grid,leadRow, leadColumn, true, false);
			} else if (name == "toggleAndAnchor") {
				selectCell(grid,leadRow, leadColumn, true, false);
			} else if (name == "extendTo") {
				//神奇怪怪的 是extend而不用作其它
				selectCell(grid,leadRow, leadColumn, false, true);
			} else if (name == "moveSelectionTo") {
				selectCell(grid,leadRow, leadColumn, false, false);
			}

		}
		
		
		//找到从这个后导单元格开始，选区范围中符合条件的第一行，条件是对于某一列差事选区范围就算结束，
		//也就是说，这个选区有可能是非单元格的，由于移动也是非根据这个非单元格的实际类型进行移动，
		//而是呈格行按格预测，所以更新起始锚点时候，需要以非的预测实际选区移动所产生的第一锚点行为准
		//如果这个非选区跨行，则其朝开始的移动，自然变为移到这个选区结尾的起始行了
		//且有可能产生跳跃性锚点，出现什么不均匀的格，格子中间是无合并单元格的格子，这种情况需要再
		//余留下来的范围中，继续计算，得到移到的第一锚点行
		private static int forwardAnchorRow(int anchorRow,Cell selRange,CellSpanModel spanModel){
			// An anchor on the range's first row jumps to its last row. Otherwise the row starts
			// at the furthest last row of spans on the first row. For example, rows 0-5 with
			// first-row spans reaching row 2 and anchor 4: each span found for rows 3-5 that
			// starts above row 3 adds one.
			if(anchorRow == selRange.getFirstRow()){
				//由于移动的是向前，到底了，如果已经处于最后一行，则直接向下移到ADC列了
				return selRange.getLastRow();
			}else{
				int row = selRange.getFirstRow();
				// If the first row is already past the anchor, it is returned unchanged.
				if(row < anchorRow){
					//首行在锚点行前面
					Cell[] cangeInRowsCell = spanModel.getCellSpans(row,row,selRange.getFirstColumn(),selRange.getLastColumn());
					for (int j = 0; j < cangeInRowsCell.length; j++) {
						//求后移行 是求这行所有单元格中最后跨到最后的行
						row = Math.max(row,cangeInRowsCell[j].getLastRow());
					}
					//合并单元格从源头上看，只向下不向上 向右不向左，向外不向内。

					if(row < anchorRow && row < selRange.getLastRow()){
						//继续计算余下的行   首先定位到上面第一个跨行的后面一行
						int nextRow = row +1;
						//最后一个跨度的行再前一次行，
						int pre = nextRow;
						//在上一行中的所有单元格的范围，考虑
						Cell[] preRowsCell = spanModel.getCellSpans(nextRow,selRange.getLastRow(),selRange.getFirstColumn(),selRange.getLastColumn());
						for (int j = 0; j < preRowsCell.length; j++) {
							if(preRowsCell[j].getFirstRow() < pre){
								row = row + 1;
							}
						}
					}else{
						//已经到了该范围的最后一行，由于移动方向是向下移动，因此，已经向下到底，此时观察列是否已经在最后一列，如果不在，则AD列移动到列
						row = selRange.getLastRow();
					}
				}
				return row;
			}
		}
		//找到从这个后导单元格开始，选区范围中符合条件的最后一行，条件是对于某一列查此选区范围就算结束，
		//也就是说，这个选区有可能是非单元格的，由于移动也是非根据这个非单元格的实际类型进行移动，
		//而是呈格行按格预测，所以更新起始锚点时候，需要以非的预测实际选区移动所产生的第一锚点行为准
		//如果这个非选区跨行，则其朝开始的移动，自然变为移到这个选区结尾的起始行了
		//且有可能产生跳跃性锚点，出现什么不均匀的格，格子中间是无合并单元格的格子，这种情况需要再
		//余留下来的范围中，继续计算，得到移到的第一锚点行
		private static int backwardAnchorRow(int anchorRow,Cell selRange,CellSpanModel spanModel){
			// Mirror of forwardAnchorRow. An anchor on the last row jumps to the first row.
			// Otherwise the walk starts from the earliest first row among the last row's spans.
			if(anchorRow == selRange.getLastRow()){
				//由于移动的是向前，到底了，如果已经处于最后一行，则直接向下移到ADC列了
				return selRange.getFirstRow();
			}else{
				int row = selRange.getLastRow();
				// If the last row is already before the anchor, it is returned unchanged.
				if(row > anchorRow){
					//尾行在锚点行后面面
					Cell[] cangeInRowsCell = spanModel.getCellSpans(row,row,selRange.getFirstColumn(),selRange.getLastColumn());
					for (int j = 0; j < cangeInRowsCell.length; j++) {
						//求后移行 是求这行所有单元格中最后跨到最后的行
						row = Math.min(row,cangeInRowsCell[j].getFirstRow());
					}
					//合并单元格从源头上看，只向下不向上 向右不向左，向外不向内。

					if(row > anchorRow  && row > selRange.getFirstRow()){
						//继续计算余下的行   首先定位到上面第一个跨行的后面一行
						int nextRow = row-1 ;
						//最后一个跨度的行再前一次行，
						int pre = nextRow;
						//在上一行中的所有单元格的范围，考虑
						Cell[] preRowsCell = spanModel.getCellSpans(selRange.getFirstRow(),nextRow,selRange.getFirstColumn(),selRange.getLastColumn());
						for (int j = 0; j < preRowsCell.length; j++) {
							if(preRowsCell[j].getLastRow() > pre){
								row = row + 1;
							}
						}
					}else{
						//已经到了该范围的第一行，由于移动方向是向上移动，因此，已经向下到
						row = selRange.getFirstRow();
					}
				}
				return row;
			}
		}
	}

	
}
