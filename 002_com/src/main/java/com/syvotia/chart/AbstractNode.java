/*
 * Implements the shared state and behaviour of a chart node: its bounds, an optional paint shape,
 * style attributes, and three lazily created lists of links, handles and child nodes, which are
 * changed under one per-node lock. Geometry changes all run through setBounds, which refits the
 * paint shape, runs the layout, repaints the union of old and new paint bounds, revalidates
 * handles and links, and fires resize or move events on the chart. paint draws shadow, fill,
 * outline and cell content, then the children. Adding a child hands it the chart reference and
 * removing it clears it; setChart pushes a new chart down the tree. Hit testing, tooltips and
 * clone recurse through the children.
 */
package com.syvotia.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Subclasses give the node its outline by overriding createPaintShape, which clone uses, or by
 * calling setPaintShape. While no shape is set, hit tests fall back to the plain bounds and fill
 * and draw paint nothing.
 */
public abstract class AbstractNode implements Node, Cloneable{
	private String name;
	/**
	 * Never null and changed in place by setBounds, so getBounds and getPaintBounds hand out
	 * copies rather than this object.
	 */
	private Rectangle bounds=new Rectangle();
	private Shape paintShape;
	/**
	 * Defaults to 4 pixels on each side. Null is allowed: getMargin then reports zeros and
	 * getCellBounds skips the inset.
	 */
	private Insets margin=new Insets(4,4,4,4);
	private Cursor cursor;
	private Object userObject;
	private Chart chart;
	/**
	 * Every flag starts out true.
	 */
	private boolean resizable=true,movable=true,rotatable=true,adjustable=true,selectable=true,editable=true,linkable=true,groupable=true,visible=true,shadowable=true,fillable=true,drawable=true,cellable=true;
	private Paint drawPaint=Color.black,fillPaint=Color.white,shadowPaint=Color.gray;
	private Composite drawComposite,fillComposite,shadowComposite;
	private AffineTransform transform,shadowTransform;
	private Stroke stroke;
	private Font font;
	private String toolTipText;
	private Layout layout;
	private Dimension preferredSize;
	/**
	 * These stay null until first needed. Count and index queries treat a null list as empty.
	 */
	private List links,handles;
	private ArrayList nodes;
	/**
	 * Each read-only view is built once over the live list, so it shows later changes. clone
	 * resets the views so they are built over the copy's own lists.
	 */
	private transient List linkView,handleView,nodeView;
	/**
	 * super.clone copies this final reference, so a clone synchronizes on the same object as its
	 * source.
	 */
	private final Object lock=new Object();
	private boolean toggleOnSelect;
	private boolean labelRendererEnabled;
	public final Object getLock(){return lock;}
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return this.name;
	}
	/**
	 * Null links and links already in the list are ignored. The link is revalidated only when it
	 * was actually added.
	 */
	public void addLink(Link link){
		if(link==null) return;
		synchronized(getLock()){
			ensureLinks();
			if((!links.contains(link))&&links.add(link)) link.revalidate();
		}
	}
	public void removeLink(Link link){
		if(link==null) return;
		synchronized(getLock()){
			if(links!=null) links.remove(link);
		}
	}
	public int getLinkCount(){
		if(links==null) return 0;
		return links.size();
	}
	/**
	 * Creates the backing list if needed, so the returned view is never null.
	 */
	public List getLinkList(){
		if(linkView==null)
			synchronized(getLock()){
				ensureLinks();
				linkView=Collections.unmodifiableList(links);
			}
		return linkView;
	}
	
	private void ensureLinks(){
		if(links==null){
			links=new LinkedList();
		}
	}
	/**
	 * Appends after the existing handles, including the default handles seeded on first use.
	 */
	public void addHandle(Handle handle) {addHandle(handle,getHandleCount());};
	
	/**
	 * The index must lie between 0 and the current count or List.add throws. The new handle is
	 * shown only while the chart reports this node as selected.
	 */
	public void addHandle(Handle handle,int index) {
		if(handle==null) return;
		synchronized(getLock()){
			ensureHandles();
			handles.add(index, handle);
			if(getChart()!=null) handle.setVisible(getChart().isSelected(this));
		}
	}

	/**
	 * Does nothing if no handle list exists yet. An index out of range throws from List.get.
	 */
	public void removeHandle(int index) {	
		synchronized(getLock()){
			if(handles==null) return;
			removeHandle((Handle) handles.get(index));
		}
	}

	/**
	 * The handle is hidden before it is removed, so it is not left on screen.
	 */
	public void removeHandle(Handle handle) {
		if(handle==null) return;
		synchronized(getLock()){
			if(handles==null) return;
			handle.setVisible(false);
			handles.remove(handle);
		}
	}

	/**
	 * Reports 0 until some call creates the list, even though that call will then add the default
	 * handles.
	 */
	public int getHandleCount() {
		if(handles==null) return 0;
		return handles.size();
	}

	public List getHandleList() {
		if(handleView==null)
			synchronized(getLock()){
				ensureHandles();
				handleView=Collections.unmodifiableList(handles);
			}
		return handleView;
	}	
	private void ensureHandles(){
		// The list is seeded with createHandles, so the first addHandle or getHandleList sees the
		// default resize and corner handles already present.
		if(handles==null) handles=new ArrayList(createHandles());
	}
	/**
	 * Resize handles come first, then corner handles. Overriding this changes the default set
	 * every new handle list starts with.
	 */
	protected List createHandles(){
		List resize=ResizeHandle.createHandles(this),rotate=CornerHandle.createHandles(this);
		List list=new ArrayList(resize.size()+rotate.size());
		list.addAll(resize);
		list.addAll(rotate);
		return list;
	}
	/**
	 * An index of -1 means append at the end.
	 */
	public void addNode(Node node) {addNode(node, -1);}

	/**
	 * With children [A,B,C]: addNode(D) appends D, gives it the chart and fires an add event.
	 * addNode(C) finds C at 2, the last slot, and returns. addNode(A) moves A to the end, giving
	 * [B,C,A], and only repaints A, with no event. addNode(A,2) removes A first and then inserts
	 * at 2 of the shortened list, also giving [B,C,A].
	 */
	public void addNode(Node node, int index) {
		if(node==null) return;
		synchronized(getLock()){
			ensureNodes();
			int i=indexOfNode(node);
			if(i==-1){
				if(index==-1) nodes.add(node);
				else nodes.add(index, node);
				notifyNodeChanged(node,true,true);
			}else if(i==index||(i==getNodeCount()-1&&index==-1)) {
				return;
			}else {
				nodes.remove(i);
				if (index == -1) nodes.add(node);
				else nodes.add(index, node);
				node.repaint();
			}
		}
	}

	public void addNode(List nodes) {addNode(nodes, -1);}

	/**
	 * Unlike the single-node form, this does not check for nodes already present, so each given
	 * node is added as is. An index other than -1 must be within range.
	 */
	public void addNode(List nodes, int index) {
		if(nodes==null||nodes.isEmpty()) return;
		synchronized(getLock()){
			ensureNodes();
			if(index==-1) this.nodes.addAll(nodes);
			else this.nodes.addAll(index,nodes);
			notifyNodesChanged(nodes,true,true);
		}
	}

	/**
	 * Removes every listed node, drops them from the chart's selection, then clears their chart
	 * and fires a remove event for each entry of the given list.
	 */
	public void removeNode(List nodes) {
		if(nodes==null||nodes.isEmpty()) return;
		synchronized(getLock()){
			if(this.nodes==null) return;
			this.nodes.removeAll(nodes);
			if(getChart()!=null) getChart().removeSelection(nodes);
			notifyNodesChanged(nodes,false,true);
		}
	}
	/**
	 * A node that is not a child is ignored. The lookup runs before the lock is taken.
	 */
	public void removeNode(Node node) {
		int index=indexOfNode(node);
		if(index!=-1) removeNode(index);
	}
	/**
	 * An out-of-range index throws from ArrayList.remove before any selection change or event.
	 */
	public void removeNode(int index) {
		synchronized(getLock()){
			if(nodes==null) return;
			Node node=(Node) this.nodes.remove(index);
			if(getChart()!=null)getChart().removeSelection(node);
			notifyNodeChanged(node,false,true);
		}
	}
	/**
	 * The list is copied before clearing so the removed nodes can still be deselected and
	 * notified.
	 */
	public void removeAllNode() {
		synchronized(getLock()){
			if(nodes==null) return;
			List list=(List) nodes.clone();
			nodes.clear();
			if(getChart()!=null) getChart().removeSelection(list);
			notifyNodesChanged(list,false,true);
		}
	}
	public int getNodeCount() {
		if(nodes==null) return 0;
		return nodes.size();
	}

	/**
	 * Returns null only while no child list exists. Otherwise a bad index throws.
	 */
	public Node getNode(int index) {
		if(nodes==null) return null;
		return (Node) nodes.get(index);
	}
	public int indexOfNode(Node node) {
		if(nodes==null) return -1;
		return nodes.indexOf(node);
	}
	
	public List getNodeList() {
		if(nodeView==null) 
			synchronized(getLock()){
				ensureNodes();
				nodeView=Collections.unmodifiableList(nodes);
			}
		return nodeView;
	}
	private void ensureNodes(){
		if(nodes==null){
			nodes=new ArrayList();
		}
	}

	/**
	 * On add the child gets getChart(), which is this node itself when it is a Chart with no
	 * parent chart. A child that is itself a Chart also gets the container, or null when there is
	 * none.
	 */
	private void notifyNodeChanged(Node node, boolean add, boolean repaint) {
		if(add){
			node.setChart(getChart());
			if(getChart()!=null)getChart().fireNodeAdded(node);
		}else {
			node.setChart(null);
			if(getChart()!=null)getChart().fireNodeRemoved(node);
		}
		if(node instanceof Chart){
			((Chart)node).setContainer(getChart()==null?null:getChart().getContainer());
		}
		if(repaint){
			repaint(node.getPaintBounds(null));
		}
	}

	/**
	 * Each node is notified without its own repaint. Their paint bounds are unioned into one
	 * repaint, and an empty list repaints nothing.
	 */
	private void notifyNodesChanged(List nodes, boolean add, boolean repaint) {
		Rectangle bounds=null;
		for(int i=0,size=nodes.size();i<size;i++){
			Node node=(Node) nodes.get(i);
			notifyNodeChanged(node, add,false);
			if(bounds==null) bounds=node.getPaintBounds(null);
			else bounds.add(node.getPaintBounds(null));
		}
		if(bounds!=null) repaint(bounds);
	}

	public int getX(){return bounds.x;}

	public int getY(){return bounds.y;}

	public int getWidth(){return bounds.width;}

	public int getHeight(){return bounds.height;}

	/**
	 * Halving in floating point and casting truncates toward zero: x=10, width=5 gives 12.5, so
	 * 12.
	 */
	public int getCenterX(){return (int) (getX()+getWidth()/2.0);}

	public int getCenterY(){return (int) (getY()+getHeight()/2.0);}

	/**
	 * With width 5, setCenterLocation(12,…) puts x at 9.5, truncated to 9. Reading the centre back
	 * from x=10 and setting it again therefore moves an odd-width node by one pixel.
	 */
	public void setCenterLocation(int x, int y){
		setLocation((int) (x-getWidth()/2.0), (int) (y-getHeight()/2.0));
	}
	public void setLocation(int x, int y){
		setBounds(x,y,bounds.width,bounds.height);
	}
	public void setSize(int width, int height){
		setBounds(bounds.x,bounds.y,width,height);
	}
	public void setBounds(Rectangle bounds){
		setBounds(bounds.x,bounds.y,bounds.width,bounds.height);
	}
	/**
	 * Old paint bounds are taken before the fields change so the repaint clears the previous area
	 * too. h means the size changed and v means the location changed. Events fire only for the
	 * part that changed, and they fire even while the node is hidden, which only skips the
	 * repaint.
	 */
	public void setBounds(int x, int y, int width, int height){
		synchronized(getLock()){
			Rectangle repaintBounds=getPaintBounds(null);
			int oldX=bounds.x,oldY=bounds.y,oldWidth=bounds.width,oldHeight=bounds.height;
			bounds.x=x;
			bounds.y=y;
			bounds.width=width;
			bounds.height=height;
			boolean h=!(oldWidth==width&&oldHeight==height),v=!(oldX==x&&oldY==y);
			if(h||v){
				configureShape(getPaintShape(), x, y, width, height);
				revalidate();
				if(isVisible()){
					repaintBounds.add(getPaintBounds(null));
					repaint(repaintBounds);
				}
				if(handles!=null) for(int i=0,size=handles.size();i<size;i++) ((Handle)handles.get(i)).revalidate();
				if(links!=null) for(int i=0,size=links.size();i<size;i++) ((Link)links.get(i)).revalidate();
			}
			if(getChart()!=null){
				if(h)getChart().fireNodeResized(this);
				if(v)getChart().fireNodeMoved(this);
			}
		}
	}
	/**
	 * Returns null here, so a clone of a node whose subclass does not override this has no paint
	 * shape.
	 */
	protected Shape createPaintShape(){return null;}
	protected void configureShape(Shape shape){configureShape(shape,getX(),getY(),getWidth(),getHeight());}
	/**
	 * Only RectangularShape instances are refit to the frame. Any other shape keeps its own
	 * geometry.
	 */
	protected void configureShape(Shape shape,int x,int y,int width,int height) {
		if(shape instanceof RectangularShape) {
			((RectangularShape)shape).setFrame(x, y, width, height);
		}								
	}
	public void setPreferredSize(Dimension preferredSize){
		this.preferredSize=preferredSize;
	}
	/**
	 * Returns a copy. An explicit size takes priority, then the layout's answer; with neither the
	 * result is 0x0.
	 */
	public Dimension getPreferredSize(){
		if(preferredSize!=null) return new Dimension(preferredSize);
		else if(layout==null) return new Dimension(0,0);
		else return layout.getPreferredSize(this);
	}
	public boolean isPreferredSizeSet(){
		if(preferredSize!=null) return true;
		else return false;
	}
	public void revalidate(){
		synchronized(getLock()){
			doLayout();
		}
	}
	public void doLayout(){
		if(layout!=null) layout.doLayout(this);
	}
	public void setLayout(Layout layout){
		this.layout=layout;
	}
	public Layout getLayout(){
		return layout;
	}
	/**
	 * Links are hit through a 5x5 box centred on the point, since a thin line rarely contains it
	 * exactly. Children are tried from index 0 upward and the first hit wins, which matches
	 * paintNodes painting index 0 last, on top. A hidden node hides its whole subtree from hits.
	 */
	public Node findNodeAt(int x, int y) {
		if(!isVisible()) return null;
		if(this instanceof Link){
			if(!intersects(x-2,y-2,5,5)) return null;
		}else {
			if(!contains(x, y)) return null;
		}
		Node child;
		for(int i=0,size=getNodeCount();i<size;i++){
			child=getNode(i);
			child=child.findNodeAt(x,y);
			if(child!=null) return child;
		}
		return this;
	}
	/**
	 * The test uses the untransformed shape or bounds; the node's transform is not applied here.
	 */
	public boolean contains(int x, int y) {
		Shape shape=getPaintShape();
		if(shape!=null) return shape.contains(x, y);
		else return bounds.contains(x, y);
	}
	public boolean contains(int x, int y, int width, int height) {
		Shape shape=getPaintShape();
		if(shape!=null) return shape.contains(x, y, width, height);
		else return bounds.contains(x, y, width, height);
	}
	public boolean contains(Rectangle rect) {
		return contains(rect.x, rect.y, rect.width, rect.height);
	}
	public boolean intersects(int x, int y, int width, int height) {
		Shape shape=getPaintShape();
		if(shape!=null) return shape.intersects(x, y, width, height);
		else return bounds.intersects(x, y, width, height);
	}
	public boolean intersects(Rectangle rect) {
		return intersects(rect.x, rect.y, rect.width, rect.height);
	}
	/**
	 * Follows Rectangle.isEmpty, so a zero or negative width or height counts as empty.
	 */
	public boolean isEmpty() {
		return bounds.isEmpty();
	}
	public void setToolTipText(String text){
		toolTipText=text;
	}
	public String getToolTipText(){
		return toolTipText;
	}

	/**
	 * The tooltip comes from the deepest child under the point, or from this node when no child is
	 * hit.
	 */
	public String getToolTipText(int x, int y) {
		Node node=findNodeAt(x, y);
		if(node==null) return null;
		else if(node==this) return getToolTipText();
		else return node.getToolTipText(x, y);
	}
	/**
	 * Fills the caller's rectangle when one is given, so repeated calls can reuse one object.
	 */
	public Rectangle getBounds(Rectangle rect) {
		if(rect==null) rect=new Rectangle();
		rect.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
		return rect;
	}
	/**
	 * Bounds (10,10,100,50) with stroke width 3: left = floor(1.5) = 1 and right = ceil(3) = 3,
	 * giving (9,9,103,53). The shadow box comes from the unpadded rectangle. The node transform
	 * then maps both boxes, and their union is the result.
	 */
	public Rectangle getPaintBounds(Rectangle rect) {
		rect = getBounds(rect);
		Rectangle shadowBounds=null;
		if(shadowTransform!=null&&!shadowTransform.isIdentity()) shadowBounds=shadowTransform.createTransformedShape(rect).getBounds();
		float width=getStrokeWidth();
		int left=(int) Math.floor(width/2),right=(int) Math.ceil(width);
		rect.x-=left;
		rect.y-=left;
		rect.width+=right;
		rect.height+=right;
		if(transform!=null&&!transform.isIdentity()){
			rect=transform.createTransformedShape(rect).getBounds();
			if(shadowBounds!=null) shadowBounds=transform.createTransformedShape(shadowBounds).getBounds();
		}
		if(shadowBounds!=null) rect.add(shadowBounds);
		return rect;
	}
	/**
	 * Bounds (10,10,100,50) with the default width 1: left = ceil(0.5) = 1 and right = 1, giving
	 * (11,11,99,49). The default margin of 4 then gives (15,15,91,41). Small nodes can end up with
	 * a negative width or height.
	 */
	public Rectangle getCellBounds(Rectangle rect) {
		float width=getStrokeWidth();
		int left=(int) Math.ceil(width/2),right=(int) Math.ceil(width);
		// When enabled and a paint shape is set, a new rectangle is built from its bounds. The
		// argument, the stroke and the margin play no part.
		if(labelRendererEnabled&&getPaintShape()!=null)
			return rect = getPaintShape().getBounds2D().getBounds();
		rect=getBounds(rect);
		rect.x+=left;
		rect.y+=left;
		rect.width-=right;
		rect.height-=right;
		if(margin!=null){
			rect.x+=margin.left;
			rect.y+=margin.top;
			rect.width-=margin.left+margin.right;
			rect.height-=margin.top+margin.bottom;
		}
		return rect;
	}
	/**
	 * A null or non-BasicStroke stroke counts as width 1 in all bounds arithmetic.
	 */
	private float getStrokeWidth(){
		float width=1f;
		if(stroke instanceof BasicStroke) width=((BasicStroke)stroke).getLineWidth();
		return width;
	}
	public Insets getMargin(){
		if(margin==null) return new Insets(0, 0, 0, 0);
		else return (Insets) margin.clone();
	}
	/**
	 * The insets are copied, so later changes to the caller's object have no effect here.
	 */
	public void setMargin(Insets margin){
		if(margin!=null) this.margin=new Insets(margin.top, margin.left, margin.bottom, margin.right);
		else this.margin=null;
		repaint();
	}
	/**
	 * The new shape is fitted to the current bounds at once.
	 */
	protected void setPaintShape(Shape shape) {
		paintShape=shape;
		configureShape(shape);
	}
	protected Shape getPaintShape(){
		return paintShape;
	}
	public void setCursor(Cursor cursor){
		this.cursor=cursor;
	}
	public Cursor getCursor(){
		return cursor;
	}
	/**
	 * Repaints on every call, even when the same object is set again.
	 */
	public void setUserObject(Object userObject) {
		Object oldValue=this.userObject;
		this.userObject = userObject;
		repaint();
	}
	public Object getUserObject() {
		return userObject;
	}
	/**
	 * Only a real change is pushed down to handles and children, including the container for Chart
	 * children, before the hook and a repaint through the new chart. The area on a previous chart
	 * is not repainted here.
	 */
	public void setChart(Chart chart){
		Chart oldValue=this.chart;
		this.chart=chart;
		if(oldValue!=chart){
			if(handles!=null)for(int i=0,size=handles.size();i<size;i++) ((Handle)handles.get(i)).setChart(chart);
			if(nodes!=null)for(int i=0,size=nodes.size();i<size;i++) {
				Node node=(Node) nodes.get(i);
				node.setChart(chart);
				if(node instanceof Chart){
					((Chart)node).setContainer(chart==null?null:chart.getContainer());
				}
			}
			onChartChanged(chart);
			repaint();
		}
	}
	/**
	 * Package-private no-op hook, run after the new chart has reached handles and children.
	 */
	void onChartChanged(Chart chart){}
	/**
	 * A Chart with no parent chart answers itself, so a top-level chart receives its own events
	 * and repaints.
	 */
	public Chart getChart(){
		if(chart==null&&this instanceof Chart) return (Chart)this;
		else return chart;
	}
	public void repaint(){
		repaint(getPaintBounds(null));
	}
	public void repaint(Rectangle bounds){
		repaint(bounds.x, bounds.y, bounds.width, bounds.height);
	}
	/**
	 * With no chart there is nowhere to repaint, so the call does nothing.
	 */
	public void repaint(int x, int y, int width, int height){
		Chart chart;
		if((chart=getChart())!=null) chart.repaint(x, y, width, height);
	}
	/**
	 * The clip is narrowed using the paint bounds in the caller's coordinates, before the node
	 * transform is applied. Layers are shadow, fill, outline, chart cell painting, then children,
	 * and each layer restores the paint, composite and stroke it changed.
	 */
	public void paint(Graphics2D g){
		synchronized(getLock()){
			Rectangle clip=g.getClipBounds();
			Rectangle paintBounds=getPaintBounds(null);
			g.clipRect(paintBounds.x, paintBounds.y, paintBounds.width, paintBounds.height);//限制绘制区域
			AffineTransform savedTransform=g.getTransform();
			Paint savedPaint=g.getPaint();
			Composite savedComposite=g.getComposite();
			Stroke savedStroke=g.getStroke();
			AffineTransform transform;
			if((transform=getTransform())!=null&&!transform.isIdentity()) g.transform(transform);
			Shape paintShape = getPaintShape();
			AffineTransform shadowTransform;
			// The shadow transform is concatenated onto the node transform, so the shadow offset
			// is measured in the node's transformed space.
			if (isShadowable() && (shadowTransform = getShadowTransform()) != null && !shadowTransform.isIdentity()) {
				AffineTransform bak = g.getTransform();
				AffineTransform tr = (AffineTransform) bak.clone();
				tr.concatenate(shadowTransform);
				g.setTransform(tr);
				Paint shadowPaint = getShadowPaint();
				Composite shadowComposite = getShadowComposite();
				if (shadowPaint != null) g.setPaint(shadowPaint);
				if (shadowComposite != null) g.setComposite(shadowComposite);
				fillShape(g, paintShape);
				g.setPaint(savedPaint);
				g.setComposite(savedComposite);
				g.setTransform(bak);
			}
			if (isFillable()) {
				Composite composite = getFillComposite();
				Paint paint = getFillPaint();
				if (composite != null) g.setComposite(composite);
				if (paint != null) g.setPaint(paint);
				fillShape(g, paintShape);
				g.setComposite(savedComposite);
				g.setPaint(savedPaint);
			}
			if (isDrawable()) {
				Composite composite = getDrawComposite();
				Paint paint = getDrawPaint();
				Stroke stroke = getStroke();
				if (composite != null) g.setComposite(composite);
				if (paint != null) g.setPaint(paint);
				if (stroke != null) g.setStroke(stroke);
				drawShape(g, paintShape);
				g.setComposite(savedComposite);
				g.setPaint(savedPaint);
				g.setStroke(savedStroke);
			}
			// Cell content is painted by the chart, inside this node's transform and clip.
			if(isCellable()&&getChart()!= null){
				getChart().paintNode(this, g);
			}
			paintNodes(g);
			// Restores the transform whenever one is set, so children and later siblings are
			// painted in the caller's space.
			if(transform!=null) g.setTransform(savedTransform);
			g.setClip(clip);
		}
	}
	protected void drawShape(Graphics2D g, Shape shape) {
		if (shape != null) g.draw(shape);
	}
	protected void fillShape(Graphics2D g, Shape shape) {
		if (shape != null) g.fill(shape);
	}	
	/**
	 * Children are painted from the last index down to 0. The clip is read once, on the first
	 * visible child, and one rectangle is reused for every child bounds test. Hidden children and
	 * those outside the clip are skipped.
	 */
	protected void paintNodes(Graphics2D g){
		if(nodes==null) return;
		Node node;
		Rectangle clipBounds=null,nodeBounds=null;
		for(int i=nodes.size()-1;i>=0;i--){
			if(!(node=(Node) nodes.get(i)).isVisible()) continue;
			if(clipBounds==null){
				clipBounds=g.getClipBounds();
				nodeBounds=new Rectangle();
			}
			if((nodeBounds=node.getPaintBounds(nodeBounds)).intersects(clipBounds))
				node.paint(g);
		}
	}
	/**
	 * The behaviour flags below only store the value. They do not repaint.
	 */
	public boolean isResizable() {		return resizable;	}

	public void setResizable(boolean resize) {
		boolean oldValue=this.resizable;
		this.resizable = resize;
	}

	public boolean isMovable() {return movable;}

	public void setMovable(boolean movable) {
		boolean oldValue=this.movable;
		this.movable = movable;
	}

	public boolean isSelectable() {return selectable;}

	public boolean isRotatable() {return rotatable;}

	public void setRotatable(boolean rotatable) {
		boolean oldValue=this.rotatable;
		this.rotatable = rotatable;
	}

	public boolean isAdjustable() {return adjustable;}

	public void setAdjustable(boolean adjustable) {
		boolean oldValue=this.adjustable;
		this.adjustable = adjustable;
	}

	public void setSelectable(boolean selectable) {
		boolean oldValue=this.selectable;
		this.selectable = selectable;
	}

	public boolean isEditable() {return editable;}

	public void setEditable(boolean editable) {
		boolean oldValue=this.editable;
		this.editable = editable;
	}

	public boolean isLinkable() {return linkable;}

	public void setLinkable(boolean linkable) {
		boolean oldValue=this.linkable;
		this.linkable = linkable;
	}

	public boolean isGroupable() {return groupable;}

	public void setGroupable(boolean groupable) {
		boolean oldValue=this.groupable;
		this.groupable = groupable;
	}

	public boolean isVisible() {return visible;}

	/**
	 * The visual flags below repaint only when the value really changes.
	 */
	public void setVisible(boolean visible) {
		boolean oldValue=this.visible;
		this.visible = visible;
		if(oldValue!=visible){
			repaint();
		}
	}
	
	public boolean isCellable() {return cellable;}

	public void setCellable(boolean cellable) {
		boolean oldValue=this.cellable;
		this.cellable = cellable;
		if(oldValue!=cellable){
			repaint();
		}
	}

	public boolean isShadowable() {return shadowable;}

	public void setShadowable(boolean shadowable) {
		boolean oldValue=this.shadowable;
		this.shadowable = shadowable;
		if(oldValue!=shadowable){
			repaint();
		}
	}

	public boolean isDrawable() {return drawable;}

	public void setDrawable(boolean drawable) {
		boolean oldValue=this.drawable;
		this.drawable = drawable;
		if(oldValue!=drawable){
			repaint();
		}
	}

	public boolean isFillable() {return fillable;}

	public void setFillable(boolean fillable) {
		boolean oldValue=this.fillable;
		this.fillable = fillable;
		if(oldValue!=fillable){
			repaint();
		}
	}

	public Paint getShadowPaint() {return shadowPaint;}

	/**
	 * Paints and composites are compared by identity, so an equal but distinct object still
	 * triggers a repaint.
	 */
	public void setShadowPaint(Paint shadowPaint) {
		Paint oldValue=this.shadowPaint;
		this.shadowPaint = shadowPaint;
		if(oldValue!=shadowPaint){
			repaint();
		}
	}

	public Composite getShadowComposite() {return shadowComposite;}

	public void setShadowComposite(Composite shadowComposite) {
		Composite oldValue=this.shadowComposite;
		this.shadowComposite = shadowComposite;
		if(oldValue!=shadowComposite){
			repaint();
		}
	}

	public AffineTransform getShadowTransform() {
		return shadowTransform;
	}

	/**
	 * Repaints the union of the paint bounds before and after, since a shadow offset can move the
	 * painted area.
	 */
	public void setShadowTransform(AffineTransform shadowTransform) {
		Rectangle rect1=getPaintBounds(null);
		AffineTransform oldValue=this.shadowTransform;
		this.shadowTransform = shadowTransform;
		if(oldValue!=shadowTransform)
			rect1.add(getPaintBounds(null));
		repaint(rect1);
	}

	public void setDrawPaint(Paint drawPaint) {
		Paint oldValue=this.drawPaint;
		this.drawPaint = drawPaint;
		if(oldValue!=drawPaint){
			repaint();
		}
	}

	public Paint getDrawPaint() {return drawPaint;}

	public void setFillPaint(Paint fillPaint) {
		Paint oldValue=this.fillPaint;
		this.fillPaint = fillPaint;
		if(oldValue!=fillPaint){
			repaint();
		}
	}

	public Paint getFillPaint() {return fillPaint;}

	public void setDrawComposite(Composite drawComposite) {
		Composite oldValue=this.drawComposite;
		this.drawComposite = drawComposite;
		if(oldValue!=drawComposite){
			repaint();
		}
	}

	public Composite getDrawComposite() {return drawComposite;}

	public void setFillComposite(Composite fillComposite) {
		Composite oldValue=this.fillComposite;
		this.fillComposite = fillComposite;
		if(oldValue!=fillComposite){
			repaint();
		}
	}

	public Composite getFillComposite() {return fillComposite;}

	/**
	 * The union of old and new paint bounds is repainted, because a rotation or scale can enlarge
	 * or move the painted area.
	 */
	public void setTransform(AffineTransform transform) {
		Rectangle rect1=getPaintBounds(null);
		AffineTransform oldValue=this.transform;
		this.transform = transform;
		if(oldValue!=transform)
			rect1.add(getPaintBounds(null));
		repaint(rect1);
	}

	public AffineTransform getTransform() {
		return transform;
	}

	/**
	 * Stroke width feeds the padding in getPaintBounds, so the union of old and new bounds is
	 * repainted.
	 */
	public void setStroke(Stroke stroke) {
		Rectangle rect1=getPaintBounds(null);
		Stroke oldValue=this.stroke;
		this.stroke = stroke;
		if(oldValue!=stroke){
			rect1.add(getPaintBounds(null));
		}
		repaint(rect1);
	}

	public Stroke getStroke() {return stroke;}

	public void setFont(Font font) {
		Font oldValue=this.font;
		this.font = font;
		if(oldValue!=font){
			repaint();
		}
	}
	public Font getFont() {return font;}
	public boolean isToggleOnSelect() {
		return toggleOnSelect;
	}
	/**
	 * Stored only. Nothing in this class reads it.
	 */
	public void setToggleOnSelect(boolean toggleOnSelect) {
		this.toggleOnSelect = toggleOnSelect;
	}
	public boolean isLabelRendererEnabled() {
		return labelRendererEnabled;
	}
	/**
	 * Affects only getCellBounds and does not repaint.
	 */
	public void setLabelRendererEnabled(boolean labelRendererEnabled) {
		this.labelRendererEnabled = labelRendererEnabled;
	}
	/**
	 * Starts from a shallow copy: chart, layout, paints, transforms, stroke, font and user object
	 * are shared with the source. Links and handles are dropped, bounds and margin are copied, and
	 * a fresh paint shape from createPaintShape is fitted to the copied bounds. Children are
	 * cloned recursively, and each one must be an AbstractNode or the cast throws.
	 */
	public Object clone(){
		try {
			AbstractNode node=(AbstractNode)super.clone();
			node.links=null;
			node.handles=null;
			node.linkView=null;
			node.handleView=null;
			node.nodeView=null;
			node.bounds=(Rectangle) node.bounds.clone();
			node.paintShape=createPaintShape();			
			node.configureShape(node.paintShape);
			if(node.margin!=null) node.margin=(Insets) node.margin.clone();
			if(node.nodes!=null){
				ArrayList nodes=(ArrayList) node.nodes.clone();
				for(ListIterator i=nodes.listIterator();i.hasNext();){
					i.set(((AbstractNode)i.next()).clone());
				}
				node.nodes=nodes;
			}
			return node;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so Object.clone is not expected to throw here.
			throw new InternalError();
		}
	}
	public String toString(){
		return getClass().getName()+"["+paramString()+"]";
	}
	/**
	 * Lists scalar and style fields only. Links, handles, children, chart and the node transform
	 * are left out, and subclasses can override this to append their own.
	 */
	protected String paramString(){
		StringBuilder sb=new StringBuilder();
		sb.append("name=").append(name).append(",");
		sb.append("bounds=").append(bounds).append(",");
		sb.append("margin=").append(margin).append(",");
		sb.append("userObject=").append(userObject).append(",");
		sb.append("paintShape=").append(paintShape).append(",");
		sb.append("cursor=").append(cursor).append(",");
		sb.append("resizable=").append(resizable).append(",");
		sb.append("movable=").append(movable).append(",");
		sb.append("rotatable=").append(rotatable).append(",");
		sb.append("adjustable=").append(adjustable).append(",");
		sb.append("selectable=").append(selectable).append(",");
		sb.append("editable=").append(editable).append(",");
		sb.append("linkable=").append(linkable).append(",");
		sb.append("groupable=").append(groupable).append(",");
		sb.append("visible=").append(visible).append(",");
		sb.append("shadowable=").append(shadowable).append(",");
		sb.append("fillable=").append(fillable).append(",");	
		sb.append("drawable=").append(drawable).append(",");	
		sb.append("cellable=").append(cellable).append(",");	
		sb.append("drawPaint=").append(drawPaint).append(",");	
		sb.append("fillPaint=").append(fillPaint).append(",");	
		sb.append("shadowPaint=").append(shadowPaint).append(",");	
		sb.append("drawComposite=").append(drawComposite).append(",");	
		sb.append("fillComposite=").append(fillComposite).append(",");	
		sb.append("shadowComposite=").append(shadowComposite).append(",");	
		sb.append("shadowTransform=").append(shadowTransform).append(",");	
		sb.append("stroke=").append(stroke).append(",");	
		sb.append("font=").append(font).append(",");
		sb.append("toolTipText=").append(toolTipText).append(",");
		sb.append("layout=").append(layout).append(",");
		sb.append("preferredSize=").append(preferredSize);
		return sb.toString();
	}
}
