/*
 * Turns left-button mouse gestures on a chart into edits: placing a template node or link, moving
 * a node, resizing or relinking through handles, band-selecting nodes, and starting in-place
 * editing on a double-click. The tool is itself a hidden node. mousePressed records the start
 * point and the pressed node, mouseDragged reshapes the tool's own bounds as a preview, and
 * mouseReleased copies those bounds onto the real node before resetTool clears the shared fields.
 * paint draws that preview, and every acting handler first checks that the chart enables tools.
 */
package com.syvotia.chart;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Component;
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

public class BasicTool extends AbstractNode implements Tool,Node,MouseListener,MouseMotionListener{
  
  /**
   * Starts hidden and inert, with a one-pixel dashed stroke (3 on, 3 off) drawn at half opacity,
   * so any preview reads as a faint outline over the chart.
   */
  public BasicTool() {
    setPaintShape(createPaintShape());
    setShadowable(false);
    setFillable(false);
    setVisible(false);
    setEditable(false);
    setCellable(false);
    setStroke(new BasicStroke(
        1,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,10,new float[] {3},0));
    setDrawComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5f));
  }
  /**
   * super.paint draws this rectangle when there is neither a template nor a pressed node, which is
   * the band-selection rubber band.
   */
  protected Shape createPaintShape() {
    return new Rectangle2D.Float();
  }
  public void setNode(Node node) {
    this.template=node;
  }
  public Node getNode() {
    return this.template;
  }
  /**
   * A link template is not given the tool's bounds, because its geometry comes from the start and
   * end locations set in the mouse handlers.
   */
  public void paint(Graphics2D g) {
    if(template!=null){
      if(!(template instanceof Link))
        template.setBounds(getX(),getY(),getWidth(),getHeight());
      template.paint(g);
    }else if(pressedNode!=null){
      Node node=pressedNode;
      // For a handle, the ghost is the handle's owner, and nothing is drawn unless both the handle
      // and the owner allow resizing.
      if(pressedNode instanceof Handle){
        node = ((Handle)pressedNode).getOwnerNode();
        if(!(pressedNode.isResizable()&&node.isResizable()))
          return;
      }else if(!node.isMovable())
        return;
        // The node's bounds, fill, shadow and stroke are saved, overridden to draw an unfilled
        // dashed ghost at the tool's bounds, and then restored. The real node therefore changes
        // only on release.
        int x = node.getX();
        int y = node.getY();
        int w = node.getWidth();
        int h = node.getHeight();
        if(pressedNode instanceof Handle){
          node.setBounds(getX(),getY(),getWidth(),getHeight());
        }else{
          node.setLocation(getX(),getY());
        }
        boolean fillable   = node.isFillable();
        boolean shadowable = node.isShadowable();
        Stroke stroke = node.getStroke();
        node.setFillable(false);
        node.setShadowable(false);
        node.setStroke(getStroke());
        node.paint(g);
        node.setBounds(x,y,w,h);
        node.setFillable(fillable);
        node.setShadowable(shadowable);
        node.setStroke(stroke);
    }else
      super.paint(g);
  }
  /**
   * A tool not yet attached to a chart counts as disabled, so every handler does nothing.
   */
  private boolean isToolEnabled(){
    Chart chart=getChart();
    return chart!=null&&chart.isToolEnabled();
  }
  public void mouseClicked(MouseEvent e) {
    if(!isToolEnabled()) return;
    if(!SwingUtilities.isLeftMouseButton(e))
      return;
    // An open editor is closed first if a template is active or the click lands on another node.
    // When stopEditing refuses, the edit is cancelled instead.
    if(e.getClickCount()>1){
      Chart chart=getChart();
      if(chart.isEditing()&&(template!=null
          ||chart.getEditingNode()!=chart.findNodeAt(e.getX(),e.getY())))
        if(!chart.stopEditing())
          chart.cancelEditing();
      if(template!=null){
        if(!(template instanceof Link)){
          // A node template is dropped at its preferred size, centred on the click, and inserted
          // at index 0. A link template is left untouched by a double-click.
          Dimension d=template.getPreferredSize();
          template.setSize(d.width,d.height);
          template.setCenterLocation(e.getX(),e.getY());
          getChart().addNode(template,0);
          resetTool();
        }
        return;
      }
      Node node=chart.findNodeAt(e.getX(),e.getY());
      if(node!=null&&node!=chart){
        if(chart.isEditing()){
          if(chart.getEditingNode()==node) return;
          if(!chart.stopEditing())
            chart.cancelEditing();          
        }
        if(node.isEditable()){
          chart.startEditingAtNode(node);
          Component editor=chart.getEditorComponent();
          if(editor!=null) editor.requestFocus();
        }
      }
    }
  }
  public void mousePressed(MouseEvent e) {
    if(!isToolEnabled()) return;
    if(!SwingUtilities.isLeftMouseButton(e))
      return;
    Chart chart=getChart();
    JComponent component=chart.getContainer();
    // Focus is pulled to the chart container, but only when it can take focus.
    if(!component.hasFocus()
        &&component.isRequestFocusEnabled())
      component.requestFocus();
    int x = e.getX();
    int y = e.getY();
    boolean multi=e.isControlDown();
    Node node=chart.findNodeAt(x,y);
    if(template!=null){
      if(template instanceof Link){
        Link link=(Link)template;
        link.setStartLocation(x,y);
        link.setEndLocation(x,y);
        if(node!=null&&node!=chart&&canLinkTo(node))
          link.setStartNode(node);
      }else{
        setLocation(x,y);
        startX = x;
        startY = y;
      }
    }else{
      // A press on the chart background is treated like a press on empty space.
      if(chart==node) node=null;
      pressedNode = node;
      // Only a resize handle copies its owner's bounds into the tool. A link handle is moved
      // directly while dragging, so it needs no preview bounds.
      if(node instanceof Handle){
        if(node instanceof ResizeHandle){
          Node ownerNode = ((Handle)node).getOwnerNode();
          if(node.isResizable()&&ownerNode.isResizable()){
            startX = ownerNode.getX();
            startY = ownerNode.getY();
            setBounds(ownerNode.getX(),ownerNode.getY(),
                ownerNode.getWidth(),ownerNode.getHeight());
          }
        }
      }else if(node!=null&&node.isSelectable()){
        if(multi)
          chart.addSelection(node);
        else
          chart.select(node);
        // startX/startY hold the press point here, and the tool takes the node's full bounds as
        // its preview.
        if(node.isMovable()){
          startX = x;
          startY = y;
          setBounds(node.getX(),node.getY(),node.getWidth(),node.getHeight());
        }
      }else{
        // Empty space or an unselectable node starts a band selection anchored at the press point.
        pressedNode = null;
        startX = x;
        startY = y;
        setLocation(x,y);
      }
    }
    updatePressedCursor();
  }
  public void mouseReleased(MouseEvent e) {
    if(!isToolEnabled()) return;
    if(!SwingUtilities.isLeftMouseButton(e))
      return;
    int releaseX = e.getX();
    int releaseY = e.getY();
    Chart chart = getChart();
    Node node=chart.findNodeAt(releaseX,releaseY);
    if(template!=null){
      if(template instanceof Link){
        Link link=(Link)template;
        link.setEndLocation(releaseX,releaseY);
        if(node!=null&&node!=chart&&canLinkTo(node))
          link.setEndNode(node);
      }else{
        // Only mouseDragged makes the tool visible, so an invisible tool means there was no drag.
        // This return also skips resetTool.
        if(!isVisible())
          return;
        resizeTo(e.getX(),e.getY());
        template.setBounds(getX(),getY(),getWidth(),getHeight());
      }
      // The finished template is inserted at index 0 and then selected; with Ctrl held it is added
      // to the current selection instead.
      getChart().addNode(template,0);
      if(e.isControlDown())
        getChart().addSelection(template);
      else
        getChart().select(template);
    }else if(pressedNode instanceof Handle){
      Node node2 = ((Handle)pressedNode).getOwnerNode();
      if(pressedNode instanceof ResizeHandle){
        if(pressedNode.isResizable()&&node2.isResizable())
          node2.setBounds(getX(),getY(),getWidth(),getHeight());
      }else if(pressedNode instanceof LinkHandle){
        // The link handle already followed the drag, so the release only pins its centre to the
        // final point.
        if(pressedNode.isMovable()&&node2.isMovable()){
          ((Handle)pressedNode).setCenterLocation(releaseX,releaseY);
        }
      }
    }else if(pressedNode!=null){
      if(pressedNode.isMovable())
        pressedNode.setLocation(getX(),getY());
    }
    // A left release resets the tool, so a template is added once and the next gesture starts
    // clean; a click without a drag keeps the template for a double-click.
    resetTool();
  }
  public void mouseEntered(MouseEvent e) {
  }
  public void mouseExited(MouseEvent e) {
  }
  public void mouseDragged(MouseEvent e) {
    if(!isToolEnabled()) return;
    if(!SwingUtilities.isLeftMouseButton(e))
      return;
    // Becoming visible is what tells mouseReleased that a drag happened.
    setVisible(true);
    int currentX = e.getX();
    int currentY = e.getY();
    if(template!=null){
      if(template instanceof Link){
        Link link=(Link)template;
        link.setEndLocation(currentX,currentY);
        setBounds(link.getX(),link.getY(),
            link.getWidth(),link.getHeight());
      }else
        resizeTo(currentX,currentY);
    }else if(pressedNode instanceof Handle){
      Handle handle=(Handle)pressedNode;
      Node node = handle.getOwnerNode();
      if(handle instanceof ResizeHandle){
        if(handle.isResizable()&&node.isResizable())
          ((ResizeHandle)handle).
                resize(startX,startY,currentX,currentY,this);
      }else if(handle instanceof LinkHandle){
        if(handle.isMovable()&&node.isMovable())
          ((LinkHandle)handle).setCenterLocation(currentX,currentY);
      }
    }else if(pressedNode == null){
      // The band is normalised so its width and height are never negative. Start (50,40) and
      // current (20,70) give bounds (20,40,30,30).
      setBounds(Math.min(currentX, startX),
                Math.min(currentY, startY),
                Math.abs(currentX - startX),
                Math.abs(currentY - startY));
      selectNodesInBand();
    }else if(pressedNode.isMovable()){
			// The tool moves, not the node: its location is the node's origin plus the offset from
			// the press. A node at (100,100), pressed at (110,105) and dragged to (130,95), gives
			// a tool at (120,90).
			int dx=currentX-startX;
			int dy=currentY-startY;
	    setLocation(pressedNode.getX()+dx,pressedNode.getY()+dy);
	  }
  }
  public void mouseMoved(MouseEvent e) {
    if(!isToolEnabled()) return;
    int x = e.getX();
    int y = e.getY();
    Chart chart = getChart();
    if(template!=null)
      updatePressedCursor();
    else{
      Node node=chart.findNodeAt(x,y);
      if(node==chart) node=null;
      updateCursor(node);
    }
  }
  /**
   * The tool's contains selects visible nodes whose whole rectangle lies inside it, and empty
   * nodes whose origin does. The old selection is always cleared, so a band over nothing selects
   * nothing.
   */
  private void selectNodesInBand() {
    Chart chart = getChart();
    List enclosed = null;
    List nodes = chart.getNodeList();
    for(int i=0,I=nodes.size();i<I;i++){
      Node node=(Node)nodes.get(i);
      if(!node.isVisible())
        continue;
      if(contains(node.getX(),node.getY(),
                    node.getWidth(),node.getHeight())
            ||node.isEmpty()&&contains(node.getX(),
                    node.getY())){
        if(enclosed==null)
          enclosed=new LinkedList();
        enclosed.add(node);
      }
    }
    chart.clearSelection();
    if(enclosed!=null)
      chart.addSelection(enclosed);
  }
  /**
   * Spans the start point and (x,y) in either direction. Start (10,10) and point (40,5) give
   * bounds (10,5,30,5).
   */
  private void resizeTo(int x,int y) {
    int x1=Math.min(startX,x);
    int y1=Math.min(startY,y);
    setBounds(x1,y1,Math.max(startX,x)-x1,Math.max(startY,y)-y1);
  }
  /**
   * A template forces the crosshair, a handle supplies its own cursor, and a selectable node falls
   * back to the move cursor. Otherwise null is passed to the container.
   */
  private void updateCursor(Node node) {
    Cursor cursor=null;
    if(template!=null)
      cursor=crosshairCursor;
    else if(node instanceof Handle)
      cursor=node.getCursor();
    else if(node!=null&&node.isSelectable()){
      cursor=node.getCursor();
      if(cursor==null)
        cursor=getMoveCursor();
    }
    getChart().getContainer().setCursor(cursor);
  }
  private void updatePressedCursor() {
    updateCursor(pressedNode);
  }
  /**
   * Links attach only to ordinary nodes, never to handles or other links.
   */
  private boolean canLinkTo(Node node) {
    if(node instanceof Handle)
      return false;
    if(node instanceof Link)
      return false;
    return true;
  }
  /**
   * Clears every per-gesture field, including the template, so each tool use starts over.
   */
  private void resetTool() {
    setVisible(false);
    setBounds(0,0,0,0);
    startX=startY=0;
    pressedNode=null;
    template=null;
    updatePressedCursor();
  }
  private Cursor getMoveCursor() {
    return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
  }
  private Cursor getDefaultCursor() {
    return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  }
  /**
   * The press point for moves, bands and templates, or the owner's origin for a resize.
   */
  private int startX;
  private int startY;
  /**
   * The node or handle under the last press, or null for a band selection.
   */
  private Node pressedNode;
  /**
   * The node or link to create. While it is set, presses and drags shape it instead of selecting.
   */
  private Node template;
  private static final Cursor crosshairCursor
    = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
}
