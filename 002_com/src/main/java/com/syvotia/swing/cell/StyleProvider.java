package com.syvotia.swing.cell;

/**
 * 用于指定class为样式类型
 */
public interface StyleProvider {
    
}
