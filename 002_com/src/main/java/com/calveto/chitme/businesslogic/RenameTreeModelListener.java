/*
 * Handles edits to group names in a tree. After an in-place edit it turns tree editing off, reads
 * the new name of the first changed child, and asks the shared MainSendChitFrame.dialog to either
 * apply that name or restore dialog.oldName. A name that already exists or fails
 * ValidationHelper.validateGroupName is rolled back and reported with an info box code.
 * Insertions, removals and structure changes are ignored.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.MainSendChitFrame;
import com.calveto.chitme.facade.ValidationHelper;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * This class implements renaming of a group node...
 * */
public class RenameTreeModelListener implements TreeModelListener {
	
	private static final Logger logger = Logger.getLogger(RenameTreeModelListener.class);
	JTree tree;
	
	public RenameTreeModelListener(JTree tree){
		this.tree=tree;
	}
	
	@Override
    public void treeNodesInserted(TreeModelEvent e) {
		
    }
	
	@Override
    public void treeNodesRemoved(TreeModelEvent e) {
       }
	
	@Override
    public void treeStructureChanged(TreeModelEvent e) {
    	
    }
	
	
	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		logger.debug("tree node changed....");
		tree.setEditable(false);
	    // The event path ends at the parent of the edited node; the edited node is found by the
	    // child index in the event.
	    DefaultMutableTreeNode node =
	        (DefaultMutableTreeNode)e.getTreePath().getLastPathComponent();// parent of the changed node; the child gives the object
	 
	    /*
	     * The changed node is the child of the node we've already
	     * gotten, at the index listed by the event.
	     */
	    try {

	        // Only the first changed child is handled, and its user object must be a String, as
	        // the edited label is.
	        int index = e.getChildIndices()[0];
	        node = (DefaultMutableTreeNode)(node.getChildAt(index));
	        String newName=(String)node.getUserObject();
	        boolean flag=DatabaseFacade.isGroupExists(newName);
	        if(flag){
	        	// Restoring the old name passes false and applying a new one passes true, so the
	        	// dialog can tell a rollback from a real rename.
	        	MainSendChitFrame.dialog.replaceGroupNode(MainSendChitFrame.dialog.oldName,index,node,false);
	        	MainSendChitFrame.dialog.showInfoBox("CG-1");
	        	logger.debug("group already exists keep the old name");
	        }else{
	        	boolean valid=ValidationHelper.validateGroupName(newName);
	        	if(valid){
	        		MainSendChitFrame.dialog.replaceGroupNode(newName,index,node,true);
	        	}else{
	        		MainSendChitFrame.dialog.replaceGroupNode(MainSendChitFrame.dialog.oldName,index,node,false);
	        		MainSendChitFrame.dialog.showInfoBox("CG-2");
	        	}
	        	logger.debug("group name changed...");
	        }
	    }catch (NullPointerException exc) {}
	    
	    
		
	}

}
