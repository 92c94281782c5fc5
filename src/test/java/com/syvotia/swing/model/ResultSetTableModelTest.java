/*
 * Fills a fresh in-memory HSQLDB database before each test and opens ResultSetTableModel on it
 * with pages of 20 rows. The tests page through the 45 rows, write updates, inserts and deletes
 * back and reopen to read them, check that a failing batch is rolled back and reported to a
 * SyncListener, and run the same model type over a JdbcRowSet. The After method closes the last
 * model opened.
 */
package com.syvotia.swing.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvotia.sql.SyncEvent;
import com.syvotia.sql.SyncListener;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.sql.RowSet;
import javax.sql.rowset.RowSetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The data-bound table's model over an in-memory HSQLDB table of 45 rows made here.
 */
public class ResultSetTableModelTest {

	/**
	 * Counts databases across tests so each gets its own name, such as rstm0 then rstm1, and
	 * starts with exactly the 45 rows.
	 */
	private static int dbCount;
	private String url;
	private ResultSetTableModel model;

	@Before
	public void createTable() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		url = "jdbc:hsqldb:mem:rstm" + (dbCount++);
		Connection conn = DriverManager.getConnection(url, "sa", "");
		Statement st = conn.createStatement();
		st.executeUpdate("create table people (id INTEGER, name VARCHAR(12))");
		PreparedStatement ps = conn.prepareStatement("insert into people (id, name) values (?, ?)");
		for (int i = 1; i <= 45; i++) {
			ps.setInt(1, i);
			ps.setString(2, "user" + i);
			ps.executeUpdate();
		}
		// An HSQLDB in-memory database outlives this connection, so the model can reconnect to it
		// by URL.
		conn.close();
	}

	@After
	public void close() {
		if (model != null) {
			model.close();
		}
	}

	private ResultSetTableModel open(String countCommand) {
		ResultSetTableModel m = new ResultSetTableModel("select id, name from people order by id", url,
				"sa", "", true, 20);
		m.setCountCommand(countCommand);
		m.setTableName("people");
		m.setKeyColumns(new int[] {0});
		m.reload();
		return m;
	}

	@Test
	public void pagesAreCountedAndPagedWithAndWithoutCountCommand() {
		// The same paging must hold whether the total is found by a count query or without one.
		for (String countCommand : new String[] {null, "select count(*) from people"}) {
			model = open(countCommand);
			// 45 rows at 20 per page give 3 pages, the last holding 5.
			assertEquals(3, model.getPageCount());
			assertEquals(45, model.getAllRowCount());
			assertEquals(20, model.getRowCount());
			assertEquals(2, model.getColumnCount());
			assertEquals("user1", model.getValueAt(0, 1));
			assertTrue(model.isFirstPage());
			model.nextPage();
			assertEquals(1, model.getPageIndex());
			assertEquals(20, model.getFirstRowIndex());
			assertEquals("user21", model.getValueAt(0, 1));
			model.lastPage();
			assertTrue(model.isLastPage());
			assertFalse(model.hasNextPage());
			assertEquals(5, model.getRowCount());
			model.previousPage();
			assertEquals("user21", model.getValueAt(0, 1));
			// moving the cursor to a row of another page shows that page
			model.setRowIndex(44);
			assertEquals(2, model.getPageIndex());
			assertEquals(44, model.getRowIndex());
			// Data row 44 is on page 2, which starts at row 40, so it is model row 4.
			assertEquals(4, model.dataToModelRow(44));
			model.close();
		}
	}

	@Test
	public void updateInsertAndDeleteAreWrittenBackAndReadAgain() {
		model = open(null);
		model.setValueAt("changed", 1, 1);
		assertTrue(model.isCellUpdatedAt(1, 1));
		model.setRowIndex(2);
		// Marks user3's row deleted; after reopening, user4 sits at row 2.
		model.markAsDeletedRow(true);
		model.moveToInsertRow(true);
		// The insert row follows the page's 20 rows, so its model index is 20.
		int inserted = model.getRowIndex() - model.getFirstRowIndex();
		assertEquals(20, inserted);
		assertTrue(model.isInsertRowAt(model.getRowIndex()));
		model.setValueAt(Integer.valueOf(99), inserted, 0);
		model.setValueAt("newcomer", inserted, 1);
		model.acceptChanges();
		assertFalse(model.isCellUpdatedAt(1, 1));
		model.close();

		model = open(null);
		// 45 rows less the deleted one plus the inserted one is 45 again; id 99 sorts last, so the
		// new row ends the last page.
		assertEquals(45, model.getAllRowCount());
		assertEquals("changed", model.getValueAt(1, 1));
		assertEquals("user4", model.getValueAt(2, 1));
		model.lastPage();
		assertEquals("newcomer", model.getValueAt(model.getRowCount() - 1, 1));

		// updateRow and deleteRow write a single row at once
		model.firstPage();
		model.setValueAt("again", 0, 1);
		model.updateRow(0);
		// Row 1 is the one renamed to changed, so after this delete user4 moves up to row 1 and
		// the count falls to 44.
		model.deleteRow(1);
		model.close();
		model = open(null);
		assertEquals("again", model.getValueAt(0, 1));
		assertEquals("user4", model.getValueAt(1, 1));
		assertEquals(44, model.getAllRowCount());
	}

	@Test
	public void aFailingWriteRollsBackEveryChangeAndIsReported() {
		model = open(null);
		final SyncEvent[] failed = new SyncEvent[1];
		model.addSyncListener(new SyncListener() {
			public void syncSucceeded(SyncEvent e) {
			}

			public void syncFailed(SyncEvent e) {
				failed[0] = e;
			}
		});
		model.setValueAt("kept back", 0, 1);
		// longer than VARCHAR(12)
		model.setValueAt("a name far too long", 1, 1);
		// Both edits go in one batch; the second fails, so neither is found after reopening.
		model.acceptChanges();
		assertNotNull(failed[0]);
		assertNotNull(failed[0].getException());
		model.close();

		model = open(null);
		assertEquals("user1", model.getValueAt(0, 1));
		assertEquals("user2", model.getValueAt(1, 1));
	}

	@Test
	public void aRowSetIsExecutedAgainAtEachReloadAndWritesThroughItsUrl() throws Exception {
		RowSet rowSet = RowSetProvider.newFactory().createJdbcRowSet();
		rowSet.setUrl(url);
		rowSet.setUsername("sa");
		rowSet.setPassword("");
		rowSet.setCommand("select id, name from people order by id");
		// The row-set model fits the ResultSetTableModel field, so the After method closes it too.
		model = new RowSetTableModel(rowSet, true, 20);
		model.setTableName("people");
		model.setKeyColumns(new int[] {0});
		assertEquals(3, model.getPageCount());
		model.setValueAt("through", 0, 1);
		model.acceptChanges();
		// reload runs the row set's command again, and the read shows the written value.
		model.reload();
		assertEquals("through", model.getValueAt(0, 1));
		assertEquals(45, model.getAllRowCount());
	}
}
