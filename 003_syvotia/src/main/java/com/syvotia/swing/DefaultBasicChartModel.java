/*
 * Holds a chart's values as a grid of categories by series: categoryNames and seriesNames carry
 * the labels, and data holds one row list per category with one slot per series. Adding or
 * removing a series edits every row at the same position, while adding or removing a category
 * inserts or drops a whole row. Each change fires the matching event inherited from
 * AbstractBasicChartModel, and setters fire nothing when the new value equals the old one.
 */
package com.syvotia.swing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DefaultBasicChartModel extends AbstractBasicChartModel{
    
    private List categoryNames = new ArrayList();
    private List seriesNames = new ArrayList();
    /**
     * Row i belongs to category i, and slot j in that row belongs to series j.
     */
    private List data = new ArrayList();

    public void addSeries(String name, double[] values) {
        addSeries(name, toNumbers(values));
    }

    public void addSeries(String name, double[] values, int index) {
        addSeries(name, toNumbers(values), index);
    }

    public void addSeries(String name, Number[] values) {
        addSeries(name, values, getSeriesCount());
    }

    public void addSeries(String name, Number[] values, int index) {
        // The name goes in first, so getSeriesCount() below already counts the new series;
        // nCopies(count - 1) therefore sizes each new row for the series that existed before.
        seriesNames.add(index, name);

        // we could have new data
        if (data.isEmpty()) {
            if (values == null) {
                data.add(new ArrayList(Collections.nCopies(getSeriesCount() - 1, null)));
                categoryNames.add(null);
            } else {
                for (int i=0;i<values.length;i++) {
                    data.add(new ArrayList(Collections.nCopies(getSeriesCount() - 1, null)));
                    categoryNames.add(null);
                }
            }
        }

        int rows = getCategoryCount();
        // Puts this series' value for category i at the same slot in row i, which moves later
        // series one slot right.
        for (int i=0;i<rows;i++){
            List row = (List)data.get(i);
            row.add(index, values == null ? null : values[i]);
        }
        fireSeriesInserted(index, index);
    }

    public void removeSeries(int index) {
        int rows = getCategoryCount();
        for (int i=0;i<rows;i++){
            List row = (List)data.get(i);
            row.remove(index);
        }
        seriesNames.remove(index);
        fireSeriesDeleted(index, index);
    }

    public int indexOfSeriesName(String name) {
        return seriesNames.indexOf(name);
    }

    public void addCategory(String name, double[] values) {
        addCategory(name, toNumbers(values));
    }

    public void addCategory(String name, double[] values, int index) {
        addCategory(name, toNumbers(values), index);
    }

    public void addCategory(String name, Number[] values) {
        addCategory(name, values, getCategoryCount());
    }

    public void addCategory(String name, Number[] values, int index) {
        categoryNames.add(index, name);

        // resizable copy, trimmed or padded to one value per series
        List row = values == null ? new ArrayList() : new ArrayList(Arrays.asList(values));
        int length = row.size();
        int seriesCount = getSeriesCount();
        if (length > seriesCount) {
            row.subList(seriesCount, length).clear();
        } else if(length < seriesCount) {
            int extra = seriesCount - length;
            row.addAll(Collections.nCopies(extra, null));
        }
        data.add(index, row);
        fireCategoryInserted(index, index);
    }

    public void removeCategory(int index) {
        data.remove(index);
        categoryNames.remove(index);
        fireCategoryDeleted(index, index);
    }

    public int indexOfCategoryName(String name) {
        return categoryNames.indexOf(name);
    }

    public int getCategoryCount() {
        return categoryNames.size();
    }

    public int getSeriesCount() {
        return seriesNames.size();
    }

    public String getCategoryName(int index) {
        return (String)categoryNames.get(index);
    }

    public void setCategoryName(String name, int index) {
        // Returns without firing an event when the name is unchanged, including when both are
        // null.
        if (equalNullSafe(getCategoryName(index), name)) {
            return;
        }
        categoryNames.set(index, name);
        fireCategoryNameUpdated(index, index);
    }

    public String getSeriesName(int index) {
        return (String)seriesNames.get(index);
    }

    public void setSeriesName(String name, int index) {
        if (equalNullSafe(getSeriesName(index), name)) {
            return;
        }
        seriesNames.set(index, name);
        fireSeriesNameUpdated(index, index);
    }

    public Number getValue(int categoryIndex, int seriesIndex) {
        List row = (List)data.get(categoryIndex);
        Number value = (Number)row.get(seriesIndex);
        return value;
    }

    public void setValue(Number value, int categoryIndex, int seriesIndex) {
        // Equal values are compared with equals, so for example a Double of the same value leaves
        // the model untouched and fires no event.
        if (equalNullSafe(getValue(categoryIndex, seriesIndex), value)) {
            return;
        }
        List row = (List)data.get(categoryIndex);
        row.set(seriesIndex, value);
        fireValueUpdated(categoryIndex, seriesIndex);
    }

    private static boolean equalNullSafe(Object obj1, Object obj2) {
        return (obj1 == null) ? obj2 == null : obj1.equals(obj2);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Category Names:\n");
        buffer.append(categoryNames);
        buffer.append("\nSeries Names:\n");
        buffer.append(seriesNames);
        buffer.append("\nData:\n");
        buffer.append(data);
        buffer.append("\n");
        return buffer.toString();
    }

    private static Number[] toNumbers(double[] array) {
        // A null array passes through as null, so addSeries and addCategory receive no values and
        // fill the slots with nulls.
        if (array == null) {
            return null;
        }
        Number[] numbers = new Number[array.length];
        for (int i=0;i<array.length;i++) {
            numbers[i] = new Double(array[i]);
        }
        return numbers;
    }
}
