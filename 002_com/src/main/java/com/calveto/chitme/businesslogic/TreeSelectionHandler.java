/*
 * Turns a JTree into a checkbox tree of contacts and tracks which contacts the user checks or
 * unchecks for the chit held by MainSendChitFrame.dialog. The constructor wraps the tree's
 * renderer in MyRenderer and CheckTreeCellRenderer, both sharing one CheckTreeSelectionModel that
 * holds the checked state apart from the tree's own row selection. Clicks near a row's left edge
 * toggle the check state after database checks, while clicks further right change the ordinary row
 * selection, guided by a Ctrl flag kept by a key listener. Each toggle is recorded in two maps,
 * which callers read through the getters and clear with resetHashMaps.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.MainSendChitFrame;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class TreeSelectionHandler extends MouseAdapter implements TreeSelectionListener {
    
     private static final Logger logger = Logger.getLogger(TreeSelectionHandler.class);
    private CheckTreeSelectionModel selectionModel;
    /**
     * The default JTree is replaced in the constructor, so every handler works on the tree passed
     * in.
     */
    private JTree tree = new JTree();
    /**
     * Width of a default checkbox; a click whose x lies within this distance of a row's left edge
     * counts as a checkbox click rather than a row selection.
     */
    int hotspot = new JCheckBox().getPreferredSize().width;
    boolean ctrlPressed = false;
    /**
     * Keys and values are both contact ids; holds ids checked since the last reset.
     */
    private HashMap<String, String> addContact = new HashMap<String, String>();
    /**
     * Holds ids unchecked since the last reset that were not checked earlier in the same session;
     * the click logic never leaves an id in both maps.
     */
    private HashMap<String, String> removeContact = new HashMap<String, String>();
   

 
    public TreeSelectionHandler(JTree tree) {
        this.tree = tree;
        this.selectionModel =
                new CheckTreeSelectionModel(tree.getModel());
        tree.setOpaque(Utils.treeSelectionOpaque);
         tree.setBackground(Utils.backgroundColor);
        tree.setCellRenderer(new CheckTreeCellRenderer (
                new MyRenderer(tree.getCellRenderer (), selectionModel), selectionModel));
       
       
        tree.addMouseListener(this);
        
        // Pressing Ctrl sets the flag; releasing Ctrl or pressing any other key clears it.
        tree.addKeyListener(new KeyListener() {

            public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_CONTROL) {

                ctrlPressed = true;
            } else {
                ctrlPressed = false;
            }
            }

            public void keyTyped(KeyEvent e) {
               
            }

            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
                    ctrlPressed = false;
                }
            }
        });
        // Every change to the check model then reaches valueChanged, which repaints the tree.
        this.selectionModel.addTreeSelectionListener(this);
        
    }

    @Override
    public void mouseClicked(MouseEvent me) {
        TreePath path = tree.getPathForLocation(me.getX(), me.getY());
        if (path == null) {
            return;
        }
        int start = 0;
        // On Linux, clicks whose x is 18 pixels or less are ignored entirely.
        if( System.getProperty("os.name").equals("Linux")){            
            start = 18;            
        }
        
        if (me.getX() > start) {
           
            if (me.getX() > tree.getPathBounds(path).x + hotspot) { // clicking on the row outside the checkbox changes the selection
               
                // Without Ctrl the clicked row is added to the selection; with Ctrl an already
                // selected row re-adds the tree's current selection path and an unselected row is
                // removed.
                if (!ctrlPressed) {
                    tree.getClosestPathForLocation(me.getX(), me.getY());
                    tree.getSelectionModel().addSelectionPath(path);
                } else {
                    if (tree.isPathSelected(path)) {
                        tree.getSelectionModel().addSelectionPath(tree.getSelectionPath());
                    } else {
                        tree.getClosestPathForLocation(me.getX(), me.getY());
                        tree.getSelectionModel().removeSelectionPath(path);
                    }
                }
               
                return;
            }

            // The check state before the toggle decides whether this click unchecks or checks the
            // contact.
            boolean selected = selectionModel.isPathSelected(path, true);
          
            // The listener is detached while the model changes so intermediate updates do not each
            // repaint; the finally block reattaches it and repaints once.
            this.selectionModel.removeTreeSelectionListener(this);

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            ContactEnvelopeJDialog cnode = (ContactEnvelopeJDialog) node.getUserObject();
            // The first character of the id is a prefix; database calls receive the id without it,
            // and ids starting with "O" are never checked by a click.
            final String contactId = cnode.contactId;
            try {
                // When the chit is blocked, a click leaves both the check state and the maps
                // unchanged.
                boolean blockFlag = DatabaseFacade.isBlockedForChit("" + MainSendChitFrame.dialog.getTempChitID());
                if (blockFlag == false) {
                    if (selected) {
                        boolean flag = DatabaseFacade.isRemoveContactAllowed(MainSendChitFrame.dialog.getTempChitID(), contactId.substring(1));
                        // Parsed as (removal not allowed and not added this session) or an "O" id;
                        // such a contact stays checked unless an added "G" id is a group
                        // containing it and removal is then allowed.
                        if (flag == false && !addContact.containsKey(contactId) || contactId.startsWith("O")) {

                                Set set = addContact.keySet();
                                Iterator itr = set.iterator();

                                while (itr.hasNext()) {
                                    String groupId = (String) itr.next();
                                    if (groupId.startsWith("G")) {
                                        boolean exists = DatabaseFacade.isGroupOfContactExists(contactId.substring(1), groupId.substring(1));
                                        if (exists) {
                                            boolean allowed = DatabaseFacade.isRemoveContactAllowed(MainSendChitFrame.dialog.getTempChitID(), contactId.substring(1));
                                            if (allowed) {
                                                selectionModel.removeSelectionPath(path);
                                            }
                                        }
                                    }

                                }
                            
                        } else {
                            // Unchecking undoes a pending add if the contact was added this
                            // session, otherwise records a removal.
                            selectionModel.removeSelectionPath(path);
                            if (addContact.containsKey(contactId)) {
                                addContact.remove(contactId);
                            } else {
                                removeContact.put(contactId, contactId);
                            }
                            
                            MainSendChitFrame.dialog.checkAllPath(path, false);
                        }
                    } else if (!contactId.startsWith("O")) {
                            // Checking records an add and cancels any pending removal, so
                            // re-checking an unchecked contact leaves nothing in removeContact.
                            addContact.put(contactId, contactId);
                            if (removeContact.containsKey(contactId)) {
                                removeContact.remove(contactId);
                            }
                            MainSendChitFrame.dialog.checkAllPath(path, true);
                    }
                }
            } finally {
                this.selectionModel.addTreeSelectionListener(this);
                tree.treeDidChange();
            }

        }
    }

    public CheckTreeSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public void valueChanged(TreeSelectionEvent e) {
        tree.treeDidChange();
    }

    /**
     * Returns the live map, so later clicks show up in it and resetHashMaps empties it for the
     * caller too.
     */
    public HashMap getAddedElements() {
        return addContact;
    }

    public HashMap getRemovedElements() {
        return removeContact;
    }
    public void resetHashMaps()
    {
        addContact.clear();
        removeContact.clear();
    }
}
