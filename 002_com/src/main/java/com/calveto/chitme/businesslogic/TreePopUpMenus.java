/*
 * Shows a right-click popup menu for a node of a contact tree. The constructor finds the row
 * nearest the click and reads the node's ContactEnvelopeJDialog user object. It then builds the
 * contact, contact-in-group, group and email menus and shows at most one of them. The choice
 * depends on the first letter of contactId and on whether the node sits directly under the root.
 */
package com.calveto.chitme.businesslogic;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class TreePopUpMenus
{

    private static final Logger logger = Logger.getLogger(TreePopUpMenus.class);
    public JTree tree;
    static ContactEnvelopeJDialog[] nodeToPaste;
    static boolean pasteEnabled = false;

    public TreePopUpMenus()
    {
    }

    public TreePopUpMenus(JTree tree, MouseEvent e)
    {

        //Show the popup menu matching the type of the clicked node
        this.tree = tree;
        new PopUpAll();
        DefaultMutableTreeNode node = null;
        // Picks the nearest row, so a click below the last row still lands on a node. The path is
        // null only when the tree shows no rows.
        TreePath path = this.tree.getClosestPathForLocation(e.getX(), e.getY());
        logger.debug("path is " + path);
        node = path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
        logger.debug("node is " + node);

        if (node != null)
        {
            // Every tree node must carry a ContactEnvelopeJDialog, or this cast throws
            // ClassCastException.
            ContactEnvelopeJDialog contactNode = (ContactEnvelopeJDialog) node.getUserObject();
            PopUpContact menuc = new PopUpContact(node);
            PopUpContactGroup menucg = new PopUpContactGroup(node);
            PopUpGroup menug = new PopUpGroup(node);
            PopUpEmail menue = new PopUpEmail(node);
            // "G" gets the group menu at any depth. "P" and "A" get the contact menu directly
            // under the root and the contact-group menu deeper down. For example, "P12" inside a
            // group shows menucg. "O" and any prefix not listed show nothing, and "E" shows the
            // email menu.
            if (contactNode.contactId.startsWith("G") && contactNode != null)
            {
                //group
                menug.show(e.getComponent(), e.getX(), e.getY());

            } else if (contactNode.contactId.startsWith("P") && contactNode != null && (node.getParent().equals(tree.getModel().getRoot())))
            {
                menuc.show(e.getComponent(), e.getX(), e.getY());

            } else if (contactNode.contactId.startsWith("A") && contactNode != null && (node.getParent().equals(tree.getModel().getRoot())))
            {
                menuc.show(e.getComponent(), e.getX(), e.getY());

            } else if (contactNode.contactId.startsWith("P") && contactNode != null && !(node.getParent().equals(tree.getModel().getRoot())))
            {
                menucg.show(e.getComponent(), e.getX(), e.getY());

            } else if (contactNode.contactId.startsWith("A") && contactNode != null && !(node.getParent().equals(tree.getModel().getRoot())))
            {
                menucg.show(e.getComponent(), e.getX(), e.getY());

            } else if (contactNode.contactId.startsWith("O") || contactNode == null)
            {
            }
            else if (contactNode.contactId.startsWith("E"))
            {
                //Email
                menue.show(e.getComponent(), e.getX(), e.getY());
            }
            contactNode = null;
        }
        node = null;
    }

    /**
     * Builds a group menu for the node but does not show it.
     */
    public void menuOnGroup(DefaultMutableTreeNode node)
    {
        PopUpGroup menug = new PopUpGroup(node);

    }

    public void menuOnContact(DefaultMutableTreeNode node)
    {
        PopUpContact menuc = new PopUpContact(node);

    }
}
