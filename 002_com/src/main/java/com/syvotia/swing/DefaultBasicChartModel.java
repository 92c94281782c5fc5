/*
 * Holds chart data as a table of categories by series: a name list for each axis and, per
 * category, a list of values indexed by series. Adding or removing a series changes every category
 * list at the same index. A category is stored as one whole list, padded or cut to the series
 * count, which keeps each inner list as long as the series list. Each change fires the matching
 * event from the base class. Setters return early when the new value equals the old one, so a
 * no-op fires nothing.
 */
package com.syvotia.swing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 *
 * 缺省BasicChartModel实现类
 *
 * 主要方法为根据其采用的数据结构对于多维数据进行操作.
 * internal data structures:
 * 1. categoryNames : ArrayList object.
 * 2. seriesNames : ArrayList object.
 * 3. data : ArrayList object for list collection of values
 *    for per category.
 */
public class DefaultBasicChartModel extends AbstractBasicChartModel {
    private List categoryNames = new ArrayList();
    private List seriesNames = new ArrayList();
    /**
     * The outer index is the category, and each inner list holds one value per series, possibly
     * null.
     */
    private List data = new ArrayList();
    /**
     * Default Constructor
     */
    public DefaultBasicChartModel() {
    }

    public void addSeries (String seriesName,double[] seriesData) {
        this.addSeries(seriesName, toNumberArray(seriesData));
    }

    public void addSeries (String seriesName, double[] seriesData, int seriesIndex) {
         this.addSeries(seriesName, toNumberArray(seriesData), seriesIndex);
    }

    public void addSeries(String seriesName, Number[] seriesData) {
         this.addSeries(seriesName, seriesData,this.getSeriesCount());
    }

    /**
     *
     * @param seriesName
     * @param seriesData
     * @param seriesIndex
     */
    public void addSeries(String seriesName, Number[] seriesData,int seriesIndex) {
        //先添加序列名称
        this.seriesNames.add(seriesIndex,seriesName);
        // The first series added to an empty model defines the categories: one unnamed category
        // per value, or a single one when seriesData is null. For example, adding [1, 2, 3] to an
        // empty model creates three categories named null.
        if (this.data.isEmpty()) {
           //当数据列表为空时，为每个值建立一个空的分类列表
           if (seriesData == null) {
              this.data.add(new ArrayList());
              this.categoryNames.add(null);
           } else {
               int count = seriesData.length;
               for (int i = 0; i < count; i++) {
                   this.data.add(new ArrayList());
                   this.categoryNames.add(null);
               }
           }
        }
        //数据列表中添加数据
        int categoryCount = this.getCategoryCount();
        // Value i goes into category i at seriesIndex, so seriesData needs an entry for each
        // existing category, and extra entries are ignored.
        for (int i = 0; i < categoryCount; i++) {
            List categorySeries = (List) this.data.get(i);
            categorySeries.add(seriesIndex, seriesData == null ? null : seriesData[i]);
        }
        this.fireSeriesInserted(seriesIndex,seriesIndex);
    }

    public void removeSeries(int seriesIndex) {
        //数据列表中删除数据
        int categoryCount = this.getCategoryCount();
        // The same index is removed from each category list, keeping the rows aligned with
        // seriesNames.
        for (int i = 0; i < categoryCount; i++) {
            List categorySeries = (List) this.data.get(i);
            categorySeries.remove(seriesIndex);
        }
        this.seriesNames.remove(seriesIndex);
        this.fireSeriesDeleted(seriesIndex,seriesIndex);
    }

    public int indexOfSeriesName(String seriesName) {
        return seriesNames.indexOf(seriesName);
    }

    public void addCategory(String categoryName, double[] categoryData) {
        this.addCategory(categoryName, toNumberArray(categoryData));
    }

    public void addCategory(String categoryName, double[] categoryList, int categoryIndex) {
        this.addCategory(categoryName, toNumberArray(categoryList), categoryIndex);
    }

    public void addCategory(String categoryName, Number[] categoryList) {
         this.addCategory(categoryName, categoryList, this.getCategoryCount());
    }

    public void addCategory(String categoryName, Number[] categoryList, int categoryIndex) {
        this.categoryNames.add(categoryIndex, categoryName);
        // The values are copied into a mutable list so it can be trimmed or padded. With 3 series,
        // [5] becomes [5, null, null] and [1, 2, 3, 4] becomes [1, 2, 3].
        List list = new ArrayList(Arrays.asList(categoryList));
        int seriesCount = this.getSeriesCount();
        if (categoryList.length > seriesCount) {
            list.subList(seriesCount, categoryList.length).clear();
        } else if (categoryList.length < seriesCount) {
            //如果categoryList长度与seriesCount不符,以null将其补齐
            list.addAll(Collections.
                                       nCopies(seriesCount - categoryList.length,
                    null));
        }
        this.data.add(categoryIndex, list);
        this.fireCategoryInserted(categoryIndex,categoryIndex);
    }

    public void removeCategory(int categoryIndex) {
        this.data.remove(categoryIndex);
        this.categoryNames.remove(categoryIndex);
        this.fireCategoryDeleted(categoryIndex,categoryIndex);
    }

    /**
     * Matches by equals and returns -1 when no category has that name.
     */
    public int indexOfCategoryName(String seriesName) {
        return categoryNames.indexOf(seriesName);
    }

    public int getCategoryCount() {
        return categoryNames.size();
    }

    public int getSeriesCount() {
        return seriesNames.size();
    }

    public String getCategoryName(int categoryIndex) {
        return (String) categoryNames.get(categoryIndex);
    }

    public void setCategoryName(String categoryName,int categoryIndex){
        String orgCategoryName = this.getCategoryName(categoryIndex);
        // Equal names, including both being null, cause no update and no event.
        if (valuesEqual(orgCategoryName,categoryName)) return;

        this.categoryNames.set(categoryIndex,categoryName);
        this.fireCategoryNameUpdated(categoryIndex,categoryIndex);
    }

    public String getSeriesName(int seriesIndex) {
        return (String) seriesNames.get(seriesIndex);
    }

    public void setSeriesName(String seriesName,int seriesIndex){
        String orgSeriesName = this.getSeriesName(seriesIndex);
        if (valuesEqual(orgSeriesName,seriesName)) return;

        this.seriesNames.set(seriesIndex,seriesName);
        this.fireSeriesNameUpdated(seriesIndex,seriesIndex);
    }

    public Number getValue( int categoryIndex,int seriesIndex) {
        // The data is category-major, so the category index selects the inner list first.
        List seriesList = (List) data.get(categoryIndex);
        return (Number) seriesList.get(seriesIndex);
    }

    public void setValue(Number value,int categoryIndex,int seriesIndex){
        Number orgValue = this.getValue(categoryIndex,seriesIndex);
        if (valuesEqual(orgValue,value)) return;

        List seriesList = (List) this.data.get(categoryIndex);
        seriesList.set(seriesIndex,value);
        this.fireValueUpdated(categoryIndex,seriesIndex);
    }

    /**
     * Null-aware equality that the setters use to skip redundant updates and events.
     */
    private static boolean valuesEqual(Object value1,Object value2){
        if (value1 == null ) {
            return (value2 == null);
        } else {
            return value1.equals(value2);
        }
    }

    @Override
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("Category Names:\n");
        buffer.append(this.categoryNames);

        buffer.append("\nSeries Names:\n");
        buffer.append(this.seriesNames);

        buffer.append("\nData:\n");
        buffer.append(this.data);
        buffer.append("\n");
        return buffer.toString();
    }

    private static Number[] toNumberArray(double[] array){
        // A null array stays null, which addSeries treats as a series with no values; otherwise
        // each primitive is boxed as a Double.
        if (array == null) return null;
        Number[] result = new Number[array.length];
        for(int i=0; i<array.length; i++){
            result[i] = new Double(array[i]);
        }
        return result;
    }
}
