/*
 * Mouse-driven editing tool for a chart. It turns presses, drags and releases into selection,
 * rubber-band selection, moving, resizing through handles, double-click editing, and placing a
 * node or link given by setNode. The tool is itself a hidden rectangle node whose bounds follow
 * the drag and which paint draws as a dashed outline or preview; the real node changes only on
 * release. Gesture state lives in pressedNode, toolNode and the anchor: mousePressed sets it,
 * mouseDragged and mouseReleased read it, and ensureHandles resets it. Each handler converts event
 * coordinates to chart coordinates by subtracting the chart offset.
 */
package com.syvotia.chart;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * 工具类 组成chart的工具栏
 *
 */
public class BasicTool extends AbstractNode implements Node, Tool,
		MouseListener, MouseMotionListener {

	/**
	 * Node under the press when no tool node is set: a handle, a selectable node, or null during
	 * rubber-band selection.
	 */
	private Node pressedNode;

	/**
	 * Node or link that the next gesture creates; ensureHandles clears it.
	 */
	private Node toolNode;

	/**
	 * Reference point taken at the press. It is the press position for moves, rubber bands and new
	 * nodes, but the owner's top-left corner for resize handles.
	 */
	private int anchorX;

	private int anchorY;

	public BasicTool() {
		setPaintShape(createPaintShape());
		setShadowable(false);
		setFillable(false);
		setVisible(false);
		setEditable(false);
		setCellable(false);
		// Dashed 1-pixel line with 3-pixel dashes, used for the outline and for previews of a
		// pressed node.
		setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f,
				new float[] { 3f }, 0f));
		setDrawComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
	}

	@Override
	protected Shape createPaintShape() {
		return new Rectangle2D.Float();
	}

	@Override
    public void setNode(Node node)
    {
        this.toolNode = node;
    }

	@Override
    public Node getNode()
    {
        return toolNode;
    }
	
	@Override
	public void paint(Graphics2D g) {
		// While a node is being created, it is painted at the tool's current bounds as a preview.
		// A link keeps the endpoints set during drags.
		if (toolNode != null)
		{
			if (!(toolNode instanceof Link))
            {
                toolNode.setBounds(getX(), getY(), getWidth(), getHeight());
            }
            toolNode.paint(g);
            return;
		}
		else if (pressedNode != null) {
			Node node = pressedNode;
			if (pressedNode instanceof Handle) {
				node = ((Handle) pressedNode).getOwnerNode();
				if (!pressedNode.isResizable() || !node.isResizable()) {
					return;
				}
			} else if (!node.isMovable()) {
				return;
			}
			// The pressed node is painted as a ghost at the tool's bounds. Its bounds, fill,
			// shadow and stroke are swapped for the preview and restored afterward, so its real
			// state changes only in mouseReleased.
			int oldX = node.getX();
			int oldY = node.getY();
			int oldW = node.getWidth();
			int oldH = node.getHeight();

			if (pressedNode instanceof Handle) {
				node.setBounds(getX(), getY(), getWidth(), getHeight());
			} else {
				node.setLocation(getX(), getY());
			}
			boolean oldFillable = node.isFillable();
			boolean oldShadowable = node.isShadowable();
			Stroke oldStroke = node.getStroke();

			node.setFillable(false);
			node.setShadowable(false);
			node.setStroke(getStroke());

			node.paint(g);

			node.setBounds(oldX, oldY, oldW, oldH);

			node.setFillable(oldFillable);
			node.setShadowable(oldShadowable);
			node.setStroke(oldStroke);
		} else {
			super.paint(g);
		}
	}

	@Override
    public void mouseClicked(MouseEvent e)
    {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        Chart chart = getChart();
        if (chart == null || !chart.isToolEnabled()) {
            return;
        }
        
        // On a double-click, a pending non-link node is added at its preferred size, centred on
        // the click, and the tool is reset. Otherwise the node under the click, found by
        // descending through group children, is selected and editing starts on it.
        if (e.getClickCount() > 1) {
            int x = e.getX();
            int y = e.getY();
            int cx = x - chart.getOffsetX();
            int cy = y - chart.getOffsetY();
            if (chart.isEditing()) {
                // When stopEditing returns false the edit is not committed, so it is cancelled
                // instead.
                if (!chart.stopEditing()) {
                    chart.cancelEditing();
                }
            }

            if (toolNode != null) {
               
                if (!(toolNode instanceof Link)) {
                    Dimension size = toolNode.getPreferredSize();
                    toolNode.setSize(size.width, size.height);
                    toolNode.setCenterLocation(cx, cy);
                    getChart().addNode(toolNode, 0);
                    ensureHandles();
                }
            } else {
                Node node = chart.findNodeAt(cx, cy);
                while (node instanceof GroupNode) {
                    node = ((GroupNode) node).findChildNodeAt(cx, cy);
                }
                if (node != null && node != chart) {
                    if (chart.isEditing()) {
                        // Double-clicking the node that is already being edited leaves that edit
                        // running.
                        if (chart.getEditingNode() == node) {
                            return;
                        }
                        if (!chart.stopEditing()) {
                            chart.cancelEditing();
                        }

                    }
                    if (node.isEditable()) {
                        if (!chart.isSelected(node)) {
                            chart.select(node);
                        }
                        chart.startEditingAtNode(node, e);
                    }
                }
            }
        }
    }
	@Override
    public void mousePressed(final MouseEvent e)
    {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        Chart chart = getChart();
        if (chart == null || !chart.isToolEnabled()) {
            return;
        }
       
        JComponent c = chart.getContainer();
        if (!c.hasFocus() && c.isRequestFocusEnabled()) {
            c.requestFocus();
        }
       
        int x = e.getX();
        int y = e.getY();
        int cx = x - chart.getOffsetX();
        int cy = y - chart.getOffsetY();
        boolean isControlDown = e.isControlDown();
        Node node = chart.findNodeAt(cx, cy);
        // The link's start point is always recorded, but a start node is attached only for a plain
        // node, never for the chart, a handle or a link.
        if (this.toolNode != null) {
            if (this.toolNode instanceof Link) {
                Link link = (Link) this.toolNode;
                link.setStartLocation(cx, cy);
                link.setEndLocation(cx, cy);
                if (node != null && node != chart && isPlainNode(node)) {
                    link.setStartNode(node);
                }
            } else {
                setLocation(cx, cy);
                anchorX = cx;
                anchorY = cy;
            }
        } else {
            if (chart == node) {
                node = null;
            }
            pressedNode = node;
            // A resize handle seeds the tool with its owner's bounds and anchors at the owner's
            // top-left corner. Other handles only become pressedNode.
            if (node instanceof Handle) {
                if (node instanceof ResizeHandle) {
                    Node ownerNode = ((Handle) node).getOwnerNode();
                    if (node.isResizable() && ownerNode.isResizable()) {
                        anchorX = ownerNode.getX();
                        anchorY = ownerNode.getY();
                        setBounds(ownerNode.getX(), ownerNode.getY(),
                                ownerNode.getWidth(), ownerNode.getHeight());
                    }
                }
            } else if (node != null && node.isSelectable()) {
                if (isControlDown) {
                    chart.addSelection(node);
                } else {
                    chart.select(node);
                }
                if (node.isMovable()) {
                    anchorX = cx;
                    anchorY = cy;
                    setBounds(node.getX(), node.getY(), node.getWidth(),node.getHeight());
                }
            } else {
                // A press on empty space or on a non-selectable node starts a rubber band anchored
                // at the press.
                pressedNode = null;
                anchorX = cx;
                anchorY = cy;
                setLocation(cx, cy);
            }
        }
        ensureLinks();
    }

	@Override
    public void mouseReleased(final MouseEvent e)
    {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        Chart chart = getChart();
        if (chart == null || !chart.isToolEnabled()) {
            return;
        }
        int x = e.getX();
        int y = e.getY();
        int cx = x - chart.getOffsetX();
        int cy = y - chart.getOffsetY();
        Node node = chart.findNodeAt(cx, cy);
        if (this.toolNode != null) {
            if (this.toolNode instanceof Link) {
                Link link = (Link) this.toolNode;
                link.setEndLocation(cx, cy);
                if (node != null && node != chart && isPlainNode(node)) {
                    link.setEndNode(node);
                }
             } else {
                // Only mouseDragged makes the tool visible, so a press and release without a drag
                // return here without adding the node.
                if (!isVisible()) {
                    return;
                }
                resizeToPoint(cx, cy);
                toolNode.setBounds(getX(), getY(), getWidth(), getHeight());
            }
            // The new node or link is inserted at index 0 and selected; Ctrl adds it to the
            // existing selection instead.
            getChart().addNode(toolNode, 0);
            boolean isControlDown = e.isControlDown();
            if (isControlDown) {
                getChart().addSelection(toolNode);
            } else {
                getChart().select(toolNode);
            }
        }else
        {
            if (pressedNode instanceof Handle) {
                Handle h = (Handle) pressedNode;
                Node ownerNode = h.getOwnerNode();

                if (pressedNode instanceof ResizeHandle) {
                    if (pressedNode.isResizable() && ownerNode.isResizable()) {
                        ownerNode.setBounds(getX(), getY(), getWidth(),getHeight());
                    }
                } else if (pressedNode instanceof PointHandle) {
                    if (pressedNode.isMovable() && ownerNode.isMovable()) {
                        ((Handle) pressedNode).setCenterLocation(cx, cy);
                    }
                }
 
            } else if (pressedNode != null && pressedNode.isMovable()) {
                // Commits the ghost position, which mouseDragged set to the node's position plus
                // the drag delta.
                pressedNode.setLocation(getX(), getY());
            }
        }
        // A release ends the gesture and resets the tool state; a click without a drag keeps the
        // node to create for a double-click.
        ensureHandles();
    }

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
    public void mouseDragged(final MouseEvent e)
    {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        Chart chart = getChart();
        if (chart == null || !chart.isToolEnabled()) {
            return;
        }
			// Making the tool visible here is what lets mouseReleased tell a drag from a plain
			// click.
			setVisible(true);
			int x = e.getX();
	        int y = e.getY();
	        int cx = x - chart.getOffsetX();
	        int cy = y - chart.getOffsetY();

	        if (toolNode != null) // 创建节点(Link)过程中
	        {
	            if (toolNode instanceof Link) {
	                Link link = (Link) toolNode;
	                link.setEndLocation(cx, cy);
	                setBounds(link.getX(), link.getY(), link.getWidth(), link.getHeight());
	            } else {
	                resizeToPoint(cx, cy);
	            }
	        } else if (pressedNode instanceof Handle) // 拖动控制手柄过程中
	        {
	            Handle h = (Handle) pressedNode;
	            Node ownerNode = h.getOwnerNode();
	            if (h instanceof ResizeHandle) {
	                if (h.isResizable() && ownerNode.isResizable()) {
	                    ResizeHandle p = (ResizeHandle) h;
	                    int orient = p.getDirection();

	                    // The direction picks the edges that follow the mouse while the opposite
	                    // side stays at x1/y1 or x2/y2. For an owner at (10,10) sized 100x50, x2
	                    // is 110 and y2 is 60. Direction 0 moves the left and top edges, so a drag
	                    // to (30,20) gives (30,20,80,40). Dragging past the fixed corner to
	                    // (130,20) flips to x 110 and width 20.
	                    int x1 = anchorX;
	                    int y1 = anchorY;
	                    int w = p.getOwnerNode().getWidth();
	                    int h1 = p.getOwnerNode().getHeight();
	                    int x2 = x1 + w;
	                    int y2 = y1 + h1;

	                    switch (orient) {
	                    case 0:
	                        w = Math.abs(cx - x2);
	                        h1 = Math.abs(cy - y2);
	                        x1 = Math.min(cx, x2);
	                        y1 = Math.min(cy, y2);
	                        break;
	                    case 1:
	                        h1 = Math.abs(cy - y2);
	                        y1 = Math.min(cy, y2);
	                        break;
	                    case 2:
	                        w = Math.abs(cx - x1);
	                        h1 = Math.abs(cy - y2);
	                        x1 = Math.min(cx, x1);
	                        y1 = Math.min(cy, y2);
	                        break;
	                    case 3:
	                        w = Math.abs(cx - x2);
	                        x1 = Math.min(cx, x2);
	                        break;
	                    case 4:
	                        w = Math.abs(cx - x1);
	                        x1 = Math.min(cx, x1);
	                        break;
	                    case 5:
	                        w = Math.abs(cx - x2);
	                        h1 = Math.abs(cy - y1);
	                        x1 = Math.min(cx, x2);
	                        y1 = Math.min(cy, y1);
	                        break;
	                    case 6:
	                        h1 = Math.abs(cy - y1);
	                        y1 = Math.min(cy, y1);
	                        break;
	                    case 7:
	                        w = Math.abs(cx - x1);
	                        h1 = Math.abs(cy - y1);
	                        x1 = Math.min(cx, x1);
	                        y1 = Math.min(cy, y1);
	                        break;
	                    }
	                    setBounds(x1, y1, w, h1); // 放大缩小
	                }
	            } else if (h instanceof PointHandle) {
	                if (h.isMovable() && ownerNode.isMovable()) {
	                    ((PointHandle) h).setCenterLocation(cx, cy);
	                }
	            }
			} else if (pressedNode == null) {
				// Rubber band: on each drag the selection is rebuilt from the visible nodes that
				// the rectangle contains. Empty nodes are matched by their origin point alone.
				setBounds(Math.min(cx, anchorX), Math.min(cy, anchorY),
						Math.abs(cx - anchorX), Math.abs(cy - anchorY));

				Node tool = this;
				Chart c = getChart();

				List<Node> selectionBuffer = null;
				List list = c.getNodeList();
				int size = list.size();
				for (int i = 0; i < size; i++) {
					Node node = (Node) list.get(i);
					if (node.isVisible() && (tool.contains(node.getX(),
							node.getY(), node.getWidth(), node.getHeight()) || (node.isEmpty() && tool
							.contains(node.getX(), node.getY())))) {
						if (selectionBuffer == null) {
							selectionBuffer = new LinkedList<Node>();
						}
						selectionBuffer.add(node);
					}
				}
				// Clearing first makes nodes that leave the rectangle drop out of the selection.
				c.clearSelection();
				if (selectionBuffer != null) {
					c.addSelection(selectionBuffer);
				}
			} else if (pressedNode.isMovable()) {
				// pressedNode has not moved yet, so the ghost sits at its original position plus
				// the total offset from the press point.
				int deltaX = cx - anchorX;
				int deltaY = cy - anchorY;
				setLocation(pressedNode.getX() + deltaX,
						pressedNode.getY() + deltaY);
			}
	}
	@Override
    public void mouseMoved(MouseEvent e)
    {
        Chart chart = getChart();
        if (chart == null || !chart.isToolEnabled()) {
            return;
        }
        
        int x = e.getX();
        int y = e.getY();
        int cx = x - chart.getOffsetX();
        int cy = y - chart.getOffsetY();

        if (toolNode != null) {
            ensureLinks();
        } else {
            Node node = chart.findNodeAt(cx, cy);
            if (node == chart) {
                node = null;
            }
            updateCursor(node);
        }
    }

	// 横纵坐标相交处建立矩形工具框
	private void resizeToPoint(int x, int y) {
		// Ordering the corners keeps the width and height non-negative when dragging up or left:
		// anchor (50,50) and point (20,80) give (20,50,30,30).
		int x0 = Math.min(anchorX, x);
		int y0 = Math.min(anchorY, y);
		int w = Math.max(anchorX, x) - x0;
		int h = Math.max(anchorY, y) - y0;
		setBounds(x0, y0, w, h);
	}

	// 更改鼠标样式
	private void updateCursor(Node node) {
		// Priority goes to the crosshair while a node is pending, then a handle's own cursor, then
		// a selectable node's cursor, falling back to the move cursor. Otherwise null is set on
		// the container.
		Cursor c = null;
        if (toolNode != null)
        {
            c = placeCursor;
        }
        else if (node instanceof Handle)
        {
            c = node.getCursor();
        }
        else if (node != null && node.isSelectable())
        {
            c = node.getCursor();
            if (c == null) {
                c = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
            }
        }
        Chart chart = getChart();
        chart.getContainer().setCursor(c);
    }

    private void ensureLinks() {
        // 按当前按下的节点更新鼠标样式
        this.updateCursor(this.pressedNode);
    }

    private static boolean isPlainNode(Node node) {
        if (node instanceof Handle) {
            return false;
        } else if (node instanceof Link) {
            return false;
        }
        return true;
    }

    /**
     * Resets all gesture state, toolNode included, so a placed node is used once. With pressedNode
     * and toolNode null, the cursor update then sets null.
     */
    private void ensureHandles() {
        // 关闭显示区域
        setVisible(false);
        setBounds(0, 0, 0, 0);
        this.anchorX = 0;
        this.anchorY = 0;
        this.pressedNode = null;
        this.toolNode = null;
        this.ensureLinks();
    }

    private final static Cursor placeCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
}
