/*
 * Builds and updates the Swing table that lists chits for the In, Out and Draft views, and passes
 * table events on to the main chit frame. getTableComponent loads every chit from the database,
 * keeps those flagged for the requested view, and fills a fresh read-only model that becomes the
 * shared static table, model and sorter. The models of the other two views are set to null, so a
 * non-null model marks the active view. Later calls edit rows of that live model in place, such as
 * the outgoing chit kept at row 0, send statuses and read flags. A selection listener and a column
 * listener share static state: the Subject column's view index and a flag that mutes selection
 * handling during programmatic updates.
 */
package com.calveto.chitme.facade;

import com.calveto.chitme.businesslogic.PopUpChit;
import com.calveto.chitme.businesslogic.XMLCreate;
import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.ChitData;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.AddContactRequest;
import com.calveto.chitme.desktop.AdvertiseThread;
import com.calveto.chitme.desktop.MainSendChitFrame;
import com.calveto.chitme.servercommunication.NetworkPingDemo;
import com.calveto.chitme.servercommunication.SendProcess;
import com.calveto.chitme.servercommunication.TCPCommunication;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

public class NewMyChitsJFrameFacade {
    
    private static final Logger logger = Logger.getLogger(NewMyChitsJFrameFacade.class);
    
    /**
     * The one table every static method here works on; getTableComponent replaces it with a new
     * instance on each call, so methods run before the first build meet a null table.
     */
    public static JTable table = null;
    public static DefaultTableModel mod = null;

    /**
     * Rebuilds the selected chit with a new read flag and writes it back into the Subject cell.
     * bold true stores "0" and bold false stores "1". If no row is selected, getSelectedRow gives
     * -1, the lookup throws, and the outer catch leaves the table untouched.
     */
    public static void setBoldUnbold(boolean bold) {
        int selectedRow = table.getSelectedRow();
        
        try
        {
            // Both indices are view indices: the row as the sorter shows it, and the current view
            // position of model column 0, which still holds the chit after the user drags columns
            // around.
            ChitData selectedChit = (ChitData) table.getValueAt(selectedRow, table.convertColumnIndexToView(0));
            String isRead = "0";
            if (bold == true) {
                isRead = "0";
            } else {
                isRead = "1";
            } 

            // Updating Bold and Unbold Status
            ChitData updatedChit = new ChitData(selectedChit.chitID, selectedChit.subject, selectedChit.date, selectedChit.ownerID, selectedChit.inView,
                                                selectedChit.outView, selectedChit.draft,  isRead, selectedChit.attachmentPresent, selectedChit.serverTimeStamp);
            try {
                // Setting the cell fires a model event that can drop the selection, so the same
                // row is selected again right after.
                table.setValueAt(updatedChit, selectedRow, table.convertColumnIndexToView(0));
                table.setRowSelectionInterval(selectedRow, selectedRow);
            } catch(Exception ex) {

            }
            selectedChit = null;
            isRead = null;
            updatedChit = null;
        } catch(Exception ex) {
        }      
    }

    /**
     * Reads view row 0, the first chit as currently sorted, and shows it in the main frame. The
     * contact lookups run only when that frame exists.
     */
    private static void showFirstMessage(String view) {
        
        // Show first message now when the selection occurred
        ChitData chitdata     = (ChitData)table.getValueAt(0, table.convertColumnIndexToView(0));

        if(MainSendChitFrame.dialog != null) {
            MainSendChitFrame.dialog.messageDisplay(Long.parseLong(chitdata.chitID),chitdata.subject);

            // Contact state is reset before the two checks for this chit, so contacts from the
            // chit shown before do not carry over.
            MainSendChitFrame.dialog.treeSelection.resetHashMaps();

            //Check if the chit contains to contacts
            MainSendChitFrame.dialog.checkChitContacts(chitdata.chitID);

            //Remove All Other Contact
            MainSendChitFrame.dialog.removeAllOtherContact();

            //Check for other token present chits
            MainSendChitFrame.dialog.checkChitOtherContacts(chitdata.chitID);
        }
        chitdata      = null;
    }
    String dbName = LoginFacade.username;

    public static TableRowSorter<TableModel> sorter = null;
    static DefaultTableModel inmodel = null;
    static DefaultTableModel outmodel = null;
    static DefaultTableModel draftmodel = null;


    /**
     * Moves the selection one row down in view order and displays that chit. Nothing happens on
     * the last row. With no selection, getSelectedRow is -1, so row 0 is chosen.
     */
    public static void getPreviousChitID() {
        int currentSelection = table.getSelectedRow() + 1;

        if (currentSelection <= (table.getRowCount() - 1)) {
            table.clearSelection();
            table.addRowSelectionInterval(currentSelection, currentSelection);
            ChitData data=(ChitData)table.getValueAt(currentSelection, table.convertColumnIndexToView(0));
            MainSendChitFrame.dialog.messageDisplay(Long.parseLong(data.chitID), data.subject);
        }
    }

    /**
     * Moves the selection one row up in view order and displays that chit. Nothing happens when
     * the first row is already selected or nothing is selected, since the index would fall below
     * zero.
     */
    public static void getNextChitID() {
        int currentSelection = table.getSelectedRow() - 1;

        if (currentSelection >= 0) {
            table.clearSelection();
            table.addRowSelectionInterval(currentSelection, currentSelection);
            ChitData data=(ChitData)table.getValueAt(currentSelection, table.convertColumnIndexToView(0));
            MainSendChitFrame.dialog.messageDisplay(Long.parseLong(data.chitID), data.subject);
        }
    }

    /**
     * Tears down the session in a fixed order: raise the logged-out flag, empty the send queues,
     * stop the ping and advertise threads, record the action and clear the stored login for the
     * operating-system user.
     */
    public static void logOut() {
        // Set the flag status to true
        EnumField.isLoggedOut = true;
        
        // Clear All Queues
        MainSendChitFrame.dialog.messageDisplayResize = false;
        
        TCPCommunication.sendingQueue.clear();
        SendProcess.clearProcessQueue();
        NetworkPingDemo.stopNetworkPing();
        AdvertiseThread.stopAdvertiseThread();

        //Write user action
        Utils.writeUserActions("logout");
		// The "AD" entry is sent to the server only when online, as part of the "LO" message built
		// below.
		LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();

        String SystemUsername = null;
        SystemUsername = System.getProperty("user.name");
        DatabaseFacade.deleteLoggeInStatus(SystemUsername);

        argumentMap.put("AD", "N");
        
        if(AddContactRequest.dialog != null) {
            AddContactRequest.dialog.dispose();
        }
        
        //Server logout
        if (!LoginFacade.offline) {
            logger.debug("INSIDE LOGOUT METHOD ::::::::::");
            XMLCreate.makeXML(argumentMap, "NCNE", "CE", "LO", "", "0");
            logger.debug("LOGOUT DATA SENT TO SERVER ::::");
        } else {
           // Offline there is no server round trip, so the user's database connection is closed
           // and the main frame is disposed and dropped here.
           DatabaseFacade.closeUsernameDBConnection();
           Utils.restartTextWand();
           
           if(MainSendChitFrame.dialog != null) {
                MainSendChitFrame.dialog.dispose();
                MainSendChitFrame.dialog = null;
           }
           System.gc();
        }
        
    }

	/**
	 * Clears the given view's flag for the chit. When the stored IOD value then reads "000", the
	 * chit's record is deleted entirely. After that the selected row is taken out of the table.
	 */
	public static void deleteChit (String chitId, String iodView) {
		DefaultTableModel model = (DefaultTableModel)table.getModel();

		try {
			String value = "0";
			DatabaseFacade.storeOldChitIOD(iodView, chitId, value);
			String iod   = DatabaseFacade.getChitIOD(chitId);
			if(iod.equals("000"))
				DatabaseFacade.deleteChitInfo(chitId);

			// The row comes from the current selection, not from chitId, so the caller must have
			// the deleted chit selected.
			int rowindex = table.getSelectedRow();
            
			MainSendChitFrame.dialog.deleteChit();

			table.removeRowSelectionInterval(rowindex, rowindex);
			// The sorter may order rows differently from the model, so the view row is converted
			// to a model index before removal. Any failure, for example with no selection (-1), is
			// only logged.
			model.removeRow(table.convertRowIndexToModel(rowindex));

        }catch (Exception ex) {
            logger.error(ex);
        }

	}

    /**
     * Picks a day-month-year pattern or an hour-and-minute pattern, depending on whether the given
     * date equals the Date created here at call time.
     */
    private static String getFormatedDate(Date date) {
        String finalDate = "";
        Date todaydate  = new Date();
        if (!todaydate.equals(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            finalDate = sdf.format(date).toString();
            sdf = null;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
            finalDate = sdf.format(date).toString();
            sdf = null;
        }

        todaydate = null;

        return finalDate;
    }

    /**
     * user selection
     */
    @SuppressWarnings("oracle.jdeveloper.java.unnecessary-box")
    static SelectionListener listener = null;
    
    /**
     * Builds a new table for view "IN", "OUT" or "DRFT" from every chit in the database. Rows
     * whose server timestamp is empty are skipped. When selectionAllowed is set, the first row is
     * selected and shown, or the frame's messages are cleared if the table is empty. When it is
     * not set, the previous selection is restored only for a chit ID different from the stored
     * tempChitID and not "-1".
     */
    public static JTable getTableComponent(final String view, boolean selectionAllowed, String tempChitID) {

        String serverTime = null;
        String dateFormat = null;
        Date date      = null;
        listener = null;		// Variable to adding listener to the table

        //get the data from the database
        ArrayList chitDetails = DatabaseFacade.getChitDetail();
        //creating table
        table      = null;
        table      = new JTable();
        table.setBackground(Utils.backgroundColor);
		table.setShowGrid(false);

        // Column 1 holds formatted date strings. This comparator turns both strings back into
        // Dates through DeviceDetails, so sorting by that column follows time order rather than
        // text order.
        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                Date d1 = DeviceDetails.convertToSortDate(s1);
                Date d2 = DeviceDetails.convertToSortDate(s2);
                return d1.compareTo(d2);
            }
        };

        if (view.equals("IN")) {
            table.setFillsViewportHeight(true);
			table.setName("IN");
			Border whiteBorder = BorderFactory.createEmptyBorder();
			table.setBorder(whiteBorder);

			Vector m_columns = new Vector();

			m_columns.add("Subject");
            m_columns.add("Date Updated");
            m_columns.add("From");
            inmodel = new MyDefaultTableModel(m_columns, 0);

			sorter = new TableRowSorter<TableModel>(inmodel);


			//filling table with data
            for (Iterator it=chitDetails.iterator();it.hasNext();) {
                ChitData chitInData = (ChitData)it.next();
                if (chitInData.inView.equals("1")) {
                    serverTime = chitInData.serverTimeStamp;
                    if(!serverTime.equals("")) {
                        date       = DeviceDetails.convertToDate(serverTime);
                        dateFormat = getFormatedDate(date);
                        Object[] obj = null;
                        // Chits without an owner show the EnumField anonymous placeholder in the
                        // From column.
                        if (chitInData.ownerID == null) {
                            obj = new Object[] {chitInData,dateFormat,EnumField.anonymus};
                        } else {
                            obj = new Object[] {chitInData,dateFormat,chitInData.ownerID};
                        }
                        inmodel.addRow(obj);
                        obj = null;
                        date = null;
                        dateFormat = null;
                    }
                    serverTime = null;
                }
                chitInData = null;
            }

            // The read/unread renderer is set only in this In branch. It is given column 0, where
            // Subject sits until the user moves columns.
            table.setDefaultRenderer(Object.class, new NewReadUnRead(0));
			table.setModel(inmodel);
			// Turned off after setModel so that later model structure events do not rebuild the
			// columns this table already created.
			table.setAutoCreateColumnsFromModel(false);
			sorter.setComparator(1, comparator);
			table.setRowSorter(sorter);

			// Only the model of the view being built stays non-null. Other methods check outmodel,
			// inmodel or draftmodel for null to tell which view is active.
			outmodel = null;
			draftmodel = null;
			m_columns = null;

        } else if (view.equals("OUT")) {
        	table.setName("OUT");
			table.setFillsViewportHeight(true);
			Border whiteBorder = BorderFactory.createLineBorder(Color.white);
			table.setBorder(whiteBorder);
			Vector m_columns = new Vector();
            m_columns.add("Subject");
            m_columns.add("Date Updated");
            m_columns.add("Status");
            outmodel = new MyDefaultTableModel(m_columns,0);
            sorter = new TableRowSorter<TableModel>(outmodel);
			table.setRowSorter(sorter);
			//filling table with data
            for (Iterator it=chitDetails.iterator();it.hasNext();) {
                ChitData chitOutData = (ChitData)it.next();
                if (chitOutData.outView.equals("1")) {
                    serverTime = chitOutData.serverTimeStamp;
                    if(!serverTime.equals("")) {
                        date       = DeviceDetails.convertToDate(serverTime);
                        dateFormat = getFormatedDate(date);
                        // Each outgoing row looks up its send status separately in the database,
                        // one query per chit.
                        String dStatus = DatabaseFacade.getChitSendStatus(chitOutData.chitID);
                        outmodel.addRow(new Object[]{chitOutData,dateFormat,dStatus});
                        date = null;
                        dateFormat = null;
                        dStatus = null;
                    }
                }
                chitOutData = null;
            }
            table.setModel(outmodel);
            table.setAutoCreateColumnsFromModel(false);
			sorter.setComparator(1, comparator);
			table.setRowSorter(sorter);

			inmodel = null;
			draftmodel = null;

			m_columns = null;
        } else if (view.equals("DRFT")) {
        	table.setName("DRFT");
        	table.setFillsViewportHeight(true);
			Border whiteBorder = BorderFactory.createLineBorder(Color.white);
			table.setBorder(whiteBorder);
			Vector m_columns = new Vector();
			m_columns.add("Subject");
            m_columns.add("Date Updated");
            m_columns.add("From");
            draftmodel = new MyDefaultTableModel(m_columns,0);
            sorter = new TableRowSorter<TableModel>(draftmodel);
            table.setRowSorter(sorter);
			//filling table with data
            for (Iterator it=chitDetails.iterator();it.hasNext();) {
                ChitData chitDraftData = (ChitData)it.next();
                if (chitDraftData.draft.equals("1")) {
                    serverTime = chitDraftData.serverTimeStamp;
                    if(!serverTime.equals("")) {
                        date       = DeviceDetails.convertToDate(serverTime);
                        dateFormat = getFormatedDate(date);
                        draftmodel.addRow(new Object[]{chitDraftData,dateFormat,chitDraftData.ownerID});
                        date = null;
                        dateFormat = null;
                    }
                }
                chitDraftData = null;
            }

            table.setModel(draftmodel);
			table.setAutoCreateColumnsFromModel(false);

			sorter.setComparator(1, comparator);
			table.setRowSorter(sorter);

			inmodel = null;
			outmodel = null;
			m_columns = null;
        }

        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.setCellEditor(null);

		// Single selection keeps getSelectedRow meaningful for the listener, the popup and the
		// next/previous methods.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        listener = new SelectionListener(table);
        table.getSelectionModel().addListSelectionListener(listener);
		table.getColumnModel().
            addColumnModelListener(new MyTableColumnModelListener(table));

        if(selectionAllowed) {

            if(table.getRowCount() > 0) {
                try {
                    table.setRowSelectionInterval(0, 0);
                    showFirstMessage(view);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                if(MainSendChitFrame.dialog != null) {
					MainSendChitFrame.dialog.clearMessgaes();
				}
            }
        } else {
            logger.debug("chit selection is "+ tempChitID);
            // tempChitID was stored by updateMyChitsUI before the refresh, so this compares the
            // chit passed in against that saved value.
            if (!tempChitID.equals(NewMyChitsJFrameFacade.tempChitID) && !tempChitID.equals("-1")) {
				setTableRowSelection(view);
            }
        }

        //ADD popup menus for table
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Opens the chit popup on a right click, or on a Control-click on macOS. It needs
                // a selected row, because the popup acts on the selected chit rather than on the
                // row under the pointer.
                if((e.getButton() == MouseEvent.BUTTON3) || (EnumField.isMacOS && e.isControlDown() && e.getButton() == MouseEvent.BUTTON1)) {
                	if (table.getSelectedRow() != -1) {
                    	PopUpChit menuDelete=new PopUpChit(view,(ChitData)table.getValueAt(table.getSelectedRow(),table.convertColumnIndexToView(0)));
                    	menuDelete.show(e.getComponent(), e.getX(), e.getY());
                	}
                }

            }

        });
        chitDetails = null;
        // Only the local reference is cleared. The selection listener stays registered on the
        // table.
        listener = null;

        return table;
    }

    /**
     * Puts a new outgoing chit at the top of the Out model. It has ID "-1", which the selection
     * listener treats as unsaved and makes the subject editable. Outside the Out view outmodel is
     * null, and the resulting exception is printed.
     */
    public static void insertNewRow() {

        try {
			ChitData data                = new ChitData("-1","",DeviceDetails.getClientTime(),"31100","0","1","0","1",new ArrayList(),null);
			String time                = MainSendChitFrame.dialog.getDateMessage(DeviceDetails.getClientTime());
			outmodel.insertRow(0,new Object[] {data,time,""});

			data = null;
			time = null;

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * View index of the Subject column, starting at 0. columnMoved updates it, and the selection
     * listener reads chits from it.
     */
    static int columnSelection = 0;

	/**
	 * Replaces the placeholder chit in row 0 with one that has the newest chit ID from the
	 * database and the given subject, and marks its status "Pending". It does nothing when the Out
	 * view is not active.
	 */
	public static void insertIntoCell(String text) {
		String chitId = DatabaseFacade.getLastAvailableChitID();
		ChitData data = new ChitData(chitId, text, DeviceDetails.getClientTime(), "31100", "0", "1", "0", "1",new ArrayList(), null);

		if(outmodel != null) {
			outmodel.setValueAt(data, 0, 0);
			outmodel.setValueAt("Pending", 0, 2);
		}

		data = null;
		chitId = null;
	}

	/**
	 * Row 0 is where insertNewRow places the outgoing chit, so this marks that chit as sending.
	 */
	public static void updateStatus () {
		if(outmodel != null) {
			outmodel.setValueAt(EnumField.sending, 0, 2);
		}
	}

    /**
     * Sorts the model's own data vector in place, so the model order itself changes, not just the
     * view. Listeners are then told the whole structure changed so they reload every row.
     */
    public static void sortAllRowsBy(DefaultTableModel model, int colIndex, boolean ascending) {
        Vector data = model.getDataVector();
        Collections.sort(data, new NewColumnSorter(colIndex, ascending));
        model.fireTableStructureChanged();
    }

    /**
     * Refuses edits on every cell. Together with the null cell editor this keeps the table
     * read-only.
     */
    static class MyDefaultTableModel extends DefaultTableModel {

        public MyDefaultTableModel(Vector v, int i) {
            super(v,i);
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }
    }

    static class MyTableColumnModelListener implements TableColumnModelListener {
        JTable table;

        public MyTableColumnModelListener(JTable table) {
            this.table = table;
        }

        //The following methods handle changes to the column model.
        public void columnAdded(TableColumnModelEvent e) {}
        public void columnRemoved(TableColumnModelEvent e) {}

        /**
         * After a column drag the Subject column may sit elsewhere, so its new view index is
         * stored for the selection listener and the renderer is rebuilt around it.
         */
        public void columnMoved(TableColumnModelEvent e) {

            table.setDefaultRenderer(Object.class,null);

            e.getFromIndex();
            int toIndex = table.getColumnModel().getColumnIndex("Subject");
            columnSelection = toIndex;
            table.setDefaultRenderer(Object.class, new NewReadUnRead(toIndex));

        }

        public void columnMarginChanged(ChangeEvent e) {
        }

        public void columnSelectionChanged(ListSelectionEvent e) {
        }

    }

        /**
     * Listener for the user selection messages on the table
     */
    static class SelectionListener implements ListSelectionListener {

		JTable table;
        SelectionListener(JTable table) {
            this.table = table;
        }

        /**
         * Acts only when handling is not muted by selectionListenerRemove and only for events
         * flagged as adjusting. The model's adjusting flag is set first. The chit comes from the
         * selected row at columnSelection, and its stored IOD value decides the frame's draft
         * flags: a last character of "0" clears draftPresent, anything else sets both draftPresent
         * and messageEdits.
         */
        public void valueChanged(ListSelectionEvent e) {
			if(!selectionListenerRemove) {
				DefaultListSelectionModel dm=(DefaultListSelectionModel)table.getSelectionModel();

				dm.setValueIsAdjusting(true);

				if(e.getValueIsAdjusting()) {

					try {
						if(table.getSelectedRow() != -1) {
							ChitData data=(ChitData)table.getValueAt(table.getSelectedRow(), columnSelection);
							String inOutDraft = DatabaseFacade.getChitIOD(data.chitID);

                            if(MainSendChitFrame.dialog != null) {

    							if(inOutDraft.endsWith("0"))
    								MainSendChitFrame.dialog.draftPresent = 0;
                                else {
                                    MainSendChitFrame.dialog.draftPresent = 1;
                                    MainSendChitFrame.dialog.messageEdits = 1;
                                }
                            }

                            if(MainSendChitFrame.dialog != null) {
                                logger.debug("MainSendChitFrame.dialog " + MainSendChitFrame.chitEdit + " table.getSelectedRow() " + table.getSelectedRow());

                                // While a chit is being edited, staying on row 0 (the chit being
                                // composed) changes nothing. Moving to a lower row asks whether to
                                // save, and refreshes the Out view when it is the active one.
                                if(MainSendChitFrame.chitEdit && table.getSelectedRow() == 0) {
                                    // The chit being edited is still selected; nothing to do
                                } else if(MainSendChitFrame.chitEdit && table.getSelectedRow() > 0) {
                                    logger.debug("chitEdit false 20");
									MainSendChitFrame.chitEdit = false;
                                    MainSendChitFrame.dialog.showInfoQuestion("save-1",columnSelection);
                                    if(outmodel != null)
											MainSendChitFrame.dialog.outjButtonActionPerformed(false);
								} else {
                                    logger.debug("chitEdit false 21");
									MainSendChitFrame.chitEdit = false;
									MainSendChitFrame.dialog.messageEdits = 0;
									MainSendChitFrame.dialog.messageDisplay (Long.parseLong(data.chitID), data.subject);
									MainSendChitFrame.dialog.treeSelection.resetHashMaps();

									//Remove All Other Contact
									MainSendChitFrame.dialog.removeAllOtherContact();
	                    			//Check if the chit contains to contacts
									MainSendChitFrame.dialog.checkChitContacts(data.chitID);
	                    			MainSendChitFrame.dialog.checkChitOtherContacts(data.chitID);

									MainSendChitFrame.dialog.setFocusOn(table.getName());
									// The unsaved chit "-1" has no stored read status, so the read
									// lookup and the read notice are skipped for it. A stored "0"
									// sends a read notice with value "1".
									if(!data.chitID.equals("-1")) {
										String rStatus = DatabaseFacade.getReadStatus(data.chitID);
										if(rStatus.equals("0")) {
											String read = "1";
											ChitMeViewFacade.sendRead(data.chitID,read);
											read = null;
										}
										rStatus = null;
									}
									// Clears the bold state on the row that was just opened,
									// storing read flag "1" in the table.
									setBoldUnbold(false);

									if(data.chitID.equals("-1")) {
										MainSendChitFrame.dialog.setSubjectEditable(true);
									}

								}
                            }

							data = null;
                            logger.debug("chitEdit false 23 "+ MainSendChitFrame.dialog.draftPresent);
							// The edit flag is always cleared after handling, and messageEdits is
							// set back to 1 for chits whose IOD value does not end in "0".
							MainSendChitFrame.chitEdit = false;
                            if(MainSendChitFrame.dialog != null &&  !inOutDraft.endsWith("0")) {
                                MainSendChitFrame.dialog.messageEdits = 1;
                            }

						}

					} catch (Exception ex) {
                        ex.printStackTrace();
					}
				}

            }
        }
    }


	/**
	 * Selected view row saved by updateMyChitsUI before a refresh.
	 */
	static int currentSelection = 0;
	/**
	 * Chit ID saved by updateMyChitsUI. getTableComponent compares against it when deciding
	 * whether to restore a selection.
	 */
	static String tempChitID = "";

    /**
     * Saves the current selection and chit ID, then asks the main frame to refresh the view named
     * by MainSendChitFrame.currentIOD. The refresh happens only if that view's model exists, which
     * is only the case when it was the last view built. The view argument is not consulted.
     */
    public static void updateMyChitsUI(String view, String tempChitID) {
        currentSelection = table.getSelectedRow();
		NewMyChitsJFrameFacade.tempChitID = tempChitID;
		if(MainSendChitFrame.currentIOD.equals("IN")) {
			if (inmodel != null) {
            	logger.debug("Inmodel is selected");
				MainSendChitFrame.dialog.injButtonActionPerformedRefresh();
			}
		} else if(MainSendChitFrame.currentIOD.equals("OUT")) {
        	if (outmodel != null) {
            	logger.debug("Outmodel is selected");
            	MainSendChitFrame.dialog.outjButtonActionPerformedRefresh();
        	}
		} else if(MainSendChitFrame.currentIOD.equals("DRFT")) {
            if (draftmodel != null) {
            	logger.debug("draft is selected");
            	MainSendChitFrame.dialog.draftjButtonActionPerformedRefresh();
            }
        }
    }
	public static void setTableRowSelection(String view) {
    }

    /**
     * Scans the rows of the given model from index 1 upward, skipping row 0, and removes any row
     * whose chit ID matches. The removal goes to the static model that belongs to the named view.
     */
    private static void findRow(DefaultTableModel model, ChitData chitData, String view) {
        for (int i = 1; i < model.getRowCount(); i++) {
            ChitData obj = (ChitData)model.getValueAt(i, 0);
            if (obj.chitID.equals(chitData.chitID)) {
				if(view.equals("IN"))
					inmodel.removeRow(i);
				else if(view.equals("OUT"))
					outmodel.removeRow(i);
				else if(view.equals("DRFT"))
					draftmodel.removeRow(i);
                }
        }
    }

	/**
	 * Marks matching outgoing rows as sending. The scan starts at index 1, so row 0, where
	 * insertNewRow keeps the composed chit, is left to updateStatus.
	 */
	public static void updateChitStatus(String tempChitID) {
        if (outmodel != null) {
            for (int i = 1; i < outmodel.getRowCount(); i++) {
                ChitData obj = (ChitData)outmodel.getValueAt(i, 0);
                if (obj.chitID.equals(tempChitID)) {
                    if (outmodel != null)
						outmodel.setValueAt(EnumField.sending, i, 2);
                }

                obj = null;
            }
        }
    }

	/**
	 * Unlike the method above, this scan includes row 0, so a chit already saved there can also be
	 * marked sent. The unsaved "-1" row is only logged.
	 */
	public static void updateChitStatusSent(String tempChitID) {
        if (outmodel != null) {
            for (int i = 0; i < outmodel.getRowCount(); i++) {
                ChitData obj = (ChitData)outmodel.getValueAt(i, 0);
                if (obj.chitID.equals(tempChitID)) {
                    if (outmodel != null)
						outmodel.setValueAt(EnumField.sent, i, 2);
                } else if(obj.chitID.equals("-1")) {
                    logger.debug("update chit sent status ------------------->");
                }
                obj = null;
            }
        }
    }

	/**
	 * Set while code changes rows itself, so SelectionListener ignores the selection events those
	 * changes fire.
	 */
	static boolean selectionListenerRemove = false;

	/**
	 * Rebuilds each In-view chit with the given ID using the new read flag. It mutes the selection
	 * listener and detaches the sorter around the write, then re-attaches both and selects the
	 * updated row. Because the sorter may reorder rows, model index i is converted to a view row
	 * before selecting.
	 */
	public static void updateChitReadUnread(String tempChitID,String isRead) {
        if (inmodel != null) {
            for (int i = 0; i < inmodel.getRowCount(); i++) {
                ChitData obj = (ChitData)inmodel.getValueAt(i, 0);
                if (obj.chitID.equals(tempChitID)) {
					ChitData selectedChit = obj;
					ChitData updatedChit = new ChitData(selectedChit.chitID, selectedChit.subject, selectedChit.date, selectedChit.ownerID, selectedChit.inView,
                                                selectedChit.outView, selectedChit.draft, isRead, selectedChit.attachmentPresent, selectedChit.serverTimeStamp);
					try {
						selectionListenerRemove = true;
						table.setRowSorter(null);
						inmodel.setValueAt(updatedChit, i, 0);
						table.setRowSorter(sorter);
						selectionListenerRemove = false;
						int viewRow = table.convertRowIndexToView(i);
						table.setRowSelectionInterval(viewRow, viewRow);
					} catch(Exception ex) {
                        ex.printStackTrace();
                    }
					selectedChit = null;
					updatedChit = null;
                }
                obj = null;
            }
        }
    }

	/**
	 * Finishes the chit at row 0: the status becomes sent and the placeholder is replaced by the
	 * saved chit, both only when the Out view is active.
	 */
	public static void updateChitStatus(ChitData data) {

		if(outmodel != null) {
			outmodel.setValueAt(EnumField.sent, 0, 2);
			outmodel.setValueAt(data, 0, 0);
		}

	}

}
