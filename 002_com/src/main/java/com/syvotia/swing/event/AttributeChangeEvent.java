/*
 * Carries a single attribute key and value as a Swing change event. The first call to
 * getChangedAttributes wraps the pair in an attribute set, and later calls return that same set.
 */
package com.syvotia.swing.event;

import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * AttributeChangeEvent 是属性改变事件类
 */
public class AttributeChangeEvent extends ChangeEvent {
    
    private Object key;
    private Object value;
    /**
     * Stays null until getChangedAttributes first runs, and is then kept for the life of the
     * event.
     */
    private AttributeSet changedAttributes;
    
    /**
     * 构造一个AttributeChangeEvent对象
     * 
     * @param source 事件源
     * @param key 属性名
     * @param value 属性值
     */
    public AttributeChangeEvent(Object source, Object key, Object value) {
        super(source);
        this.key = key;
        this.value = value;
    }

    /**
     * 获取属性名(key)
     * 
     * @return 属性名(key)
     */
    public Object getKey() {
        return key;
    }

    /**
     * 获取属性值
     * 
     * @return 属性值
     */
    public Object getValue() {
        return value;
    }
    
    /**
     * 获取改变的属性
     * 
     * @return 改变的属性
     */
    public AttributeSet getChangedAttributes() {
        // The set is built at most once, so callers that change the returned set change what every
        // later call returns.
        if (changedAttributes == null) {
            SimpleAttributeSet attributeSet = new SimpleAttributeSet();
            attributeSet.addAttribute(key, value);
            changedAttributes = attributeSet;
        }
        
        return changedAttributes;
    }
    
}
