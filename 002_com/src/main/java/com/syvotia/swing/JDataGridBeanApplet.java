/*
 * Replaces the plain grid of JDataGridApplet with a JDataGridBean and hands that bean to the
 * client. It can also turn the bean's workbook into text for an HTML form: the workbook is written
 * as xls bytes, encoded as Base64 and then URL-encoded.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This JDataGridBean applet use a common JDataGridBean component as parent for
 * datagrid.
 */
public class JDataGridBeanApplet extends JDataGridApplet {

	private JDataGridBean dataGridBean;

	@Override
	final void setupContent(JDataGridClient client) {
		this.getContentPane().setLayout(new BorderLayout());
		this.dataGridBean = createDataGridBean();
		this.getContentPane().add(this.dataGridBean, BorderLayout.CENTER);
		client.setDataGridBean(this.dataGridBean);
	}

	protected JDataGridBean createDataGridBean() {
		return new JDataGridBean();
	}

	@Override
	public JDataGrid getDataGrid() {
		// Reads the grid from the bean, so it throws a NullPointerException before setupContent
		// has run.
		return this.dataGridBean.getDataGrid();
	}

	public JDataGridBean getDataGridBean() {
		return this.dataGridBean;
	}

	/**
	 * Returns null both when there is no workbook and when writing fails; a write failure is also
	 * logged at SEVERE.
	 */
	public String toFormData() {
		WorkBook workBook = this.dataGridBean.getWorkBook();
		if (workBook != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ModelIO.writeWorkBook(workBook, "xls", null, baos);
				byte[] bytes = baos.toByteArray();
				String encodedBytes = SwingUtils.encodeBase64(bytes);
				// Base64 output can contain "+", "/" and "=", which must be encoded before the
				// text is sent as form data.
				String urlEncodedBytes = URLEncoder.encode(encodedBytes,
						"UTF-8");
				return urlEncodedBytes;
			} catch (IOException e) {
				Logger logger = SwingUtils.getLogger();
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, null, e);
				}
				return null;
			}
		}
		return null;
	}
}
