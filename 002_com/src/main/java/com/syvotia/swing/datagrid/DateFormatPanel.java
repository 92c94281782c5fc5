/*
 * Panel that lets the user pick a date or time format and a locale for a cell. It fills the format
 * list with the standard DateFormat styles for the current locale and caches one list model per
 * locale, separately for dates and for times. The locale combo starts with the default locale, US
 * and blank placeholder slots. The first time its popup opens, a SwingWorker loads every locale
 * and swaps them in. getFormat and setFormat connect the panel to the cell attributes dialog: one
 * turns the current selection into a CellFormat, the other shows an existing format.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.SwingWorker;
import com.syvotia.swing.cell.CellFormat;
import com.syvotia.swing.cell.CellFormatType;
import com.syvotia.swing.cell.FormatCellRenderer;
import com.syvotia.swing.cell.LocaleCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Also listens to its own locale combo and format list, and to the combo's popup so locales are
 * loaded only when the popup first opens.
 */
class DateFormatPanel extends JPanel implements CellAttributesPanel.Formatable, ActionListener, ListSelectionListener, PopupMenuListener {

    // Current locale
    private Locale locale = Locale.getDefault();

    private JList formatList;

    private JComboBox localeBox;

    private ResourceManager resourceManager;
    
    /**
     * Stays null until the end of the constructor, so the comparison there always resets the list
     * for a non-null type.
     */
    private CellFormatType formatType;
    
    // Cache
    private Map<Locale, ListModel> dateModels = new HashMap<Locale, ListModel>();

    private Map<Locale, ListModel> timeModels = new HashMap<Locale, ListModel>();
    
    // Whether all locales have been loaded into the locale box
    private boolean listLoaded;

    public DateFormatPanel(CellAttributesFormatPanel parent, CellFormatType formatType) {
        this.dateModels = new HashMap<Locale, ListModel>();
        this.resourceManager = parent.getResourceManager();
        JLabel formatLabel = new JLabel(getLocalizedString("dateFormatTypeLabel"));
        formatList = new JList();
        formatList.setCellRenderer(new FormatCellRenderer(new Date()));
        formatList.setVisibleRowCount(5);
        formatList.addListSelectionListener(this);
        JScrollPane scrollPane = new JScrollPane(formatList);
        scrollPane.setAlignmentX(LEFT_ALIGNMENT);
        Dimension dim = scrollPane.getPreferredSize();
        scrollPane.setPreferredSize(new Dimension(200, dim.height));
        scrollPane.setMaximumSize(new Dimension(200, dim.height));

        JLabel localeLabel = new JLabel(getLocalizedString("localeLabel"));
        // Remaining slots are placeholders until all locales are loaded
        final Locale[] locales = new Locale[8];
        locales[0] = Locale.getDefault();
        locales[1] = Locale.US;
        localeBox = new JComboBox(ModelFactory.createComboBoxModel(locales));
        LocaleCellRenderer renderer = new LocaleCellRenderer();
        renderer.setDisplayNameUsed(true);
        renderer.setTextForNullValue(" ");
        localeBox.addPopupMenuListener(DateFormatPanel.this);
        localeBox.setRenderer(renderer);
        localeBox.setAlignmentX(LEFT_ALIGNMENT);
        localeBox.addActionListener(this);
        dim = localeBox.getPreferredSize();
        dim.width = 200;
        localeBox.setMaximumSize(dim);
        localeBox.setPreferredSize(dim);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(formatLabel);
        add(scrollPane);
        add(Box.createVerticalStrut(5));
        add(localeLabel);
        add(localeBox);
        add(Box.createVerticalGlue());
        
        CellFormatType oldFormatType = this.formatType;
        this.formatType = formatType;
        if (oldFormatType != formatType) {
            resetList();
        }
    }

    // Returns localized string
    private String getLocalizedString(String key) {
        return resourceManager.getString(key);
    }

    // valueChanged
    public void valueChanged(ListSelectionEvent e) {
        @SuppressWarnings("unused") Object format = formatList.getSelectedValue();
    }

    // Returns cached or computes list model for specified locale and format type
    private ListModel getListModel(Locale l, CellFormatType type) {
        Map<Locale, ListModel> cache = null;
        // Only DATE and TIME choose a cache; a model is built on a miss and stored under the
        // locale.
        if (type == CellFormatType.DATE) {
            cache = dateModels;
        } else if (type == CellFormatType.TIME) {
            cache = timeModels;
        }
        if (cache.containsKey(l)) {
            return cache.get(l);
        }
        List<Format> list = new ArrayList<Format>();
        // Puts MEDIUM first, then walks SHORT (3) down to FULL (0) skipping MEDIUM (2), giving the
        // order MEDIUM, SHORT, LONG, FULL; index 0, which resetList selects, is therefore MEDIUM.
        if (type == CellFormatType.DATE) {
            list.add(DateFormat.getDateInstance(DateFormat.MEDIUM, l));
            for (int i = DateFormat.SHORT; i >= DateFormat.FULL; i--) {
                if (i != DateFormat.MEDIUM) {
                    list.add(DateFormat.getDateInstance(i, l));
                }
            }
        } else if (type == CellFormatType.TIME) {
            list.add(DateFormat.getTimeInstance(DateFormat.MEDIUM, l));
            for (int i = DateFormat.SHORT; i >= DateFormat.FULL; i--) {
                if (i != DateFormat.MEDIUM) {
                    list.add(DateFormat.getTimeInstance(i, l));
                }
            }
        }
        ListModel model = ModelFactory.createListModelByReference(list);
        cache.put(l, model);
        return model;
    }

    // Returns cell format
    public CellFormat getFormat() {
        // Returns null when no format is selected; otherwise the result pairs the selection with
        // the panel's current locale and type.
        DateFormat dateFormat = (DateFormat)formatList.getSelectedValue();
        if (dateFormat != null) {
            return new CellFormat(dateFormat, formatType, locale);
        } else {
            return null;
        }
    }

    // Apply cell format
    public void setFormat(CellFormat cellFormat) {
        // A null format or one that is not a DateFormat leaves the panel as it is.
        if (cellFormat == null || !(cellFormat.getFormat(false) instanceof DateFormat)) {
            return;
        }

        DateFormat dateFormat = (DateFormat)cellFormat.getFormat(true);
        Locale l = cellFormat.getLocale();
        if (l == null) {
            l = locale;
        }
        // The locale is set before the combo selection, so the ActionEvent that setSelectedItem
        // may fire sees no change and skips resetList.
        locale = l;
        localeBox.setSelectedItem(l);
        CellFormatType formatType = cellFormat.getType();
        if (formatType == null) {
            formatType = this.formatType;
        }
        formatList.setModel(getListModel(l, formatType));
        // The format is matched by equals against the list's entries; if none match, the first
        // entry, MEDIUM, is selected.
        formatList.setSelectedValue(dateFormat, true);
        if (formatList.isSelectionEmpty()) {
            formatList.setSelectedIndex(0);
        }

    }

    // Resets model
    private void resetList() {
        // Always selects index 0, so a new locale or type starts at the MEDIUM style.
        formatList.setModel(getListModel(locale, formatType));
        formatList.setSelectedIndex(0);
    }

    // ActionListener for locale changed
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == localeBox) {
            Locale l = (Locale)localeBox.getSelectedItem();
            // Blank placeholder slots give null, which keeps the previous locale and list.
            if (l != null) {
                Locale oldLocale = locale;
                locale = l;
                // The list is rebuilt only when the locale actually changes, so picking the same
                // locale again keeps the user's format selection.
                if (!SwingUtils.eq(oldLocale, l)) {
                    resetList();
                }
            }
        }
    }

    // PopupMenuListener
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Load all locales
        if (listLoaded) {
            return;
        }
        SwingWorker worker = new SwingWorker() {

            protected Object doInBackground() throws Exception {
                return SwingUtils.getDateFormatAllLocale();
            }

            protected void done() {
                try {
                    // Read on the event thread, after the background load has finished.
                    @SuppressWarnings("unchecked") List<Locale> list = (List<Locale>)get();
                    if (!listLoaded) {
                        // Replace elements
                        List<Locale> comboList = (List<Locale>)localeBox.getModel();
                        comboList.subList(2, comboList.size()).clear();
                        comboList.addAll(list.subList(2, list.size()));
                        listLoaded = true;
                        // Hiding and showing the popup again makes an open popup display the new,
                        // longer list.
                        if (localeBox.isPopupVisible()) {
                            localeBox.hidePopup();
                            localeBox.showPopup();
                        }
                    }
                } catch (Exception ex) {
                    // A failed load is only logged; listLoaded stays false, so the next popup
                    // opening tries again.
                    if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                        SwingUtils.getLogger().log(Level.FINER, null, ex);
                    }
                }
            }
        };
        // Loading finishes in the background; done() refreshes an open popup
        worker.execute();
    }

    // Not used
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
