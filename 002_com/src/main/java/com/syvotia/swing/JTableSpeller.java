/*
 * Spell-checks a JTable's cells one at a time for the owning JTextSpeller. startCheck walks the
 * cells in row order from just after the lead cell and passes each text cell's whole value to
 * SpellCheck.checkWord. On the first failure it loads the speller's error, suggestion and replace
 * fields and selects that cell, which becomes the resume point. ignore, ignoreAll, replace and
 * replaceAll all end by calling startCheck, and the replace actions use the error and replace text
 * it left in the speller.
 */
package com.syvotia.swing;

import java.awt.Cursor;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;

class JTableSpeller extends JTextSpeller.AbstractSpeller
{
    JTableSpeller()
    {
    }

    /**
     * The column advances before any test, so the lead cell itself is skipped: with 3 columns and
     * the lead at row 1, column 2, the first cell tested is row 2, column 0.
     */
    public void startCheck() {
        JTable jtable = getTable();
        int i = jtable.getRowCount();
        int j = jtable.getColumnCount();
        int k = jtable.getSelectionModel().getLeadSelectionIndex();
        int l = jtable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        if(i > 0 && j > 0) {
            // Type 3 is Cursor.WAIT_CURSOR; the default cursor comes back once the loop exits.
            getTextSpeller().setCursor(Cursor.getPredefinedCursor(3));
            l = clamp(l, 0, j);
            int i1 = clamp(k, 0, i);
            do
            {
                if(++l >= j) {
                    l = 0;
                    i1++;
                }
                if(i1 >= i) {
                    String s1 = UIManager.getString("TextSpeller.endTitleText");
                    String s2 = UIManager.getString("TextSpeller.endMessageText");
                    int j1;
                    // Option type 0 is YES_NO_OPTION and result 0 is YES_OPTION; only yes wraps to
                    // row 0, column 0, and that cell is tested before any advance.
                    if((j1 = JOptionPane.showConfirmDialog(getTextSpeller(), s2, s1, 0)) != 0)
                        break;
                    i1 = 0;
                    l = 0;
                }
                Class class1 = getCellClass(jtable, i1, l);
                Object obj = jtable.getValueAt(i1, l);
                if(!isSupportedCellClass(class1) || obj == null || obj.equals(""))
                    continue;
                String s;
                if((s = obj.toString()) == null)
                    continue;
                Set set;
                // A true result moves on to the next cell; otherwise the TreeSet holds the
                // suggestions sorted and without duplicates, and the first is proposed as the
                // replacement.
                if(SpellCheck.checkWord(s, set = new TreeSet()))
                    continue;
                String as[] = (String[])set.toArray(new String[set.size()]);
                JTextSpeller textspeller = getTextSpeller();
                textspeller.setErrorText(s);
                textspeller.setSuggestText(as);
                if(as != null && as.length > 0)
                    textspeller.setReplaceText(as[0]);
                else
                    textspeller.setReplaceText(null);
                // The selected cell becomes the lead, so the next startCheck resumes after it.
                selectCell(jtable, i1, l);
                break;
            } while(true);
            getTextSpeller().setCursor(Cursor.getDefaultCursor());
        }
    }

    public void ignore() {
        startCheck();
    }

    public void ignoreAll() {
        startCheck();
    }

    /**
     * Acts only when the lead cell lies inside the table. It replaces the first occurrence of the
     * error text in that cell and then continues checking. An empty or null replacement leaves the
     * cell unchanged.
     */
    public void replace() {
        String s = getTextSpeller().getErrorText();
        String s1 = getTextSpeller().getReplaceText();
        if(s == null || s.equals(""))
            return;
        JTable jtable = getTable();
        int i = jtable.getRowCount();
        int j = jtable.getColumnCount();
        int k = jtable.getSelectionModel().getLeadSelectionIndex();
        int l = jtable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        if(i > 0 && j > 0 && k >= 0 && k < i && (l >= 0 && l < j))
        {
            Class class1 = getCellClass(jtable, k, l);
            Object obj = jtable.getValueAt(k, l);
            if(isSupportedCellClass(class1) && obj != null && !obj.equals(""))
            {
                String s2;
                if((s2 = obj.toString()) != null && s2.indexOf(s) != -1)
                {
                    String s3 = null;
                    if(s1 != null && !s1.equals(""))
                        s3 = replaceFirst(s2, s, s1);
                    if(s3 != null)
                        jtable.setValueAt(s3, k, l);
                }
            }
            startCheck();
            return;
        }
    }

    /**
     * Unlike startCheck, starts at the lead cell itself and stops at the table's end without
     * wrapping: in a 2×2 table with the lead at (0,1) it visits (0,1), (1,0) and (1,1). Afterwards
     * startCheck resumes after the unchanged lead.
     */
    public void replaceAll() {
        String s = getTextSpeller().getErrorText();
        String s1 = getTextSpeller().getReplaceText();
        if(s == null || s.equals(""))
            return;
        JTable jtable = getTable();
        int i = jtable.getRowCount();
        int j = jtable.getColumnCount();
        int k = jtable.getSelectionModel().getLeadSelectionIndex();
        int l = jtable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        if(i > 0 && j > 0)
        {
            l = clamp(l, 0, j);
            k = clamp(k, 0, i);
            do
            {
                Class class1 = getCellClass(jtable, k, l);
                Object obj = jtable.getValueAt(k, l);
                if(isSupportedCellClass(class1) && obj != null && !obj.equals(""))
                {
                    String s2;
                    if((s2 = obj.toString()) != null && s2.indexOf(s) != -1)
                    {
                        String s3 = null;
                        if(s1 != null && !s1.equals(""))
                            s3 = replaceFirst(s2, s, s1);
                        if(s3 != null)
                            jtable.setValueAt(s3, k, l);
                    }
                }
                if(++l >= j)
                {
                    l = 0;
                    k++;
                }
            } while(k < i);
            startCheck();
            return;
        }
    }

    /**
     * Limits i to 0 through k - 1; with k = 4, -1 gives 0 and 7 gives 3.
     */
    private static int clamp(int i, int j, int k)
    {
        return Math.max(0, Math.min(i, k - 1));
    }

    /**
     * Null or any other class, such as Integer, gives false.
     */
    private static boolean isSupportedCellClass(Class class1)
    {
        if(!Object.class.equals(class1) && !String.class.equals(class1))
            return false;
        return true;
    }

    /**
     * Callers only call this after indexOf found s1 in s, so i is never -1 here.
     */
    private static String replaceFirst(String s, String s1, String s2)
    {
        int i = s.indexOf(s1);
        StringBuffer stringbuffer = new StringBuffer(s);
        return stringbuffer.replace(i, i + s1.length(), s2).toString();
    }

    protected JTable getTable()
    {
        return (JTable)getTextSpeller().getForComponent();
    }

    /**
     * The class depends only on the column, so a column's rows are either all checked or all
     * skipped.
     */
    protected Class getCellClass(JTable jtable, int i, int j)
    {
        return jtable.getColumnClass(j);
    }

    /**
     * Clears other selections and selects only this cell, setting both the row and column lead
     * indexes.
     */
    protected void selectCell(JTable jtable, int i, int j)
    {
        jtable.changeSelection(i, j, false, false);
    }
}
