/*
 * Builds the Swing tree model of the user's contacts. Each group from
 * DatabaseFacade.getUserContactGroup becomes a child of a fixed "Contacts" root and holds its
 * accepted and pending members. The contacts from DatabaseFacade.getMyContacts are then added
 * directly under the root, after all groups. Every node carries a ContactEnvelopeJDialog whose id
 * starts with a one-letter kind prefix (G group, A accepted, P pending, E pending with server id
 * "E"). MyRenderer reads that prefix to style the row, and the popup menus strip it with
 * substring(1). Groups and the root-level contacts are each sorted by name with the
 * case-insensitive ContactComparator.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.database.ContactDB;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.database.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class CreateTree {

    /**
     * Root of every model this instance builds. Its id "0" matches no prefix in
     * MyRenderer.isContact, so that node gets the renderer's grey default. Because the root is
     * held in a field, a second CreateTreeModel call on the same instance adds every group and
     * contact to this same root again.
     */
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(new ContactEnvelopeJDialog("0", "Contacts"));
    /**
     * Node that new children are attached to; CreateTreeModel moves it between the root and the
     * current group node.
     */
    DefaultMutableTreeNode parent = root;

    /**
     * Works in three passes: convert each group's members into envelopes, attach the sorted groups
     * with their members under root, then attach the sorted root-level contacts. The returned
     * model wraps the shared root.
     */
    public TreeModel CreateTreeModel() {

        // Create Database Tree Model
        HashMap<ContactEnvelopeJDialog, ArrayList> contacts = new HashMap<ContactEnvelopeJDialog, ArrayList>();
        HashMap<Group, ArrayList> map = DatabaseFacade.getUserContactGroup();
        Set s = map.keySet();
        Iterator itr = s.iterator();
        while (itr.hasNext()) {
            Group g = (Group) itr.next();
            ArrayList al = map.get(g);
            ArrayList newal = new ArrayList();
            Iterator itrin = al.iterator();
            while (itrin.hasNext()) {
                ContactDB cdb = (ContactDB) itrin.next();
                // Only contacts with request status "P" or "A" are kept, and any other status is
                // dropped from the group. The label joins the first and last names with a space,
                // e.g. "Ann" and "Lee" give "Ann Lee". A pending contact whose serverContactId is
                // "E" gets the bare id "E" rather than a prefixed contact id.
                if(cdb.RequestStatus.equals("P")){
                    if(cdb.serverContactId.equals("E")){
                        newal.add(new ContactEnvelopeJDialog("E",cdb.contactFName + " " +cdb.contactLName));
                    }
                    else{
                        newal.add(new ContactEnvelopeJDialog("P"+cdb.contactId, cdb.contactFName + " " + cdb.contactLName));
                    }
                    
                }
                else if(cdb.RequestStatus.equals("A")){
                    newal.add(new ContactEnvelopeJDialog("A"+cdb.contactId, cdb.contactFName + " " + cdb.contactLName));                    
                }
                
                cdb = null;
            }
            // The group key id is "G" plus the group id, e.g. group 7 becomes "G7", from which the
            // popup menus later recover "7".
            contacts.put(new ContactEnvelopeJDialog("G" + g.groupId, g.groupName), newal);
            g = null;
            al = null;
            newal = null;
        }
        DefaultMutableTreeNode node = null;

        // Create Database Tree Model
        ArrayList noGroupList = new ArrayList();
        Set set = contacts.keySet();
        Iterator itrOut = set.iterator();
        List list = new ArrayList();
        while (itrOut.hasNext()) {
            Object o = itrOut.next();
            list.add(o);
        }
        // Groups are ordered by display name ignoring case, so "family" sorts before "Work";
        // HashMap iteration order plays no part in the result.
        Collections.sort(list, new ContactComparator());

        Iterator itList = list.iterator();
        while (itList.hasNext()) {

            ContactEnvelopeJDialog key = (ContactEnvelopeJDialog) itList.next();
            node = new DefaultMutableTreeNode(key);
            // Reset to root so each group becomes a direct child of the root, then move to the
            // group node so its members nest under it in the order of the group's list.
            parent = root;
            parent.add(node);
            ArrayList value = contacts.get(key);
            Iterator itrIn = value.iterator();
            parent = node;

            while (itrIn.hasNext()) {

                ContactEnvelopeJDialog friend = (ContactEnvelopeJDialog) itrIn.next();
                node = new DefaultMutableTreeNode(friend);
                parent.add(node);
                node = null;
                friend = null;
            }

            key = null;
            value = null;
        }


        // Create Database Tree Model

        HashMap<String, ContactDB> contactMap = DatabaseFacade.getMyContacts();
        Set cm = contactMap.keySet();

        Iterator it = cm.iterator();
        while (it.hasNext()) {

            String key = (String) it.next();
            ContactDB cdb = contactMap.get(key);
            // Same status rules as for group members, except that an "E" contact here keeps its
            // contact id after the prefix.
            if(cdb.RequestStatus.equals("P")){
                if(cdb.serverContactId.equals("E")){
                noGroupList.add(new ContactEnvelopeJDialog("E" + cdb.contactId, cdb.contactFName + " " + cdb.contactLName));
                }
                else{
                    noGroupList.add(new ContactEnvelopeJDialog("P" + cdb.contactId, cdb.contactFName + " " + cdb.contactLName));
                }
                
            }
            else if(cdb.RequestStatus.equals("A")){
                     noGroupList.add(new ContactEnvelopeJDialog("A"+cdb.contactId, cdb.contactFName + " " + cdb.contactLName));       
            }
            key = null;
            cdb = null;
        }
        // If sorting throws, the stack trace is printed and the contacts are still added in the
        // list's current order.
        try {
            Collections.sort(noGroupList, new ContactComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }


        Iterator noG = noGroupList.iterator();

        // Root-level contacts are appended after every group node, so they appear below the
        // groups.
        parent = root;
        while (noG.hasNext()) {

            ContactEnvelopeJDialog friend = (ContactEnvelopeJDialog) noG.next();
            node = new DefaultMutableTreeNode(friend);
            parent.add(node);
            node = null;
            friend = null;
        }

        // Nullifying HashMaps
        contacts = null;
        map = null;
        noGroupList = null;
        contactMap = null;

        DefaultTreeModel model = new DefaultTreeModel(root);
        return model;
    }

    class ContactComparator implements Comparator<ContactEnvelopeJDialog> {

        @Override
        public int compare(ContactEnvelopeJDialog cnt1, ContactEnvelopeJDialog cnt2) {
            // Compares display names case-insensitively. Equal names return 0, and because
            // Collections.sort is stable, such entries keep their incoming order.
            int nameCont = cnt1.getContactName().compareToIgnoreCase(cnt2.getContactName());
            return nameCont;
        }
    }
}
