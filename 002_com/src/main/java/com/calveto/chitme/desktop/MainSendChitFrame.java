/*
 * Builds the main window and holds three pieces of state that must agree. The checked paths of the
 * contact tree are the recipients, the table shows the view named by currentIOD, and tempChitID is
 * the chit on show, with -1 for a new one. User actions go out through the facades. Server replies
 * call the public methods from network threads, and most of them route their Swing work through
 * ui() onto the event thread. Each tree node holds a ContactEnvelopeJDialog whose contactId is a
 * letter (G, A, P, E or O) followed by an id. collect, nodes and find all key on that letter. Most
 * changes to contacts and groups rebuild the tree from the database with refreshTree.
 */
package com.calveto.chitme.desktop;

import com.calveto.chitme.businesslogic.ContactEnvelopeJDialog;
import com.calveto.chitme.businesslogic.CreateTree;
import com.calveto.chitme.businesslogic.RenameTreeModelListener;
import com.calveto.chitme.businesslogic.TreePopUpMenus;
import com.calveto.chitme.businesslogic.TreeSelectionHandler;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.database.MessageInfo;
import com.calveto.chitme.facade.AddContactFacade;
import com.calveto.chitme.facade.ChitMeViewFacade;
import com.calveto.chitme.facade.EnvelopeJDialogFacade;
import com.calveto.chitme.facade.GroupManagementFacade;
import com.calveto.chitme.facade.LoginFacade;
import com.calveto.chitme.facade.NewMyChitsJFrameFacade;
import com.calveto.chitme.facade.SearchContactFacade;
import com.calveto.chitme.servercommunication.Contact;
import com.calveto.chitme.servercommunication.Main;
import com.syvotia.swing.JLinkButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import org.apache.log4j.Logger;

/**
 * The main window after login: the contact tree with check boxes (the recipients of the chit on
 * show), contact search, the inbox/outbox/drafts table, the messages of the chit on show and the
 * envelope to write, send, reply, forward or save a chit. Server replies reach it through the
 * *UI methods, from any thread.
 */
public class MainSendChitFrame extends JFrame {

    private static final Logger logger = Logger.getLogger(MainSendChitFrame.class);
    /**
     * Assigned first thing in the constructor, so code reached during construction already sees
     * the window. LoginScreenJDialog tests it for null to decide whether closing the login ends
     * the program.
     */
    public static MainSendChitFrame dialog = null;
    /**
     * The About button disposes the box it made last before making a new one. The flag becomes
     * true after the first box and is never set back.
     */
    public static TextWandAboutBox aboutTextwandBox = null;
    public static boolean doesAboutTWInstanceExists = false;
    /** Set while the placeholder row of a chit being written is on top of the outbox. */
    public static boolean chitEdit = false;
    /**
     * IN, OUT or DRFT. show() writes it on the event thread, and loadMessages and updateMessageUI
     * read it to redraw the same view.
     */
    public static String currentIOD = "IN";
    /**
     * Static and shared with the search code. showSearchValues enables it only after a full page
     * of results, and a click disables it, so one further page is asked for at a time.
     */
    public static JLinkButton searchMoreLinkButton = new JLinkButton();

    /**
     * Owns the selection model whose paths are the checked nodes, and the maps of contacts added
     * and removed since the chit was opened; recipients reads both.
     */
    public TreeSelectionHandler treeSelection;
    /**
     * Group name before the rename, kept from renameGroup for the rename listener.
     */
    public String oldName = null;
    /**
     * True while pendingPanel sits in leftPanel; it stops addPendingPanel from adding the panel a
     * second time.
     */
    public boolean pendingPanelExists = false;
    public boolean messageDisplayResize = false;
    public int draftPresent = 0;
    public int messageEdits = 0;

    /**
     * -1 while a new chit is being written, otherwise the id of the chit on show. send, forward
     * and saveDraft choose their request from it, and show() passes it to the table builder as
     * text.
     */
    private long tempChitID = -1;
    /**
     * Id of the group being renamed, without its G, held from renameGroup until replaceGroupNode.
     */
    private String renameGroupId = null;
    /**
     * refreshTree swaps the children of this node but keeps the node itself, so treeModel and the
     * tree stay attached to it.
     */
    private DefaultMutableTreeNode root;
    private DefaultTreeModel treeModel;
    private JTree tree;
    private JPanel leftPanel = new JPanel(new BorderLayout());
    /**
     * Built once, near the end of the constructor; addPendingPanel and removePendingPanel move
     * this same panel in and out of leftPanel.
     */
    private JPanel pendingPanel = null;
    private JScrollPane tableScroll = new JScrollPane();
    private JTextField subjectjTextField = new JTextField();
    private JTextArea messagesjTextArea = new JTextArea();
    private JTextArea writejTextArea = new JTextArea(5, 40);
    private JButton sendjButton = new JButton("Send");
    private JLabel statusjLabel = new JLabel();
    private JLabel stampjLabel = new JLabel();
    private JLabel adjLabel = new JLabel();
    private JTextField searchjTextField = new JTextField(12);
    private DefaultListModel searchModel = new DefaultListModel();
    private JList searchjList = new JList(searchModel);
    /**
     * The text of the last search, so the "more" link asks again for the same text even if the
     * field has changed.
     */
    private String lastSearch = "";

    public MainSendChitFrame() {
        super("TextWand");
        dialog = this;
        // Closing the frame calls Main.exitFromChitMe instead of hiding or disposing the frame.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                Main.exitFromChitMe();
            }
        });
        // The icon must be on the class path: getResource gives null for a missing file, and
        // ImageIcon throws on a null URL.
        setIconImage(new ImageIcon(getClass().getResource("/com/calveto/chitme/resources/title_icon_textwand.png")).getImage());

        // contacts
        root = (DefaultMutableTreeNode) new CreateTree().CreateTreeModel().getRoot();
        // The built root is wrapped in this frame's own model, so later changes through treeModel
        // reach this tree and the rename listener.
        treeModel = new DefaultTreeModel(root);
        tree = new JTree(treeModel);
        // With the root hidden, the top-level groups and contacts show as first rows, each with an
        // expand handle.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        treeSelection = new TreeSelectionHandler(tree);
        treeModel.addTreeModelListener(new RenameTreeModelListener(tree));
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // A right click first selects the row under the pointer unless that row is already
                // selected. The popup then acts on that row, and a multiple selection survives a
                // right click inside it.
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                    TreePath path = tree.getClosestPathForLocation(e.getX(), e.getY());
                    if (path != null && !tree.isPathSelected(path)) {
                        tree.setSelectionPath(path);
                    }
                    new TreePopUpMenus(tree, e);
                }
            }
        });
        // Rows are opened only after the model is in place, so every group starts expanded.
        expandAll();

        // search
        JButton searchjButton = new JButton("Search");
        JButton addjButton = new JButton("Add contact");
        JButton invitejButton = new JButton("Invite email");
        searchMoreLinkButton.setText("more");
        searchMoreLinkButton.setLinkColor(Color.BLUE);
        searchMoreLinkButton.setEnabled(false);
        // A new search resets EnumField.searchCount, remembers the text and empties the result
        // list before sending the request. The results arrive later through showSearchValues.
        searchjButton.addActionListener(e -> {
            EnumField.searchCount = 0;
            lastSearch = searchjTextField.getText().trim();
            showSearchValues();
            SearchContactFacade.searchContact(lastSearch, "", "global");
        });
        searchjTextField.addActionListener(e -> searchjButton.doClick());
        // Unlike the search button, this keeps EnumField.searchCount and the current results, and
        // asks for lastSearch rather than the field's current text.
        searchMoreLinkButton.addActionListener(e -> {
            searchMoreLinkButton.setEnabled(false);
            SearchContactFacade.searchContact(lastSearch, "", "global");
        });
        // Only Contact entries are sent. Strings that showSearchValues(String) puts in the list
        // are skipped, and with nothing left no request goes out.
        addjButton.addActionListener(e -> {
            ArrayList contacts = new ArrayList();
            for (Object o : searchjList.getSelectedValuesList()) {
                if (o instanceof Contact) {
                    contacts.add(o);
                }
            }
            if (!contacts.isEmpty()) {
                AddContactFacade.sendAddRequest(contacts, new ArrayList());
            }
        });
        // An invitation goes out as an add request with an empty contact list and the one trimmed
        // address.
        invitejButton.addActionListener(e -> {
            String email = JOptionPane.showInputDialog(this, "Email address to invite:");
            if (email != null && email.trim().length() > 0) {
                ArrayList emails = new ArrayList();
                emails.add(email.trim());
                AddContactFacade.sendAddRequest(new ArrayList(), emails);
            }
        });
        JPanel searchPanel = new JPanel(new BorderLayout());
        JPanel searchRow = new JPanel(new BorderLayout());
        searchRow.add(searchjTextField, BorderLayout.CENTER);
        searchRow.add(searchjButton, BorderLayout.EAST);
        JPanel searchButtons = new JPanel();
        searchButtons.add(addjButton);
        searchButtons.add(invitejButton);
        searchButtons.add(searchMoreLinkButton);
        searchPanel.add(searchRow, BorderLayout.NORTH);
        JScrollPane results = new JScrollPane(searchjList);
        results.setPreferredSize(new Dimension(200, 90));
        searchPanel.add(results, BorderLayout.CENTER);
        searchPanel.add(searchButtons, BorderLayout.SOUTH);
        leftPanel.add(searchPanel, BorderLayout.NORTH);
        leftPanel.add(new JScrollPane(tree), BorderLayout.CENTER);
        leftPanel.setPreferredSize(new Dimension(240, 500));

        // tool bar
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        // The view buttons pass true for selectionAllowed, while the Refresh methods below pass
        // false.
        button(bar, "Inbox", () -> show("IN", true));
        button(bar, "Outbox", () -> show("OUT", true));
        button(bar, "Drafts", () -> show("DRFT", true));
        button(bar, "<", NewMyChitsJFrameFacade::getNextChitID);
        button(bar, ">", NewMyChitsJFrameFacade::getPreviousChitID);
        bar.addSeparator();
        button(bar, "New chit", this::newChit);
        button(bar, "Forward", this::forward);
        button(bar, "Save draft", this::saveDraft);
        bar.addSeparator();
        button(bar, "New group", () -> new AddNewGroup().setVisible(true));
        // Each click makes a new Preferences dialog and stores it in the static prefDialog.
        button(bar, "Preferences", () -> {
            Preferences.prefDialog = new Preferences();
            Preferences.prefDialog.setVisible(true);
        });
        button(bar, "About", () -> {
            if (doesAboutTWInstanceExists) {
                aboutTextwandBox.dispose();
            }
            aboutTextwandBox = new TextWandAboutBox();
            aboutTextwandBox.setVisible(true);
            doesAboutTWInstanceExists = true;
        });
        button(bar, "Log out", NewMyChitsJFrameFacade::logOut);
        bar.addSeparator();
        bar.add(statusjLabel);
        bar.addSeparator();
        // A click on the stamp is reported only while an icon is shown, which means only after
        // showStamp has run.
        stampjLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (stampjLabel.getIcon() != null) {
                    EnvelopeJDialogFacade.sendAckStampClick();
                }
            }
        });
        bar.add(stampjLabel);
        bar.add(adjLabel);

        // chit on show and the envelope
        messagesjTextArea.setEditable(false);
        messagesjTextArea.setLineWrap(true);
        messagesjTextArea.setWrapStyleWord(true);
        writejTextArea.setLineWrap(true);
        writejTextArea.setWrapStyleWord(true);
        sendjButton.addActionListener(e -> send());
        JPanel subjectRow = new JPanel(new BorderLayout());
        subjectRow.add(new JLabel(" Subject: "), BorderLayout.WEST);
        subjectRow.add(subjectjTextField, BorderLayout.CENTER);
        JPanel writeRow = new JPanel(new BorderLayout());
        writeRow.add(new JScrollPane(writejTextArea), BorderLayout.CENTER);
        writeRow.add(sendjButton, BorderLayout.EAST);
        JPanel chitPanel = new JPanel(new BorderLayout());
        chitPanel.add(subjectRow, BorderLayout.NORTH);
        chitPanel.add(new JScrollPane(messagesjTextArea), BorderLayout.CENTER);
        chitPanel.add(writeRow, BorderLayout.SOUTH);
        tableScroll.setPreferredSize(new Dimension(520, 200));
        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableScroll, chitPanel);
        JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, right);
        getContentPane().add(bar, BorderLayout.NORTH);
        getContentPane().add(main, BorderLayout.CENTER);
        // The status label starts from LoginFacade.offline; later changes arrive through
        // setOfflineImage.
        setOfflineImage(LoginFacade.offline);
        setURLPage();
        setSize(900, 620);
        setLocationRelativeTo(null);
        // the requests waiting at start; later ones are added to its table by their handlers
        pendingPanel = NewPendingRequest.NewpendingRequest();
        // The panel is built at start but joins leftPanel only if the database already holds a
        // pending contact; otherwise addPendingPanel adds it later.
        pendingPanel.setBorder(BorderFactory.createTitledBorder(Utils.getNameFromMainChitPage("pending_contact_label")));
        pendingPanel.setPreferredSize(new Dimension(240, 120));
        if (DatabaseFacade.isPendingContactExists()) {
            addPendingPanel();
        }
    }

    /**
     * Wraps a Runnable as a tool bar button, so the bar entries above each fit on one line.
     */
    private static void button(JToolBar bar, String text, Runnable action) {
        JButton b = new JButton(text);
        b.addActionListener(e -> action.run());
        bar.add(b);
    }

    /** Runs on the event thread: server replies call in from the network threads. */
    private static void ui(Runnable r) {
        // On the event thread the block runs at once, so the caller sees the change as soon as the
        // call returns. From any other thread it is queued, and the call returns before the block
        // runs.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    // ---------------- chit tables ----------------
    private void show(final String view, final boolean selectionAllowed) {
        // The view name and the table change together on the event thread. tempChitID is read
        // there, as text, so "-1" is passed while no chit is on show.
        ui(() -> {
            currentIOD = view;
            tableScroll.setViewportView(NewMyChitsJFrameFacade.getTableComponent(view, selectionAllowed, Long.toString(tempChitID)));
        });
    }

    public void loadMessages() {
        show(currentIOD, true);
    }

    /**
     * The Refresh variants redraw a view with selectionAllowed false. Each sets currentIOD to its
     * view as well.
     */
    public void injButtonActionPerformedRefresh() {
        show("IN", false);
    }

    public void outjButtonActionPerformedRefresh() {
        show("OUT", false);
    }

    public void draftjButtonActionPerformedRefresh() {
        show("DRFT", false);
    }

    public void outjButtonActionPerformed(boolean selectionAllowed) {
        show("OUT", selectionAllowed);
    }

    /** A chit changed by the server: the view on show is read again. */
    public void updateMessageUI(String chitId) {
        // Every change redraws the current view, but the text is reloaded only for the chit on
        // show. This block already runs on the event thread, so the ui call inside messageDisplay
        // runs at once and clears writejTextArea. The reply typed so far is saved before the
        // reload and written back afterwards, unless it was empty, in which case the draft text
        // loaded by messageDisplay stays.
        show(currentIOD, false);
        if (Long.toString(tempChitID).equals(chitId)) {
            ui(() -> {
                String reply = writejTextArea.getText();
                messageDisplay(tempChitID, subjectjTextField.getText());
                if (reply.length() > 0) {
                    writejTextArea.setText(reply);
                }
            });
        }
    }

    public void setFocusOn(String view) {
        ui(() -> tableScroll.getViewport().getView().requestFocusInWindow());
    }

    /** "dd MMM yyyy" of a "yyyy-MM-dd HH:mm:ss" time. */
    public String getDateMessage(String time) {
        // Text that does not parse is returned as it came. parse reads only the leading part it
        // needs, so trailing text is ignored. Month names follow the default locale.
        try {
            return new SimpleDateFormat("dd MMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (Exception ex) {
            return time;
        }
    }

    // ---------------- the chit on show ----------------
    public long getTempChitID() {
        return tempChitID;
    }

    /**
     * Makes chitId the chit on show. -1 gives an empty, editable subject and no messages. For a
     * stored chit the subject is fixed and each message is listed as name, status word, date and
     * body. The message whose id equals the chit's draft message id is not listed; its body goes
     * into the write area instead. A draft id of 7 puts message "7" in the write area.
     */
    public void messageDisplay(final long chitId, final String subject) {
        ui(() -> {
            tempChitID = chitId;
            subjectjTextField.setText(subject);
            subjectjTextField.setEditable(chitId == -1);
            StringBuilder sb = new StringBuilder();
            int draftMessage = chitId == -1 ? 0 : DatabaseFacade.getDraftTempMessage(chitId);
            // The write area is cleared before the loop, so it ends up empty unless the chit holds
            // a draft message.
            writejTextArea.setText("");
            if (chitId != -1) {
                for (Object o : DatabaseFacade.getMessages(Long.toString(chitId))) {
                    MessageInfo m = (MessageInfo) o;
                    if (m.messageId.equals(Integer.toString(draftMessage))) {
                        writejTextArea.setText(m.messageBody);
                        continue;
                    }
                    sb.append(m.firstName).append(' ').append(m.lastName.trim()).append(' ').append(EnumField.zeroStatusAt).append(' ')
                            .append(m.messageUpdatedDate).append(":\n").append(m.messageBody).append("\n\n");
                }
            }
            messagesjTextArea.setText(sb.toString());
            // Caret at 0 so the pane shows from the first message, not the last.
            messagesjTextArea.setCaretPosition(0);
        });
    }

    /**
     * The -1 state stands for a new chit: no subject, no messages and an editable subject field.
     */
    public void clearMessgaes() {
        messageDisplay(-1, "");
    }

    public void deleteChit() {
        clearMessgaes();
    }

    public void setSubjectEditable(boolean editable) {
        ui(() -> subjectjTextField.setEditable(editable));
    }

    /**
     * Switches the button on and empties the write area in the same event-thread step.
     */
    public void activateSendButton() {
        ui(() -> {
            sendjButton.setEnabled(true);
            writejTextArea.setText("");
        });
    }

    private void newChit() {
        // Unchecks every contact, clears the added and removed maps, drops the O nodes of the last
        // chit and switches to the -1 state. A stamp is asked for only while online.
        treeSelection.getSelectionModel().clearSelection();
        treeSelection.resetHashMaps();
        removeAllOtherContact();
        clearMessgaes();
        if (!LoginFacade.offline) {
            ChitMeViewFacade.stampRequest();
        }
        subjectjTextField.requestFocusInWindow();
    }

    /** Send: a new chit, a saved draft or a reply to the chit on show. */
    private void send() {
        // Blank text sends nothing and shows nothing. A new chit needs at least one checked
        // contact or email, otherwise an info box appears. The request then depends on the state.
        // A new chit goes with the checked lists [0] and [1]. If the chit on show holds a draft
        // message, that draft is sent with the changes [2] to [5]: chit 42 with draft 7 calls
        // oldMessage(42, 7, ...). Any other chit gets a new message through oldChit with the same
        // changes.
        String text = writejTextArea.getText();
        String subject = subjectjTextField.getText().trim();
        if (text.trim().length() == 0) {
            return;
        }
        ArrayList[] to = recipients();
        if (tempChitID == -1 && to[0].isEmpty() && to[1].isEmpty()) {
            showInfoBox("chitMeViewM-8");
            return;
        }
        // The button is off only while the facade call runs on this thread, and is switched on
        // again right after it returns.
        sendjButton.setEnabled(false);
        int draftMessage = tempChitID == -1 ? 0 : DatabaseFacade.getDraftTempMessage(tempChitID);
        if (tempChitID == -1) {
            EnvelopeJDialogFacade.newChit(subject, text, to[0], new ArrayList(), Integer.parseInt(EnumField.sendMT), "Send", 0, to[1]);
        } else if (draftMessage > 0) {
            EnvelopeJDialogFacade.oldMessage(tempChitID, draftMessage, text, new ArrayList(), Integer.parseInt(EnumField.sendMT), "Send", 0,
                    to[2], to[3], to[4], to[5], subject);
        } else {
            EnvelopeJDialogFacade.oldChit(tempChitID, text, new ArrayList(), Integer.parseInt(EnumField.sendMT), "Send", 0, to[2], to[3], to[4],
                    to[5], subject);
        }
        // The added and removed maps are cleared after sending, so the next reply starts with no
        // changes.
        treeSelection.resetHashMaps();
        sendjButton.setEnabled(true);
    }

    /** Forward: the chit on show goes to the contacts checked since it was opened. */
    private void forward() {
        // Forwarding needs a chit on show and at least one contact or email checked since it was
        // opened. The unchecked lists [3] and [5] go along too.
        if (tempChitID == -1) {
            return;
        }
        ArrayList[] to = recipients();
        if (to[2].isEmpty() && to[4].isEmpty()) {
            showInfoBox("chitMeViewM-8");
            return;
        }
        EnvelopeJDialogFacade.forwardChit(tempChitID, to[2], to[3], to[4], to[5], "Send", subjectjTextField.getText().trim());
        treeSelection.resetHashMaps();
    }

    private void saveDraft() {
        String subject = subjectjTextField.getText().trim();
        // -1 means no draft message, both when no chit is on show and when the chit holds none (a
        // value not above 0). Only the checked emails, recipients()[1], are passed as addressees.
        int draftMessage = tempChitID == -1 ? -1 : DatabaseFacade.getDraftTempMessage(tempChitID);
        ChitMeViewFacade.storeChit(tempChitID, subject, draftMessage > 0 ? draftMessage : -1, writejTextArea.getText(), new ArrayList(),
                Integer.parseInt(EnumField.saveMT), recipients()[1], subject);
    }

    /**
     * The recipients from the tree: [0] checked contacts, [1] checked email contacts, [2]/[3]
     * contacts checked/unchecked since the chit was opened, [4]/[5] the same for email contacts.
     * A checked group stands for its members.
     */
    private ArrayList[] recipients() {
        // Six empty lists filled from three sources: the checked paths give [0] and [1], the added
        // map gives [2] and [4], and the removed map gives [3] and [5]. Ids are stored without
        // their letter.
        ArrayList[] r = {new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList()};
        TreePath[] paths = treeSelection.getSelectionModel().getSelectionPaths();
        // getSelectionPaths gives null rather than an empty array when nothing is checked, so the
        // loop then does nothing.
        for (int i = 0; paths != null && i < paths.length; i++) {
            collect((DefaultMutableTreeNode) paths[i].getLastPathComponent(), r[0], r[1]);
        }
        for (Object id : treeSelection.getAddedElements().keySet()) {
            // The map keys carry their letter. find returns null for an id no longer in the tree,
            // and collect ignores null.
            collect(find((String) id), r[2], r[4]);
        }
        for (Object id : treeSelection.getRemovedElements().keySet()) {
            collect(find((String) id), r[3], r[5]);
        }
        return r;
    }

    /**
     * Every node's user object must be a ContactEnvelopeJDialog, or the cast throws. A and P ids
     * go to contacts and E ids go to emails, each added once without its letter. A G node recurses
     * into its children, so a checked group adds every member, and a member also checked on its
     * own is not added twice. O nodes add nothing. Group G3 with children A12 and E5 adds "12" to
     * contacts and "5" to emails.
     */
    private static void collect(DefaultMutableTreeNode node, ArrayList contacts, ArrayList emails) {
        if (node == null) {
            return;
        }
        String id = ((ContactEnvelopeJDialog) node.getUserObject()).contactId;
        if (id.startsWith("G")) {
            for (int i = 0; i < node.getChildCount(); i++) {
                collect((DefaultMutableTreeNode) node.getChildAt(i), contacts, emails);
            }
        } else if ((id.startsWith("A") || id.startsWith("P")) && !contacts.contains(id.substring(1))) {
            contacts.add(id.substring(1));
        } else if (id.startsWith("E") && !emails.contains(id.substring(1))) {
            emails.add(id.substring(1));
        }
    }

    public void showInfoBox(String code) {
        new Utils().showInfoBox(code);
    }

    /** Asks whether the chit being written is to be kept as a draft. */
    public void showInfoQuestion(String code, int column) {
        // Asks only when the write area holds non-blank text, and saves through saveDraft on yes;
        // code and column play no part.
        if (writejTextArea.getText().trim().length() > 0
                && JOptionPane.showConfirmDialog(this, "Save the chit you are writing as a draft?", "TextWand", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            saveDraft();
        }
    }

    public void setOfflineImage(final boolean offline) {
        ui(() -> {
            // Red Offline or green Online text on the tool bar label.
            statusjLabel.setText(offline ? " Offline " : " Online ");
            statusjLabel.setForeground(offline ? Color.RED : new Color(0, 128, 0));
        });
    }

    /** The provider's link in the tool bar (the advertising thread calls this now and then). */
    public void setURLPage() {
        ui(() -> adjLabel.setText(" " + Utils.getNameFromMainChitPage("url_of_provider")));
    }

    /**
     * The image comes from a file path and the link shows as a tooltip. The display is reported
     * with stampId at once, and clicks are reported from then on through the listener in the
     * constructor.
     */
    public void showStamp(final String path, final String link, final String stampId) {
        ui(() -> {
            stampjLabel.setIcon(new ImageIcon(path));
            stampjLabel.setToolTipText(link);
            EnvelopeJDialogFacade.sendAckStampDisplay(stampId);
        });
    }

    // ---------------- search ----------------
    public void showSearchValues(final ArrayList contacts, String name, int count) {
        // Results are appended, so a "more" page adds to the list, while the search button empties
        // it first. The link turns on only when count reaches EnumField.maximumSearchResults: with
        // a maximum of 10, a count of 10 turns it on and 7 leaves it off.
        ui(() -> {
            for (Object c : contacts) {
                searchModel.addElement(c);
            }
            searchMoreLinkButton.setEnabled(count >= EnumField.maximumSearchResults);
        });
    }

    public void showSearchValues(final String message) {
        // Text entries show in the same list as contacts, and the Add contact button skips them.
        ui(() -> searchModel.addElement(message));
    }

    public void showSearchValues() {
        // Clears the results; the search button calls this before each new search.
        ui(() -> searchModel.clear());
    }

    /** A user found by email address. */
    public void addEmailContact(ArrayList contacts) {
        // Passing 0 as count keeps the "more" link off for email results.
        showSearchValues(contacts, "", 0);
    }

    // ---------------- pending requests ----------------
    public void addPendingPanel() {
        // The flag check makes repeated calls add the panel only once.
        ui(() -> {
            if (!pendingPanelExists) {
                leftPanel.add(pendingPanel, BorderLayout.SOUTH);
                pendingPanelExists = true;
                leftPanel.revalidate();
            }
        });
    }

    public void removePendingPanel() {
        // Removing a component that is not in the container does nothing in AWT, so this is
        // harmless when the panel is absent.
        ui(() -> {
            leftPanel.remove(pendingPanel);
            leftPanel.revalidate();
            leftPanel.repaint();
            pendingPanelExists = false;
        });
    }

    // ---------------- the contact tree ----------------
    private void expandAll() {
        // getRowCount is read again on each pass and grows as rows open, so groups nested under
        // just-opened rows are expanded too.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /** All nodes whose id (prefix left out) is id and whose prefix is one of prefixes. */
    private ArrayList<DefaultMutableTreeNode> nodes(String prefixes, String id) {
        // Walks every node depth-first, skipping the root and nodes without a
        // ContactEnvelopeJDialog. A node matches when its contactId is non-empty, its first letter
        // is in prefixes and, unless id is null, the rest equals id. nodes("AP", "12") finds A12
        // and P12 in every group, and nodes("O", null) finds all O nodes.
        ArrayList<DefaultMutableTreeNode> list = new ArrayList<DefaultMutableTreeNode>();
        for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (n != root && n.getUserObject() instanceof ContactEnvelopeJDialog) {
                String cid = ((ContactEnvelopeJDialog) n.getUserObject()).contactId;
                if (cid.length() > 0 && prefixes.indexOf(cid.charAt(0)) >= 0 && (id == null || cid.substring(1).equals(id))) {
                    list.add(n);
                }
            }
        }
        return list;
    }

    private DefaultMutableTreeNode find(String fullId) {
        // Splits the full id into its letter and the rest; the first match in depth-first order is
        // returned, or null. fullId needs at least one character.
        ArrayList<DefaultMutableTreeNode> list = nodes(fullId.substring(0, 1), fullId.substring(1));
        return list.isEmpty() ? null : list.get(0);
    }

    private void remove(ArrayList<DefaultMutableTreeNode> list) {
        for (DefaultMutableTreeNode n : list) {
            // removeNodeFromParent throws on a node without a parent, so such nodes are skipped.
            if (n.getParent() != null) {
                treeModel.removeNodeFromParent(n);
            }
        }
    }

    /**
     * Builds the tree again from the database; the checked contacts stay checked and the "O"
     * nodes of the chit on show stay.
     */
    private void refreshTree() {
        ui(() -> {
            // Checked ids are collected and the O nodes saved before anything is cleared, because
            // clearing the selection and the children loses both.
            ArrayList contacts = new ArrayList();
            ArrayList emails = new ArrayList();
            TreePath[] paths = treeSelection.getSelectionModel().getSelectionPaths();
            for (int i = 0; paths != null && i < paths.length; i++) {
                collect((DefaultMutableTreeNode) paths[i].getLastPathComponent(), contacts, emails);
            }
            ArrayList<DefaultMutableTreeNode> others = nodes("O", null);
            // The fresh tree is read from the database, just as the constructor builds it.
            DefaultMutableTreeNode fresh = (DefaultMutableTreeNode) new CreateTree().CreateTreeModel().getRoot();
            treeSelection.getSelectionModel().clearSelection();
            root.removeAllChildren();
            // root.add takes each child out of fresh, so index 0 holds the next one until fresh is
            // empty.
            while (fresh.getChildCount() > 0) {
                root.add((DefaultMutableTreeNode) fresh.getChildAt(0));
            }
            // The saved O nodes go back at the end, after the groups and contacts.
            for (DefaultMutableTreeNode o : others) {
                root.add(o);
            }
            // reload is needed because the children were changed on the nodes directly, not
            // through the model, so the tree has not been told.
            treeModel.reload();
            expandAll();
            // Every A, P or E node whose id was checked is checked again, in every group it
            // appears in. A contact checked only through its group therefore comes back checked on
            // its own.
            for (DefaultMutableTreeNode n : nodes("APE", null)) {
                String id = ((ContactEnvelopeJDialog) n.getUserObject()).contactId;
                if ((id.startsWith("E") ? emails : contacts).contains(id.substring(1))) {
                    treeSelection.getSelectionModel().addSelectionPath(new TreePath(n.getPath()));
                }
            }
        });
    }

    /**
     * This and the update methods below rebuild the whole tree from the database instead of
     * editing one node. Their arguments play no part.
     */
    public void updateContactUI(String tempContactId, String firstName, String lastName, String status) {
        refreshTree();
    }

    public void updatePendingContact(String tempContactId, String firstName, String lastName) {
        refreshTree();
    }

    public void updateMailUI(String email, String tempContactId) {
        refreshTree();
    }

    public void insertNewGroup(String tempGroupId, String groupName) {
        refreshTree();
    }

    public void renameGroupSD(String oldGroupName, String groupName) {
        refreshTree();
    }

    public void removeGroupUI(String groupId, String groupName) {
        refreshTree();
    }

    public void addGroupOfContactUI(String groupId, String groupName, String contactId, String firstName, String lastName) {
        refreshTree();
    }

    public void removeContactFromGroupUI(String contactId, String groupId) {
        refreshTree();
    }

    /** A contact removed by the server (before its row goes). */
    public void removeContactUI(final String serverContactId) {
        // The server id is mapped to the local id on the calling thread; only the removal of the A
        // and P nodes with that id is queued.
        final String tempId = DatabaseFacade.getTempContactId(serverContactId);
        ui(() -> remove(nodes("AP", tempId)));
    }

    public void removeEmailUI(final String tempContactId) {
        ui(() -> remove(nodes("E", tempContactId)));
    }

    public void removeOtherContactUI(final String otherContactId) {
        ui(() -> remove(nodes("O", otherContactId)));
    }

    /**
     * Drops every O node, meaning the recipients of the last chit who are not the user's contacts.
     */
    public void removeAllOtherContact() {
        ui(() -> remove(nodes("O", null)));
    }

    /** Checks the contacts the chit is sent to. */
    public void checkChitContacts(final String chitId) {
        // Replaces all checks with the chit's recipients. Each id checks the A, P and E nodes that
        // carry it, in every group.
        ui(() -> {
            treeSelection.getSelectionModel().clearSelection();
            for (String id : DatabaseFacade.getChitContactId(chitId)) {
                for (DefaultMutableTreeNode n : nodes("APE", id)) {
                    treeSelection.getSelectionModel().addSelectionPath(new TreePath(n.getPath()));
                }
            }
            tree.repaint();
        });
    }

    /** Shows, checked, the recipients of the chit that are no contacts of the user. */
    public void checkChitOtherContacts(final String chitId) {
        ui(() -> {
            // Each such recipient becomes a new O node at the end of the root and is checked at
            // once. collect skips O nodes, so they do not count as recipients in send.
            for (Contact c : DatabaseFacade.getOtherContactDetails(chitId)) {
                String id = DatabaseFacade.getOtherContactID(c.userId);
                DefaultMutableTreeNode n = new DefaultMutableTreeNode(new ContactEnvelopeJDialog("O" + id, c.firstName + " " + c.lastName));
                treeModel.insertNodeInto(n, root, root.getChildCount());
                treeSelection.getSelectionModel().addSelectionPath(new TreePath(n.getPath()));
            }
        });
    }

    /** The same contact stands in several groups: all its nodes follow the one clicked; a group is checked itself. */
    public void checkAllPath(TreePath path, boolean check) {
        // A contact node brings every A or P node with the same id, in any group, to the same
        // check state. A group node matches only G nodes with its own id.
        String id = ((ContactEnvelopeJDialog) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).contactId;
        for (DefaultMutableTreeNode n : nodes(id.startsWith("G") ? "G" : "AP", id.substring(1))) {
            if (check) {
                treeSelection.getSelectionModel().addSelectionPath(new TreePath(n.getPath()));
            } else {
                treeSelection.getSelectionModel().removeSelectionPath(new TreePath(n.getPath()));
            }
        }
    }

    public ContactEnvelopeJDialog[] getSelectedNode() {
        DefaultMutableTreeNode[] nodes = getSelectedPaths();
        // null, not an empty array, when nothing is selected.
        if (nodes.length == 0) {
            return null;
        }
        ContactEnvelopeJDialog[] result = new ContactEnvelopeJDialog[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            result[i] = (ContactEnvelopeJDialog) nodes[i].getUserObject();
        }
        return result;
    }

    public DefaultMutableTreeNode[] getSelectedPaths() {
        TreePath[] paths = tree.getSelectionPaths();
        // getSelectionPaths gives null for no selection, which becomes a zero-length array here.
        DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[paths == null ? 0 : paths.length];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
        }
        return nodes;
    }

    /** Pastes copied contacts into groups: group node to the pasted contact nodes. */
    public void insertNewNodeGroup(HashMap map) {
        // Map keys that are not G nodes are skipped. For each group, the A and P ids not yet in it
        // according to the database are kept, without duplicates. One request then goes out for
        // all groups with something to add, and only then is the tree rebuilt. Pasting A12, A12
        // and E5 into G3, where 12 is not yet a member, sends {3: [12]}.
        HashMap<String, ArrayList> contactGroup = new HashMap<String, ArrayList>();
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            DefaultMutableTreeNode group = (DefaultMutableTreeNode) it.next();
            String groupId = ((ContactEnvelopeJDialog) group.getUserObject()).contactId;
            if (!groupId.startsWith("G")) {
                continue;
            }
            ArrayList contacts = new ArrayList();
            for (DefaultMutableTreeNode n : (DefaultMutableTreeNode[]) map.get(group)) {
                String id = ((ContactEnvelopeJDialog) n.getUserObject()).contactId;
                if ((id.startsWith("A") || id.startsWith("P")) && !contacts.contains(id.substring(1))
                        && !DatabaseFacade.isGroupOfContactExists(id.substring(1), groupId.substring(1))) {
                    contacts.add(id.substring(1));
                }
            }
            if (!contacts.isEmpty()) {
                contactGroup.put(groupId.substring(1), contacts);
            }
        }
        if (!contactGroup.isEmpty()) {
            GroupManagementFacade.addContactInGroup(contactGroup);
            refreshTree();
        }
    }

    /** Deletes contacts (nodes under the root) and takes contacts out of groups (group id to contact ids). */
    public void removeContacts(ArrayList removeContact, HashMap removeGroupOfContact, boolean fromGroup) {
        // Nothing happens unless the answer is yes; fromGroup changes only the question.
        if (JOptionPane.showConfirmDialog(this, fromGroup ? "Remove the contacts from the group?" : "Delete the selected contacts?", "TextWand",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        ArrayList ids = new ArrayList();
        // Each contactId loses its letter, so A12 is sent as "12"; removeGroupOfContact is passed
        // on as given.
        for (Object o : removeContact) {
            ids.add(((ContactEnvelopeJDialog) o).contactId.substring(1));
        }
        GroupManagementFacade.removeContacts(ids, removeGroupOfContact);
        refreshTree();
    }

    public void removeEmail(DefaultMutableTreeNode node) {
        ContactEnvelopeJDialog email = (ContactEnvelopeJDialog) node.getUserObject();
        if (JOptionPane.showConfirmDialog(this, "Delete " + email.getContactName().trim() + "?", "TextWand", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // The email record is looked up by id and deleted, then every E node with that id is
            // removed at once rather than through refreshTree.
            GroupManagementFacade.deleteEmail(DatabaseFacade.getEmailContact(email.contactId.substring(1)));
            remove(nodes("E", email.contactId.substring(1)));
        }
    }

    public void removeGroup() {
        // Only G nodes in the selection count. Selecting G3 and G8 sends "3,8", and no question is
        // asked when no group is selected.
        ArrayList<String> ids = new ArrayList<String>();
        for (DefaultMutableTreeNode n : getSelectedPaths()) {
            String id = ((ContactEnvelopeJDialog) n.getUserObject()).contactId;
            if (id.startsWith("G")) {
                ids.add(id.substring(1));
            }
        }
        if (!ids.isEmpty() && JOptionPane.showConfirmDialog(this, "Delete the selected groups?", "TextWand", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            GroupManagementFacade.deleteGroup(String.join(",", ids));
            refreshTree();
        }
    }

    /** Starts editing the name of the selected group; RenameTreeModelListener takes the result. */
    public void renameGroup() {
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return;
        }
        ContactEnvelopeJDialog group = (ContactEnvelopeJDialog) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        // Editing starts only on a G node. oldName and renameGroupId are set first so the edit
        // result can be matched to its group.
        if (group.contactId.startsWith("G")) {
            oldName = group.getContactName();
            renameGroupId = group.contactId.substring(1);
            tree.setEditable(true);
            tree.startEditingAtPath(path);
        }
    }

    /** Puts the group back on the edited node under the new (valid) or the old name. */
    public String replaceGroupNode(String name, int index, DefaultMutableTreeNode node, boolean valid) {
        // A new user object replaces the one the editor wrote, so the node keeps its G id from
        // renameGroupId. The server is told only when valid is true, and name is returned as
        // given.
        node.setUserObject(new ContactEnvelopeJDialog("G" + renameGroupId, name));
        if (valid) {
            GroupManagementFacade.renameGroup(renameGroupId, name);
        }
        tree.repaint();
        return name;
    }
}
