/*
 * Holds the ListModel it is constructed with and hands it back unchanged, doing no other work on
 * it.
 */
package com.syvotia.swing;

import javax.swing.ListModel;

/**
 * Slides多维数据结构，通常而言为一系列的Slide。
 * 
 */
class SlideShow {

    /** 存储幻灯片的列表模型 */
    private ListModel model;

    public SlideShow(ListModel model) {
	this.model = model;
    }

    /**
     * 返回列表模型
     * 
     * @return 存储幻灯片的列表模型
     */
    public ListModel getModel() {
	return model;
    }
    
}
