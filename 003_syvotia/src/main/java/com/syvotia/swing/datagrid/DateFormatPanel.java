/*
 * Lets the user pick a date, time or date-time format and the locale it uses, and keeps the chosen
 * DateFormat for getFormat. The format type and the locale together select a list model of
 * formats. Each model is built once per type and locale and cached in one of three maps, so
 * setFormatType and setLocale only swap the list's model. The locale combo starts with a short
 * fixed list. The first time its popup opens, every locale DateFormat offers is loaded by a
 * background worker and placed after the fixed entries.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.SwingWorker;
import com.syvotia.swing.cell.LocaleCellRenderer;
import com.syvotia.swing.cell.ObjectCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
 * Editor for setting the format and locale for dates, times, and date/times.
 */
class DateFormatPanel extends JPanel implements ActionListener, PopupMenuListener,
		CellAttributesPanel.Formatable {

	private static final int gap = 5;

	public static final int DATE_TYPE = 0;

	public static final int TIME_TYPE = 1;

	public static final int DATE_TIME_TYPE = 2;

	private DateFormat dateFormat;

	private Locale locale = Locale.getDefault();

	/**
	 * Starts at -1 so that the constructor's setFormatType(DATE_TYPE) counts as a change and loads
	 * the first list model.
	 */
	private int formatType = -1;

	private JList formatList;

	private JComboBox localeBox;

	private ResourceManager resources;

	private String localize(String key) {
		return resources.getString(key);
	}

	public DateFormatPanel(ResourceManager resources) {
		this.resources = resources;

		JLabel formatTypeLabel = new JLabel(localize("dateFormatTypeLabel"));
		formatList = new JList();
		formatList.setCellRenderer(new DateFormatCellRenderer());
		formatList.setVisibleRowCount(5);
		// Only DateFormat selections are stored. Clearing the selection leaves the previously
		// chosen format in place.
		formatList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				Object value = formatList.getSelectedValue();
				if (value instanceof DateFormat) {
					dateFormat = (DateFormat) value;
				}
			}
		});
		JScrollPane pane = new JScrollPane(formatList);

		pane.setAlignmentX(0f);
		Dimension size = pane.getPreferredSize();
		// Fixing the scroll pane at 200 pixels wide matches the width given to the locale combo
		// below.
		pane.setPreferredSize(new Dimension(200, size.height));
		pane.setMaximumSize(new Dimension(200, size.height));

		JLabel localeLabel = new JLabel(localize("localeLabel"));
		// The combo is built from an array whose unused slots are null, and MyLocaleCellRenderer
		// draws those slots as a blank space.
		localeBox = new JComboBox<>(ModelFactory.createComboBoxModel(getPreferredLocales()));
		LocaleCellRenderer renderer = new MyLocaleCellRenderer();
		renderer.setDisplayNameUsed(true);
		// This panel listens to the popup to trigger the full locale load, and to the combo's
		// action to apply the selected locale.
		localeBox.addPopupMenuListener(this);
		localeBox.setRenderer(renderer);
		localeBox.setAlignmentX(0f);
		localeBox.addActionListener(this);
		size = localeBox.getPreferredSize();
		size.width = 200;
		localeBox.setMaximumSize(size);
		localeBox.setPreferredSize(size);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(formatTypeLabel);
		add(pane);
		add(Box.createVerticalStrut(gap));
		add(localeLabel);
		add(localeBox);
		add(Box.createVerticalGlue());

		setFormatType(DATE_TYPE);
	}

	// Renders null entries as a single blank space.
	static class MyLocaleCellRenderer extends LocaleCellRenderer {

		// Overridden
		protected void setValue(Object value) {
			super.setValue(value);
			if (value == null) {
				label.setText(" ");
			}
		}

	}

	/**
	 * Shows each format by formatting the Date captured when the renderer was created, so the list
	 * displays sample output rather than pattern text.
	 */
	static class DateFormatCellRenderer extends ObjectCellRenderer {

		private Date date = new Date();

		// Overridden
		protected void setValue(Object value) {
			super.setValue(value);
			if (value instanceof DateFormat) {
				DateFormat format = ((DateFormat) value);
				label.setText(format.format(date));
			}
		}

	}

	// Initial combo entries; everything from index 3 on is replaced when the popup opens.
	private Locale[] getPreferredLocales() {
		// Eight slots: index 0 stays null and is drawn blank, index 1 holds the default locale,
		// index 2 holds US, and indexes 3 to 7 start null.
		Locale[] locales = new Locale[3 + 5];
		locales[1] = Locale.getDefault();
		locales[2] = Locale.US;
		return locales;
	}

	/**
	 * Puts the default locale first and US second, whatever their order among the available
	 * locales. When US is itself the default, it ends up first.
	 */
	private Locale[] loadAllLocales() {
		Locale[] rawLocales = DateFormat.getAvailableLocales();
		List<Locale> newLocaleList = new ArrayList<>(rawLocales.length);
		for (int i = 0; i < rawLocales.length; ++i) {
			Locale locale = rawLocales[i];
			if (locale.equals(Locale.getDefault())) {
				newLocaleList.add(0, locale);
			} else if (locale.equals(Locale.US)) {
				// If US comes before the default in the raw array, US goes to index 0 and the
				// later default is inserted ahead of it, which gives the same order.
				if (!newLocaleList.isEmpty() && Locale.getDefault().equals(newLocaleList.get(0))) {
					newLocaleList.add(1, locale);
				} else {
					newLocaleList.add(0, locale);
				}
			} else {
				newLocaleList.add(locale);
			}
		}
		return newLocaleList.toArray(new Locale[newLocaleList.size()]);
	}

	private Map dateModels = new HashMap();

	private Map timeModels = new HashMap();

	private Map dateTimeModels = new HashMap();

	private boolean loadingLocales;

	private ListModel getListModel() {
		Map map = null;
		int type = getFormatType();
		if (type == DATE_TYPE) {
			map = dateModels;
		} else if (type == TIME_TYPE) {
			map = timeModels;
		} else if (type == DATE_TIME_TYPE) {
			map = dateTimeModels;
		}
		// The current locale is the cache key within the map chosen for the current type.
		if (map.containsKey(getLocale())) {
			return (ListModel) map.get(getLocale());
		} else {
			ListModel model = ModelFactory
					.createListModelByReference(createFormats(getFormatType(), getLocale()));
			map.put(getLocale(), model);
			return model;
		}
	}

	private List createFormats(int type, Locale locale) {
		List list = new ArrayList();
		if (type == DATE_TYPE) {
			// DateFormat.SHORT is 3 and FULL is 0, so the loop runs from the shortest style to the
			// longest and yields four formats.
			for (int style = DateFormat.SHORT; style >= DateFormat.FULL; --style) {
				list.add(DateFormat.getDateInstance(style, locale));
			}
		} else if (type == TIME_TYPE) {
			for (int style = DateFormat.SHORT; style >= DateFormat.FULL; --style) {
				list.add(DateFormat.getTimeInstance(style, locale));
			}
		} else if (type == DATE_TIME_TYPE) {
			// Pairs each of the four date styles with each of the four time styles, giving 16
			// formats.
			for (int dateStyle = DateFormat.SHORT; dateStyle >= DateFormat.FULL; --dateStyle) {
				for (int timeStyle = DateFormat.SHORT; timeStyle >= DateFormat.FULL; --timeStyle) {
					list.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale));
				}
			}
		}
		return list;
	}

	public DateFormat getFormat() {
		return dateFormat;
	}

	public void setFormat(Format format) {
		this.dateFormat = (DateFormat) format;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		Locale oldLocale = this.locale;
		this.locale = locale;
		// The list model is swapped only when the new locale differs from the old one.
		if (oldLocale == null && locale != null || !oldLocale.equals(locale)) {
			formatList.setModel(getListModel());
		}
	}

	public int getFormatType() {
		return formatType;
	}

	public void setFormatType(int formatType) {
		int oldType = this.formatType;
		this.formatType = formatType;
		if (oldType != formatType) {
			formatList.setModel(getListModel());
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == localeBox) {
			// Null entries are skipped here, so picking a blank slot keeps the current locale.
			Locale selectedLocale = (Locale) localeBox.getSelectedItem();
			if (selectedLocale != null) {
				setLocale(selectedLocale);
			}
		}
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
		// loadingLocales is set to true in updateLocales and nothing in this class clears it, so
		// only the first popup after a completed load would ever start a worker.
		if (loadingLocales) {
			return;
		}
		SwingWorker worker = new SwingWorker() {
			protected Object doInBackground() throws Exception {
				return loadAllLocales();
			}

			// Any failure while loading is printed, and the combo keeps its fixed entries.
			protected void done() {
				try {
					Locale[] locales = (Locale[]) get();
					updateLocales(locales);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Loading finishes in the background; done() fills the open popup's list.
		worker.execute();
	}

	private void updateLocales(Locale[] locales) {
		loadingLocales = true;
		List model = (List) localeBox.getModel();
		// The combo keeps its own first three entries and takes loaded entries from index 3 on. The
		// leading default and US entries of the loaded list are not added, since the combo already
		// holds them.
		int skip = Locale.getDefault().equals(Locale.US) ? 1 : 2;
		// The combo model is used as a List here; the removed entries are the five null slots, or
		// an earlier load's entries.
		model.subList(3, model.size()).clear();
		model.addAll(Arrays.asList(locales).subList(skip, locales.length));
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}

}
