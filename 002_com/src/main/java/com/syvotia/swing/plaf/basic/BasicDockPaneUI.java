/*
 * Swing UI delegate that builds and maintains the visual tree of a JDockPane. installUI creates a
 * center container chosen by the JDockPane.centerLayout client property (a JCardPane, a
 * JDesktopPane or a tab pane). It puts that container in a DockPanel, which arranges side tab
 * panes around it with draggable dividers, and hangs the panel in a JLayeredPane that RootLayout
 * sizes. The dock pane calls addPartAt, removePartAt and removeAllPart to mirror its parts: side
 * parts, and center parts in desktop mode, are shown inside internal frames, and frameComponents
 * and componentFrames link each frame and its part in both directions. Selection goes round a
 * loop: a selected frame or tab calls setSelectedComponent on the dock pane, and
 * PropertyChangeHander reacts to the pane's property events by selecting the matching frame and
 * tab, docking or detaching frames, or rebuilding the center. installUI must run before any part
 * is added, since getTabs adds to the dock panel it creates.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.layout.DockMode;
import com.syvotia.layout.SideMode;
import com.syvotia.swing.JCardPane;
import com.syvotia.swing.JDockPane;
import com.syvotia.swing.plaf.DockPaneUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

public class BasicDockPaneUI extends DockPaneUI {

    /**
     * Zero-width border shared by every internal frame and every wrapping scroll pane's viewport,
     * so parts show edge to edge.
     */
    private static final Border emptyBorder = new EmptyBorder(0 , 0 , 0 , 0);

    /** Center layout modes. */
    private static final int SDI_MODE         = 0;
    private static final int DESKTOP_MDI_MODE = 1;
    private static final int TABBED_MDI_MODE  = 2;

    /**
     * Set by updateMdiMode from the JDockPane.centerLayout client property and read by
     * createCenterComponent and addPartAt; updateMdiMode only ever stores one of the three
     * constants above.
     */
    private int  mdiMode = SDI_MODE;
    /**
     * When true, wrapComponent puts Scrollable parts in a JScrollPane; set from
     * JDockPane.scrollableWrapEnabled, and true when that property is absent or not a Boolean.
     */
    private boolean scrollableWrap         = true;

    private JDockPane dockPane;
    private JLayeredPane layeredPane;
    /**
     * The current center container; the JDockPane.centerLayout handler replaces it as a whole, so
     * code must read this field again rather than keep an older reference.
     */
    private JComponent centerComponent;

    /**
     * Side tab panes, each null until getTabs creates it for the first part added to that side;
     * once created they stay in the dock panel even when emptied.
     */
    private XTabbedPane leftTabs;
    private XTabbedPane rightTabs;
    private XTabbedPane topTabs;
    private XTabbedPane bottomTabs;

    /**
     * Holds the center container and the side tab panes; it is the content component that
     * RootLayout sizes to fill the dock pane.
     */
    private DockPanel dockPanel;

    /**
     * Maps each internal frame to the part it shows. It is read when a frame becomes selected or
     * is closed.
     */
    private Map frameComponents   = new HashMap();
    /**
     * Reverse of frameComponents, from a part to its frame. addPartAt fills both maps, and
     * removePartAt and removeAllPart clear both through a frame key, so a part shown without a
     * frame has no entry in either map.
     */
    private Map componentFrames   = new HashMap();

    /**
     * Registered on the dock pane in installUI and removed in uninstallUI.
     */
    private PropertyChangeListener propertyListener;

    /**
     * Returns a new delegate on every call, so each dock pane gets its own fields and maps.
     */
    public static ComponentUI createUI( JComponent c ) {
        return new BasicDockPaneUI();
    }


    /**
     * The two client properties are read first because createCenterComponent depends on mdiMode
     * and later wrapping depends on scrollableWrap. The center goes into the dock panel while the
     * panel is empty, so it gets no divider. The layered pane is added with the "layer" constraint
     * so that RootLayout stretches it, and the dock panel inside it, over the whole dock pane.
     */
    public void installUI(JComponent c ){
        dockPane = ( JDockPane ) c;
        JDockPane pane = dockPane;

        updateMdiMode( pane.getClientProperty("JDockPane.centerLayout") );
        updateScrollableWrap(pane.getClientProperty("JDockPane.scrollableWrapEnabled"));

        centerComponent = createCenterComponent();

        dockPanel = new DockPanel(pane.getDividerSize());
        dockPanel.add(centerComponent, SideMode.CENTER);

        layeredPane = new JLayeredPaneUIResource();
        layeredPane.add(dockPanel);

        pane.setLayout( new RootLayout(dockPanel) );
        pane.add( layeredPane, "layer");

        // The listener is registered last, after every field it reads has been set.
        propertyListener = new PropertyChangeHander();
        dockPane.addPropertyChangeListener( propertyListener );
    }

    /**
     * Works in the reverse order of installUI: the listener is removed before the children are, so
     * no property event reaches a half-cleared delegate.
     */
    public void uninstallUI( JComponent c ) {

        dockPane.removePropertyChangeListener(propertyListener);
        propertyListener = null;

        JDockPane pane = dockPane;

        // removeAll takes out the layered pane, and with it the dock panel and every frame and tab
        // pane below it.
        pane.removeAll();
        pane.setLayout(null);

        dockPanel = null;
        layeredPane = null;
        centerComponent = null;

        leftTabs = null;
        rightTabs = null;
        topTabs = null;
        bottomTabs = null;

        frameComponents.clear();
        frameComponents = null;
        componentFrames.clear();
        componentFrames = null;

        dockPane = null;
    }

    /**
     * Builds the center container for mdiMode: SDI gives a JCardPane, desktop MDI a JDesktopPane,
     * and tabbed MDI a tab pane with the same border and action handling as the side panes.
     */
    private JComponent createCenterComponent() {
        if ( mdiMode == SDI_MODE )
            return new JCardPane();
        else
        if ( mdiMode == DESKTOP_MDI_MODE )
            return new JDesktopPane();
        else
        if ( mdiMode == TABBED_MDI_MODE )
            return createTabbedPane();
        else
            return null;
    }

   /**
    * Returns the tab pane for one side. It creates the pane and adds it to the dock panel only
    * when create is true; with create false, a side that has no parts yet gives null, and CENTER
    * or any other side always gives null. The left, right and bottom panes put their tabs at the
    * bottom, while the top pane keeps the default top placement. A new pane is appended to the
    * dock panel, so a pane created later is laid out farther from the center.
    */
   private XTabbedPane getTabs( SideMode sideMode , boolean create ) {

       if ( sideMode == SideMode.LEFT ) {
            if ( leftTabs == null && create ) {
                leftTabs = createTabbedPane();
                leftTabs.setTabPlacement( JTabbedPane.BOTTOM );
                dockPanel.add(leftTabs , sideMode);
            }
            return  leftTabs;
       }
       else
       if ( sideMode == SideMode.RIGHT ) {
           if( rightTabs == null && create ) {
               rightTabs = createTabbedPane();
               rightTabs.setTabPlacement( JTabbedPane.BOTTOM );
               dockPanel.add( rightTabs, sideMode);
           }
           return rightTabs;
       }
       else
       if ( sideMode == SideMode.TOP ) {
           if ( topTabs == null && create ) {
               topTabs = createTabbedPane();
               dockPanel.add(  topTabs , sideMode);
           }
           return topTabs;
       }
       else
       if ( sideMode == SideMode.BOTTOM ) {
           if ( bottomTabs == null && create ) {
               bottomTabs = createTabbedPane();
               bottomTabs.setTabPlacement( JTabbedPane.BOTTOM );
               dockPanel.add( bottomTabs , sideMode);
           }
           return bottomTabs;
       }
       else
           return null;
   }

    /**
     * Maps the property to a mode: "SDI", "Desktop_MDI" and "Tabbed_MDI" select their modes, and
     * any other string, null or non-string value falls back to SDI.
     */
    private void updateMdiMode(Object centerLayoutProperty ) {
        if (centerLayoutProperty != null && centerLayoutProperty instanceof String) {
            String val = (String)centerLayoutProperty;

            if ("SDI".equals(val)) {
                mdiMode = SDI_MODE;
            } else if ("Desktop_MDI".equals(val)) {
                mdiMode = DESKTOP_MDI_MODE;
            } else if ("Tabbed_MDI".equals(val)) {
                mdiMode = TABBED_MDI_MODE;
            } else { // default sdi
                mdiMode = SDI_MODE;
            }
        }
        else {
            mdiMode = SDI_MODE;
        }
    }

    /**
     * Copies a Boolean property into scrollableWrap, and anything else, including null, resets it
     * to true; the value is read only when a part is wrapped.
     */
    private void updateScrollableWrap(Object scrollableWrapProperty) {
        if (scrollableWrapProperty != null && scrollableWrapProperty instanceof Boolean) {
            Boolean val = (Boolean)scrollableWrapProperty;
            scrollableWrap = val.booleanValue();
        }
        else {
            scrollableWrap = true;
        }
    }



    /**
     * Mirrors a part that the dock pane already holds at idx on the given side, so idx must match
     * the pane's own order. A center part becomes an internal frame in desktop mode, a tab
     * carrying the part's action in tabbed mode, or a plain child of the card pane in SDI mode. A
     * side part always becomes a frame placed as a tab in that side's pane, which is created here
     * on first use. Frames are recorded in both maps so later selection and removal can find them.
     */
    public void addPartAt( JDockPane pane, SideMode sideMode, int idx ) {
        Component comp     = pane.getComponentAt( idx , sideMode );
        Action action      = pane.getAction(comp);
        boolean  selected  = pane.isSelected(comp);

        if ( sideMode == SideMode.CENTER ) {
            if ( mdiMode == DESKTOP_MDI_MODE ) {
                JInternalFrame frame = createInternalFrame(comp , action , selected );
                frameComponents.put(frame  , comp );
                componentFrames.put(comp , frame );
                centerComponent.add( frame , idx );
            }
            else {
                if ( centerComponent instanceof XTabbedPane ) {
                    XTabbedPane tabs = (XTabbedPane ) centerComponent;
                    tabs.addTabAt( wrapComponent(comp) , action, idx );
                }
                else
                    centerComponent.add( wrapComponent(comp) , idx);
            }
        }
        else {
            JInternalFrame frame = createInternalFrame(comp , action , selected);
            this.frameComponents.put(frame , comp);
            this.componentFrames.put(comp , frame);
            XTabbedPane tabs = getTabs( sideMode, true) ;
            tabs.addTabAt( frame, action, idx );
        }

    }

    public void  removePartAt ( JDockPane pane, SideMode sideMode, int idx ) {
        // The pane still holds the part. Its frame is taken out of whatever shows it: a tab pane,
        // or the dock panel once the part has floated and docked again.
        Component comp     = getFrame( pane.getComponentAt( idx , sideMode ) );

        // No frame means a center part that was added directly to the card pane or tab pane, so
        // the center's child at the same index is taken out; this depends on the center's children
        // staying in the pane's order.
        if ( comp == null ) {
            comp = centerComponent.getComponent( idx );
            centerComponent.remove( idx );
        }
        else
        if ( comp.getParent() != null )
            comp.getParent().remove( comp );

        // frameComponents.remove yields the part for a frame key, and that part then removes the
        // reverse entry; for an unframed center child both lookups find nothing and the maps are
        // left unchanged.
        componentFrames.remove( frameComponents.remove( comp ) );
    }

    /**
     * Clears every part of one side. For the center, the whole container is emptied. For a side,
     * the tab pane is emptied if it exists but stays in the dock panel, and a side that was never
     * used is not created. Each removed child is then used as a frame key to drop both map
     * entries.
     */
    public void removeAllPart( JDockPane pane, SideMode sideMode ){
        Component[]  comps    = null;

         if ( sideMode == SideMode.CENTER ) {
               comps = centerComponent.getComponents();
               centerComponent.removeAll();
         }
         else {
            XTabbedPane tabs = getTabs(sideMode , false);
            if ( tabs != null ) {
                comps = tabs.getComponents();
                tabs.removeAll();
            }
         }
         if ( comps != null ) {
             for ( int i = 0 ; i < comps.length ; i++ )
                   componentFrames.remove(frameComponents.remove(comps[i]));
         }
    }

    /**
     * Builds a frame that is resizable, closable and maximizable but not iconifiable, with no
     * title of its own, so the action supplies its name and icon. The part, wrapped if it is
     * Scrollable, fills a BorderLayout content pane.
     */
    private JInternalFrame createInternalFrame( Component comp , Action  action , boolean selected ) {
        XInternalFrame  frame = new XInternalFrame(null , true , true, true, false );

        frame.setAction(action);
        frame.setBorder( emptyBorder );

        // A vetoed selection is ignored, and the frame simply starts unselected.
        try {
            frame.setSelected(selected);
        }
        catch ( PropertyVetoException pve ){}

        frame.getContentPane().setLayout( new BorderLayout());
        frame.getContentPane().add( wrapComponent(comp) );

        return frame;
    }

    /**
     * Gives null for a part that has no frame, which is how callers recognise unframed center
     * parts.
     */
    private JInternalFrame getFrame( Component comp ) {
        return (JInternalFrame)componentFrames.get( comp );
    }

    /**
     * Every tab pane, whether on a side or in the center, gets the shared XBorder.
     */
    private XTabbedPane createTabbedPane() {
        XTabbedPane tabbedPane = new XTabbedPane();
        tabbedPane.setBorder( XBorder.instance );

        return tabbedPane;
    }

    /**
     * Wrap a Component in a scroll pane, if it is scrollable.
     */
    private Component wrapComponent(Component comp) {

        // Sets the part's preferred size to its current value and fixes it there, so later changes
        // in the part's content no longer change the space the layout gives it.
        if (comp instanceof JComponent) {

            Dimension size = comp.getPreferredSize();
            ((JComponent)comp).setPreferredSize(size);

        }

        // Only Scrollable parts are wrapped, and only while scrollableWrap is on;
        // XTabbedPane.stateChanged unwraps such a scroll pane to find the part again.
        if (scrollableWrap && comp instanceof Scrollable) {
            JScrollPane scroll = new JScrollPane(comp);
            scroll.setViewportBorder(emptyBorder);
            return scroll;
        } else {
            return comp;
        }
    }

    /**
     * The dock pane's internal frame: besides the action's name and icon (see
     * com.syvotia.swing.XInternalFrame) it forwards its selection to the dock pane.
     */
    private class XInternalFrame extends com.syvotia.swing.XInternalFrame {

        /**
         * Outer delegate, used to reach the maps and the dock pane.
         */
        private BasicDockPaneUI owner = BasicDockPaneUI.this;

        public XInternalFrame(String title, boolean resizable, boolean closable, boolean maximiable , boolean iconifiable ) {
            super(title, resizable , closable , maximiable , iconifiable );
        }

        /**
         * Of the property events this frame receives, selection goes to the dock pane, closing
         * goes to the dock pane for side parts, and everything else goes to the superclass.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            String prop = evt.getPropertyName();

            // Only a change to selected is forwarded; deselection is handled by
            // PropertyChangeHander, which deselects the old frame when the pane's selected
            // component changes. A frame that is not in the map forwards nothing.
            if( prop == "selected" ) {
                JInternalFrame  src = (JInternalFrame )evt.getSource();
                if ( Boolean.TRUE.equals( evt.getNewValue() ) ) {
                     Component comp = (Component) owner.frameComponents.get(src);
                     if ( comp != null )
                          owner.dockPane.setSelectedComponent(comp);
                }
                return;
            }
            // The close button removes a side part from the dock pane (a desktop closes its own
            // frames).
            if( prop == JInternalFrame.IS_CLOSED_PROPERTY ) {
                Component comp = (Component) owner.frameComponents.get(this);
                if ( Boolean.TRUE.equals( evt.getNewValue() ) && comp != null
                        && owner.dockPane.getSideMode(comp) != SideMode.CENTER )
                    owner.dockPane.removePart(comp);
                return;
            }
            super.propertyChange(evt);
        }
    }

     /**
      * Tab pane used for every side and for a tabbed center. It keeps a list of actions parallel
      * to its tabs, so the action at index i describes tab i, and copies each action's name, small
      * icon, short description and enabled state onto its tab. It also listens to its own
      * selection changes to report the chosen part to the dock pane.
      */
     private class XTabbedPane extends  JTabbedPane implements PropertyChangeListener ,   ChangeListener {

         /**
          * One entry per tab, possibly null; every path that inserts or removes a tab must change
          * this list at the same index.
          */
         private List actions = new ArrayList(4);
         private BasicDockPaneUI owner = BasicDockPaneUI.this;

         public  XTabbedPane() {
             super();
             addChangeListener( this );
         }

         /**
          * Always installs XTabbedPaneUI, whatever the current look and feel is, so these panes
          * keep their reduced content border.
          */
         public void updateUI() {
             setUI( new XTabbedPaneUI() );
         }

         /**
          * JTabbedPane routes remove(int) and removeAll through this method, which keeps the
          * action list aligned with the tabs by index and stops listening to the removed action.
          */
         public void removeTabAt( int idx ) {
             super.removeTabAt(idx);
             Action action = (Action)actions.remove(idx);
             if( action != null )
                 action.removePropertyChangeListener( this );
         }

         /**
          * insertTab first takes out a component that is already in this pane, which can shift the
          * index. The real index is read back so the action is stored at the same position as its
          * tab. Titles start as null and come from the action when one is given, and the tab
          * follows the action's later changes.
          */
         public void addTabAt( Component component , Action action , int idx  ){
             insertTab( null , null , component , null , idx );
             idx = indexOfComponent(component);
             actions.add( idx , action );

             if( action != null ) {
                 action.addPropertyChangeListener( this );
                 applyAction( idx , action );
             }
         }

         /**
          * Copies the action's values onto tab idx; a null action clears the title, icon and
          * tooltip and enables the tab.
          */
         private void applyAction( int idx , Action action ) {

             if( action == null ) {
                 setTitleAt(idx, null);
                 setIconAt(idx, null);
                 setToolTipTextAt(idx, null);
                 setEnabledAt(idx, true);
             }
             else {
                 setTitleAt(idx, (String)action.getValue(Action.NAME));
                 setIconAt(idx, (Icon)action.getValue(Action.SMALL_ICON));
                 setToolTipTextAt(idx, (String)action.getValue(Action.SHORT_DESCRIPTION));
                 setEnabledAt(idx, action.isEnabled());
             }
         }

         /**
          * Replaces the action of tab idx and moves this listener from the old action to the new
          * one. Passing the same action again returns at once, so this method never registers the
          * listener twice on one action.
          */
         public void setActionAt ( int idx ,  Action action ) {
             Action oldAction = getActionAt(idx);
             if (oldAction == action) {
                 return;
             }

             actions.set( idx , action );

             if (oldAction != null) {
                 oldAction.removePropertyChangeListener( this );
             }
             if (action != null) {
                 action.addPropertyChangeListener( this );
             }
             applyAction(idx, action);
         }

         public Action getActionAt( int idx ) {
             return (Action)actions.get(idx);
         }

         /**
          * List lookup by equals, so if one action serves two tabs, only the first of those tabs'
          * indexes is found.
          */
         public int indexOfAction( Action action ){
             return actions.indexOf(action);
         }

         /**
          * Called when any tracked action changes. An action that is no longer in the list (index
          * -1) is ignored, and only the one tab property matching the changed name is updated;
          * other property names change nothing.
          */
         public void propertyChange( PropertyChangeEvent evt ) {
             Action action = ( Action ) evt.getSource();
             int idx  = indexOfAction( action );
             if ( idx == -1 )
                  return;

             String prop = evt.getPropertyName();
             if( prop == Action.NAME ) {
                 setTitleAt( idx , (String)evt.getNewValue() );
                 return;
             }
             if( prop == Action.SMALL_ICON ) {
                 setIconAt( idx , (Icon)evt.getNewValue() );
                 return;
             }
             if( prop == Action.SHORT_DESCRIPTION ) {
                 setToolTipTextAt( idx , (String)evt.getNewValue() );
                 return;
             }
             if( prop == "enabled" ) {
                 setEnabledAt( idx , ((Boolean)evt.getNewValue()).booleanValue() );
                 return ;
             }
         }

         /**
          * The tab now shown selects its part in the dock pane: a tab holds the part's frame, or
          * the part itself or the scroll pane wrapComponent put it in.
          */
         public void stateChanged( ChangeEvent evt ) {
             // getSelectedComponent gives null once the last tab is gone, and that null is passed
             // to the dock pane unchanged. A frame is mapped back to its part, and a scroll pane
             // is unwrapped unless the scroll pane itself is a center part of the dock pane.
             Component  comp  = getSelectedComponent();
             if ( owner.frameComponents.containsKey( comp ) )
                 comp = (Component) owner.frameComponents.get( comp );
             else
             if ( comp instanceof JScrollPane && owner.dockPane.indexOfComponent( comp , SideMode.CENTER ) == -1 )
                 comp = ((JScrollPane) comp).getViewport().getView();
             owner.dockPane.setSelectedComponent(comp);
         }
     }

     /**
      * Reacts to the dock pane's property changes: dockMode docks or detaches a part's frame,
      * action gives a frame its new action, selectedComponent moves frame and tab selection,
      * JDockPane.centerLayout rebuilds the center, JDockPane.scrollableWrapEnabled updates
      * scrollableWrap, and dividerSize resizes the dividers. Other property names are ignored.
      */
     private class    PropertyChangeHander  implements  PropertyChangeListener  {

         private BasicDockPaneUI owner = BasicDockPaneUI.this;

         public  PropertyChangeHander(){
         }

         public  void propertyChange( PropertyChangeEvent evt ) {

             JDockPane  pane = owner.dockPane;
             String  prop = evt.getPropertyName();
             BasicDockPaneUI ui = owner;
             DockPanel dockPanel = ui.dockPanel;

             if (prop.equals("dockMode")) {
                 // For dockMode events the old value carries the part, not the previous mode.
                 Component part = (Component)evt.getOldValue();
                 DockMode dockMode = (DockMode)evt.getNewValue();
                 SideMode sideMode = pane.getSideMode( part );
                 // The part is shown in its frame (a center part outside the desktop has none), so
                 // the frame is what docks and floats.
                 if ( ui.getFrame( part ) != null )
                      part = ui.getFrame( part );

                 // Docking inserts the frame just after the lowest child that is not a side tab
                 // pane, usually the center at index 0. With children [center, divider, leftTabs],
                 // the loop ends at i = 0, i becomes 1, and the dock panel puts a new divider at 1
                 // and the frame at 2, so the reverse layout pass places the frame inside the side
                 // tab panes, next to the center. When that lowest child is the last one, for
                 // example the center on its own, i is -1 and the frame is appended.
                 if ( dockMode == DockMode.DOCKED ) {

                     int i = -1 , cnt = dockPanel.getComponentCount(); Component comp;

                     for ( int j = cnt - 1 ; j >= 0 ; j-- ) {
                           comp = dockPanel.getComponent(j);
                           if ( comp ==  ui.leftTabs  ||
                                comp == ui.rightTabs  ||
                                comp == ui.topTabs    ||
                                comp == ui.bottomTabs  )

                               continue;
                           else
                               i = j;
                     }

                     if ( i == cnt - 1 )
                          i = -1;
                     if ( i != -1 )
                         i++;
                     dockPanel.add( part , sideMode , i );
                 }
                 else
                   if( dockMode == DockMode.FLOATING ) {
                       // Floating only detaches the frame from the tab pane or dock panel that
                       // shows it; if the frame was in the dock panel, the panel's container
                       // listener also removes its divider.
                       if ( part.getParent() != null )
                           part.getParent().remove(part);
                 }
                 else
                   if ( dockMode == DockMode.COLLAPSED ) {
                 }
                 else
                   if ( dockMode == DockMode.EXPANDED ) {
                 }
                 // The layout is redone after every dock mode change, including modes that change
                 // nothing here.
                 dockPanel.revalidate();
                 dockPanel.repaint();
           }
           else
             if( prop.equals("action")) {
                 // The old value carries the part whose action changed; that part's frame, if it
                 // has one, takes the new action.
                 Action action = (Action)evt.getNewValue();
                 JInternalFrame  frame = ui.getFrame((Component)evt.getOldValue()) ;

                 if ( frame instanceof  XInternalFrame )
                      ((XInternalFrame)frame).setAction( action );
             }
         else
             if( prop.equals("selectedComponent") ) {
                 Component oldComp = (Component)evt.getOldValue();
                 Component newComp = (Component)evt.getNewValue();

                 // Either value may be a part without a frame; getFrame then gives null and that
                 // side of the change is skipped.
                 JInternalFrame oldFrame = ui.getFrame( oldComp  );
                 JInternalFrame newFrame = ui.getFrame( newComp );
                 if( oldFrame != null ) {
                     try {
                         oldFrame.setSelected(false);
                     }
                     catch(PropertyVetoException pve ) {}
                 }
                 if( newFrame != null ) {
                     // A frame behind another tab is not showing and would ignore the selection.
                     if ( newFrame.getParent() instanceof JTabbedPane )
                          ((JTabbedPane)newFrame.getParent()).setSelectedComponent( newFrame );
                     try {
                         newFrame.setSelected(true);
                     }
                     catch(PropertyVetoException pve ) {}
                 }
           }
         else
            if( prop.equals("JDockPane.centerLayout")) {

                // The old mode is kept so that a new value giving the same mode causes no rebuild.
                int oldMode = ui.mdiMode;
                ui.updateMdiMode( evt.getNewValue());

                // The existing children are moved into a new center of the new kind; a tabbed
                // center takes each with its part's action (a frame carries its own). Removing the
                // old center from the dock panel clears the panel's center reference through
                // removeLayoutComponent before the new center is added.
                if ( oldMode != ui.mdiMode ) {

                    // The children are read before the old center leaves the dock panel, and
                    // adding each one to the new center takes it out of the old one.
                    Component[] comps = ui.centerComponent.getComponents();
                    dockPanel.remove( ui.centerComponent	 );

                    ui.centerComponent = ui.createCenterComponent();
                    for ( int i = 0 ; i < comps.length ; i++ )
                          if ( ui.centerComponent instanceof XTabbedPane )
                               ((XTabbedPane)ui.centerComponent).addTabAt( comps[i] , comps[i] instanceof XInternalFrame
                                       ? ((XInternalFrame)comps[i]).getAction() : pane.getAction( pane.getComponentAt( i , SideMode.CENTER ) ) , i );
                          else
                               ui.centerComponent.add( comps[i] );
                    // The new center is added after its children; if side panes exist, the dock
                    // panel gives it a divider, because it is no longer the first child.
                    dockPanel.add(ui.centerComponent , SideMode.CENTER );
                }
              }
       else
           if( prop.equals("JDockPane.scrollableWrapEnabled")) {
               boolean oldWrap = ui.scrollableWrap;
               // Only the field changes here; parts that are already shown keep their current
               // wrapping.
               ui.updateScrollableWrap( evt.getNewValue());
               boolean newWrap = ui.scrollableWrap;
          }
        else
          if( prop.equals("dividerSize") ) {
              // The new size applies to the existing dividers and to any divider created later.
              int dividerSize = ((Integer)evt.getNewValue()).intValue();
              dockPanel.setDividerSize(dividerSize);
          }
        }
    }

    /**
     * Metal tab UI that has no content border insets and draws only the content border edge on the
     * side where the tabs sit.
     */
    static class  XTabbedPaneUI extends MetalTabbedPaneUI {

        /**
         * No content border margins.
         */
        private static final Insets noInsets = new Insets(0,0,0,0);

        public XTabbedPaneUI() {
            super();
        }

        /**
         * {@inheritDoc}
         */
        protected Insets getContentBorderInsets(int tabPlacement) {
            // Zero insets let the content touch the tab pane's own XBorder directly.
            return noInsets;
        }

        /**
         * {@inheritDoc}
         */
        protected void paintContentBorderBottomEdge( Graphics g, int tabPlacement,
                int selectedIndex,
                int x, int y, int w, int h) {
            // Each of the four edge painters returns early unless its edge is on the tab side;
            // with tabs at the bottom, only this bottom edge is drawn.
            if ( tabPlacement != SwingConstants.BOTTOM )
                return;

            super.paintContentBorderBottomEdge(g, tabPlacement, selectedIndex,
                    x, y, w, h);
        }

        /**
         * {@inheritDoc}
         */
        protected void paintContentBorderTopEdge(Graphics g, int tabPlacement,
                int selectedIndex,
                int x, int y, int w, int h) {
            // The same rule for the top edge, which is drawn only when the tabs are placed on top.
            if ( tabPlacement != SwingConstants.TOP )
                return;
            super.paintContentBorderTopEdge(g, tabPlacement, selectedIndex,
                    x, y, w, h);
        }

        /**
         * {@inheritDoc}
         */
        protected void paintContentBorderLeftEdge(Graphics g, int tabPlacement,
                int selectedIndex,
                int x, int y, int w, int h) {
            if ( tabPlacement != SwingConstants.LEFT )
                return;
            super.paintContentBorderLeftEdge(g, tabPlacement, selectedIndex,
                    x, y, w, h);
        }

        /**
         * {@inheritDoc}
         */
        protected void paintContentBorderRightEdge(Graphics g, int tabPlacement,
                int selectedIndex,
                int x, int y, int w, int h) {
            // The right edge is drawn only for tabs placed on the right.
            if (tabPlacement != SwingConstants.RIGHT ) {
                return;
            }
            super.paintContentBorderRightEdge(g, tabPlacement, selectedIndex,
                    x, y, w, h);
        }
    }

    /**
     * Panel that is its own LayoutManager2, in which the center fills whatever space the side
     * components leave. Each child is tagged with a SideMode, and every child added after the
     * first gets a DividerPanel just before it in child order, so the divider lies between its
     * part and the center. Layout walks the children from last to first and places each at the
     * outer edge of the remaining space, so children added later sit farther out. When a part is
     * removed, the container listener removes its divider too.
     */
    static class DockPanel extends JPanel implements LayoutManager2 , ContainerListener{

        /**
         * Side of every child, dividers included; a child with no entry matches none of the side
         * branches in the layout code.
         */
        private Map sideModes = new HashMap();
        /**
         * From a part to its divider, used when a part is removed and when the divider size
         * changes.
         */
        private Map dividers  = new HashMap();
        /**
         * From a divider to its part, used by the divider's drag handler to find the part to
         * resize.
         */
        private Map dividerOwners = new HashMap();
        private int dividerSize;
        /**
         * The child added with CENTER, cleared when it is removed; the layout gives it the space
         * that is left over.
         */
        private Component centerComponent;

        /**
         * super(null) starts the panel with no layout manager; the panel then installs itself as
         * its own layout manager and as the listener for its own removals.
         */
        public DockPanel( int dividerSize ){
            super(null);
            setLayout(this);
            this.dividerSize = dividerSize;
            this.addContainerListener(this);
        }

        /**
         * Gives null for a component that this panel never tagged.
         */
        public SideMode getSideMode( Component comp ) {
            return  (SideMode) sideModes.get(comp);
        }

        public JComponent getDivider(Component comp ) {
            return  ( JComponent)dividers.get(comp);
        }

        public Component  getComponent( JComponent divider ){
            return  ( Component )dividerOwners.get(divider);
        }

        /**
         * Changes the divider thickness. Each existing divider keeps its length and takes the new
         * size along the axis it is dragged on: width for left and right, height for top and
         * bottom. A divider whose part is on any other side keeps its current size.
         */
        public void setDividerSize( int dividerSize ) {
            int oldSize = this.dividerSize;
            this.dividerSize = dividerSize;
            if ( oldSize != dividerSize ) {
                 if ( !dividers.isEmpty() ) {
                      for (Iterator it = dividers.entrySet().iterator() ; it.hasNext() ; ) {
                           Map.Entry entry = (Map.Entry)it.next();
                           Component  comp =(Component) entry.getKey();
                           JPanel divider  = (JPanel ) entry.getValue();

                           SideMode sideMode = getSideMode( comp );
                           Dimension size    = divider.getPreferredSize();

                           if ( sideMode == SideMode.TOP )
                                divider.setPreferredSize( new Dimension(size.width , dividerSize ));
                           else
                           if ( sideMode == SideMode.LEFT )
                                divider.setPreferredSize( new Dimension(dividerSize , size.height ));
                           else
                           if ( sideMode == SideMode.BOTTOM )
                                divider.setPreferredSize( new Dimension(size.width ,dividerSize ));
                           else
                           if ( sideMode == SideMode.RIGHT )
                                divider.setPreferredSize( new Dimension( dividerSize , size.height));
                       }
                  }
             }
        }

        /**
         * Requires a SideMode constraint even for a null component. The first child is added
         * alone, and every later child is preceded by a new divider tagged with the same side.
         * With an explicit index, the divider takes idx and the part idx + 1; with -1, both are
         * appended, divider first.
         */
        protected void addImpl( Component comp , Object constraints , int idx  ) {
            if (!(constraints instanceof SideMode )) {
                 throw new IllegalArgumentException("constraints must be SideMode instance");
            }

            if ( comp == null )
                 return;

            SideMode sideMode = (SideMode) constraints;

            if ( sideMode == SideMode.CENTER )
                 centerComponent = comp;

            if ( this.getComponentCount() == 0 ) {
                 super.addImpl( comp , constraints , idx );
                 sideModes.put( comp ,  sideMode );
                 return;
            }
            else {
                 JComponent divider = createDivider(sideMode);
                 dividers.put(comp , divider );
                 dividerOwners.put( divider , comp);
                 super.addImpl( divider , constraints , idx );
                 sideModes.put( divider , sideMode );

                 if ( idx != -1 )
                      idx++;
                 super.addImpl( comp , constraints , idx );
                 sideModes.put( comp , sideMode );
            }
        }

        /**
         * Starts square; setDividerSize later changes only its thickness axis.
         */
        protected JComponent createDivider(SideMode sideMode ) {
            JPanel divider = new  DividerPanel(sideMode);
            divider.setPreferredSize(new Dimension( dividerSize, dividerSize) );
            return  divider;
        }

        /**
         * Strip between a part and the center that resizes the part when dragged. It records the
         * press point, and on each drag it changes the part's preferred size by the offset from
         * that point.
         */
        private  class   DividerPanel extends JPanel  implements MouseListener , MouseMotionListener{

            private SideMode sideMode;
            private int dragStartX;
            private int dragStartY;
            private DockPanel owner = DockPanel.this;

            public DividerPanel( SideMode sideMode ) {
                super(null);
                this.sideMode = sideMode;
                setCursor(cursorFor( sideMode , false ));
                addMouseListener( this );
                addMouseMotionListener( this );
            }

            /**
             * Picks the resize cursor for a side: it points toward the center while the part grows
             * and toward the outer edge while it shrinks. For a top part, growing shows S_RESIZE
             * and shrinking shows N_RESIZE; any other side gets the default cursor.
             */
            private static Cursor cursorFor( SideMode sideMode , boolean shrinking  ) {

                  if ( shrinking ) {
                       if ( sideMode == SideMode.TOP )
                            return Cursor.getPredefinedCursor( Cursor.N_RESIZE_CURSOR);
                       else
                       if ( sideMode == SideMode.LEFT )
                            return Cursor.getPredefinedCursor( Cursor.W_RESIZE_CURSOR);
                       else
                       if ( sideMode == SideMode.BOTTOM )
                            return Cursor.getPredefinedCursor( Cursor.S_RESIZE_CURSOR);
                       else
                       if ( sideMode == SideMode.RIGHT )
                            return Cursor.getPredefinedCursor( Cursor.E_RESIZE_CURSOR);
                       else
                           return Cursor.getDefaultCursor();
                  }

                  if ( sideMode == SideMode.TOP )
                         return Cursor.getPredefinedCursor( Cursor.S_RESIZE_CURSOR);
                  else
                  if ( sideMode == SideMode.LEFT )
                         return Cursor.getPredefinedCursor( Cursor.E_RESIZE_CURSOR);
                  else
                  if ( sideMode == SideMode.BOTTOM )
                         return Cursor.getPredefinedCursor( Cursor.N_RESIZE_CURSOR);
                  else
                  if ( sideMode == SideMode.RIGHT)
                         return Cursor.getPredefinedCursor( Cursor.W_RESIZE_CURSOR);
                  else
                         return Cursor.getDefaultCursor();
            }


            public void mouseClicked( MouseEvent evt)  {}

            /**
             * The press point, in the divider's own coordinates, is the reference for every drag
             * event that follows.
             */
            public void mousePressed(MouseEvent evt) {
                 dragStartX = evt.getX();
                 dragStartY = evt.getY();
            }

            /**
             * Goes back to the side's growing cursor once the drag ends.
             */
            public void mouseReleased( MouseEvent evt) {
                  setCursor( cursorFor( sideMode  , false ));
            }

            public void mouseEntered(MouseEvent evt){}
            public void mouseExited( MouseEvent evt ) {}

            /**
             * Adds the drag offset to the part's preferred size along the side's axis, and
             * subtracts it for bottom and right parts, whose divider lies above or to the left of
             * them. For a left part pressed at x = 2 and dragged to x = 12, dx = 10 and a width of
             * 200 becomes 210. For a bottom part dragged up by 10, dy = -10 and its height grows
             * by 10. The result is clamped to the part's minimum and maximum sizes, and the cursor
             * shows whether the part is shrinking.
             */
            public void mouseDragged(MouseEvent evt) {
                int x = evt.getX();
                int y = evt.getY();

                int dx = x - dragStartX;
                int dy = y - dragStartY;

                // The divider's owner is the tab pane or frame the divider was created for.
                Component comp = owner.getComponent(this);
                Dimension size = comp.getPreferredSize();

                Dimension min  = comp.getMinimumSize();
                Dimension max  = comp.getMaximumSize();

                if ( sideMode == SideMode.TOP ) {
                     setCursor( cursorFor( sideMode , dy < 0 ));
                     size.height += dy;
                     size.height = clamp(size.height , min.height , max.height);
                }
                else
                if ( sideMode == SideMode.LEFT ) {
                     setCursor( cursorFor( sideMode , dx < 0 ));
                     size.width += dx;
                     size.width = clamp(size.width , min.width , max.width);
                }
                else
                if ( sideMode == SideMode.BOTTOM ) {
                     setCursor( cursorFor( sideMode , dy > 0 ));
                     size.height -= dy;
                     size.height = clamp(size.height , min.height , max.height);
                }
                else
                if ( sideMode == SideMode.RIGHT ) {
                     setCursor( cursorFor( sideMode , dx > 0));
                     size.width -= dx;
                     size.width = clamp(size.width , min.width , max.width );
                }
                // Only a JComponent part takes the new size; any other part just gets a relayout.
                if (comp instanceof JComponent ) {
                    ((JComponent)comp).setPreferredSize( size  );
                }
                owner.revalidate();
                owner.repaint();
            }

            public void mouseMoved(MouseEvent evt) {}

            /**
             * Keeps size within [min, max]; if min is larger than max, min wins.
             */
            private int clamp( int size , int min , int max ) {
                 return Math.max(min, Math.min(size, max));

            }
        }

        public void componentAdded( ContainerEvent evt ) {}
        /**
         * When a part leaves, its divider is removed too. The divider's own removal event is
         * skipped by the instanceof test, so the removal does not recurse.
         */
        public void componentRemoved( ContainerEvent evt ) {
            Component component = evt.getChild();
            if ( !( component instanceof DividerPanel ) ) {
                  JComponent divider = (JComponent) dividers.remove( component );
                  if ( divider != null )
                        remove(divider);
            }
        }

        /**
         * Tagging happens in addImpl, so the container's layout callbacks have nothing to record.
         */
        public void addLayoutComponent(String name, Component comp) {
        }

        public void addLayoutComponent(Component comp,Object constraints ){
        }

        /**
         * A divider loses its owner entry; a part loses its side entry and, if it is the center,
         * the center reference, which lets a new center be added afterwards.
         */
        public void removeLayoutComponent(Component comp) {
            if ( comp instanceof DividerPanel )
                 dividerOwners.remove(comp);
            else {
                 sideModes.remove(comp);
                 if ( centerComponent == comp )
                      centerComponent =   null;
            }
        }

        /**
         * Starts from the center's preferred size and adds every other child: left and right
         * widths add up while the height is the tallest, and top and bottom heights add up while
         * the width is the widest. For example, a 400x300 center, a 200x100 left tab pane and its
         * 5-pixel divider give 605x300.
         */
        public Dimension preferredLayoutSize( Container target ) {
             synchronized (target.getTreeLock()) {
                  Dimension size;
                  if ( centerComponent == null )
                       size = new Dimension(0,0);
                  else
                       size = centerComponent.getPreferredSize();
                  int n = target.getComponentCount();
                  for ( int i = 0 ; i < n ; i++ ) {
                        Component comp = target.getComponent(i);
                         if ( comp == centerComponent )
                              continue;

                         SideMode sideMode = getSideMode( comp );
                         Dimension d = comp.getPreferredSize();

                         if (  sideMode == SideMode.LEFT || sideMode == SideMode.RIGHT ) {
                               size.width += d.width;
                               size.height = Math.max(size.height, d.height);
                         }
                         else
                         if ( sideMode == SideMode.TOP || sideMode == SideMode.BOTTOM )  {
                              size.width = Math.max(size.width , d.width );
                              size.height += d.height;
                         }
                  }
                  return size;
             }
        }

        /**
         * Minimum and maximum both equal the preferred size.
         */
        public Dimension minimumLayoutSize( Container target){
            return  preferredLayoutSize(target);
        }
        public Dimension maximumLayoutSize( Container target ) {
            return  preferredLayoutSize(target);
        }

        /**
         * Walks the children from last to first. Each left or right child gets the full remaining
         * height, and each top or bottom child the full remaining width, at the outer edge; the
         * remaining rectangle then shrinks, and the center gets what is left. In an 800-wide panel
         * with the center at 0, a 5-pixel divider at 1 and a 200-wide left tab pane at 2, the tabs
         * get x 0 to 200, the divider 200 to 205, and the center starts at 205 with width 595.
         */
        public void  layoutContainer(Container target ) {
              synchronized (target.getTreeLock()) {

                  Insets insets = target.getInsets();
                  int left = insets.left;
                  int top  = insets.top;

                  int targetW = target.getWidth();
                  int targetH = target.getHeight();

                  int width  = targetW - ( insets.left + insets.right);
                  int height = targetH - (insets.top  + insets.bottom);

                  for (int i = target.getComponentCount() - 1; i >= 0 ; i-- ){
                       Component component = target.getComponent(i);

                       if ( component == centerComponent )
                            continue;

                       SideMode sideMode = getSideMode( component );
                       Dimension size = component.getPreferredSize();

                       if ( sideMode ==  SideMode.LEFT ) {
                            component.setBounds( left, top , size.width , height );
                            left  += size.width;
                            width -= size.width;
                       }
                       else
                       if ( sideMode ==  SideMode.RIGHT ) {
                            component.setBounds( left + width - size.width, top, size.width , height );
                            width -= size.width;
                       }
                       else
                       if ( sideMode == SideMode.TOP ) {
                            component.setBounds( left , top , width, size.height );
                            top += size.height;
                            height -= size.height;
                       }
                       else
                       if ( sideMode == SideMode.BOTTOM ){
                            component.setBounds( left , top + height - size.height , width , size.height );
                            height -= size.height;
                       }
                  }

                  if( centerComponent !=null )
                      centerComponent.setBounds( left , top , width , height );
              }
        }

        public void invalidateLayout(Container target){
        }

        public float getLayoutAlignmentX(Container target) {
            return 0.5f;
        }
        public float getLayoutAlignmentY(Container target){
            return 0.5f;
        }

    }

    /**
     * One-pixel border shaded from the component's background, with darker top and left lines and
     * white bottom and right lines.
     */
    static  class  XBorder extends AbstractBorder {

        /**
         * Shared by every tab pane; it keeps no per-component state.
         */
        private final static Border instance  = new XBorder();

        private Insets insets = new Insets( 1 , 1 , 1, 1 );

        public XBorder(){}

        public void paintBorder( Component c , Graphics g, int x, int y, int width, int height ) {

            Color oldColor = g.getColor();
            Color color    = c.getBackground();
            // The origin is shifted to the border and back again, and the colour is restored, so
            // the caller's Graphics ends in its original state.
            g.translate( x , y );

            g.setColor( color.darker() );
            g.drawLine( 0, 0 , width -1 , 0 );
            g.drawLine( 0, 0 , 0, height -1 );

            g.setColor( Color.white );
            g.drawLine( 0 , height -1 , width - 1 , height -1 );
            g.drawLine( width - 1 , 0, width -1 , height -1 );
            g.translate( -x  , -y );

            g.setColor(oldColor);
        }

        public Insets getBorderInsets( Component c ) {
            return insets;
        }
    }

    /**
     * The UIResource marker interface marks this layered pane as installed by the UI delegate.
     */
    static class JLayeredPaneUIResource  extends JLayeredPane implements UIResource{

    }

    /**
     * Lays out the dock pane's direct children. The layered pane registered with the "layer"
     * constraint and the dock panel inside it both get the dock pane's full size, and the
     * preferred size is the dock panel's. The dock panel is sized here because a JLayeredPane has
     * no layout manager to size it.
     */
    static class  RootLayout  implements LayoutManager2 {

          private Component content;
          private Component layer;

          RootLayout( Component content ) {
              if ( content == null )
                   throw new NullPointerException("content component cannot be null");
              this.content = content;
          }

          /**
           * String constraints go through the object form, so add(comp, "layer") registers the
           * layer by either path.
           */
          public void addLayoutComponent(String name, Component comp) {
              addLayoutComponent( comp , name );
          }

          public void addLayoutComponent( Component comp , Object constraints ){
               if ( "layer".equals(constraints) )
                    layer = comp;
          }

          public void removeLayoutComponent( Component comp ) {
               if ( comp == layer )
                    layer = null;
          }

          public Dimension preferredLayoutSize( Container target ) {
              synchronized (target.getTreeLock()) {
                  return content.getPreferredSize();
              }
          }

          public Dimension minimumLayoutSize( Container target ){
              return  preferredLayoutSize( target );
          }

          public Dimension maximumLayoutSize( Container target ) {
               return  preferredLayoutSize( target );
          }

          /**
           * Both use origin 0,0: the layer relative to the dock pane, and the content relative to
           * the layer, which has the same size.
           */
          public void layoutContainer( Container target ) {
              synchronized (target.getTreeLock()) {

                   int targetW = target.getWidth();
                   int targetH = target.getHeight();

                   if( layer != null  )
                       layer.setBounds( 0 , 0 ,targetW , targetH );

                   content.setBounds( 0 , 0 , targetW , targetH );
              }
          }

          public void invalidateLayout(Container target){
          }
          public float getLayoutAlignmentX(Container target) {
              return 0.5f;
          }

          public float getLayoutAlignmentY(Container target){
              return 0.5f;
          }
    }
}
