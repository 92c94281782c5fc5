package com.syvotia.swing;

import javax.swing.event.ListDataListener;

/**
 * 定义一个属性表格模型接口
 */
public interface PropertyGridModel {

    /**
     * 获取表格单元格数目
     *
     * @return 表格单元格数目
     */
    int getCount();

    /**
     * 获取指定单元格的名称
     *
     * @param index 单元格索引
     * @return 指定单元格的名称
     */
    Object getKey(int index);

    /**
     * 获取指定单元格的内容
     *
     * @param index 单元格索引
     * @return 指定单元格的内容
     */
    Object getValue(int index);

    /**
     * 设置单元格数据
     *
     * @param index 单元格索引
     * @param value 单元格数据
     */
    void setValue(int index, Object value);

    /**
     * 获取指定单元格的数据类型
     *
     * @param index 单元格索引
     * @return 指定单元格的数据类型
     */
    Class getClass(int index);

    /**
     * 确定指定的单元格是否可编辑
     *
     * @param index 单元格索引
     * @return 指定的单元格是否可编辑
     */
    boolean isEditable(int index);

    /**
     * 获取类别数目
     *
     * @return 类别数目
     */
    int getCategoryCount();

    /**
     * 获取一个指定类别的名称
     *
     * @param index 类别索引
     * @return 指定类别的名称
     */
    String getCategoryName(int index);

    /**
     * 获取指定类别的编号
     *
     * @param index 类别索引
     * @return 指定类别的编号
     */
    int getCategoryIndex(int index);

    /**
     * 添加列表数据监听器
     *
     * @param l 列表数据监听器
     */
    void addListDataListener(ListDataListener l);

    /**
     * 删除列表数据监听器
     *
     * @param l 列表数据监听器
     */
    void removeListDataListener(ListDataListener l);
}
