/*
 * Presents several AttributeSets as one for style lookup. getAttribute falls through the sets in
 * order, while counts, names, equality, copying and isDefined answer only from the first set. Null
 * entries are dropped at creation, and the first remaining set becomes the primary one. The
 * resolve parent comes from the first set only; it is wrapped once in AttributeSetReadOnlyWrapper
 * and then cached.
 */
package com.syvotia.swing;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;

/**
 * 对多个AttributeSet的包装.
 * 这些AttributeSet用于Style.
 * getAttribute()方法在第一个AttributeSet中获取不到属性值时，
 * 会到其他AttributeSet继续查找。resolveParent从其他AttributeSet
 * 推导出来.
 *
 */
class AttributeSetResolveParentWrapper implements AttributeSet {

    /**
     * This is the primary set and is also element 0 of attributeSets.
     */
    private AttributeSet firstSet;
    private List<AttributeSet> attributeSets;
    /**
     * Built lazily. It stays null, and is looked up again on each call, while the first set has no
     * resolve parent.
     */
    private AttributeSet resolveParentCache;

    private AttributeSetResolveParentWrapper(List<AttributeSet> attributeSets) {
        assert !attributeSets.isEmpty();
        this.attributeSets = attributeSets;
        this.firstSet = attributeSets.get(0);
    }

    /**
     * Returns null when the array is empty or holds only nulls, which keeps the constructor's
     * non-empty assertion true.
     */
    public static AttributeSet createResolveParentAttributeSet(AttributeSet[] attributeSets) {
        List<AttributeSet> availableSets = new ArrayList<AttributeSet>(attributeSets.length);
        for (AttributeSet as : attributeSets) {
            if (as != null) {
                availableSets.add(as);
            }
        }
        if (availableSets.isEmpty()) {
            return null;
        } else {
            return new AttributeSetResolveParentWrapper(availableSets);
        }
    }

    public int getAttributeCount() {
        return firstSet.getAttributeCount();
    }

    public boolean isDefined(Object attrName) {
        return firstSet.isDefined(attrName);
    }

    public boolean isEqual(AttributeSet attr) {
        return firstSet.isEqual(attr);
    }

    public AttributeSet copyAttributes() {
        return firstSet.copyAttributes();
    }

    /**
     * The first non-null value in list order wins. With sets [A, B], a key missing from A but
     * present in B returns B's value.
     */
    public Object getAttribute(Object key) {
        Object ret = firstSet.getAttribute(key);
        if (ret == null) {
            for (int i = 1; i < attributeSets.size(); i++) {
                AttributeSet as = attributeSets.get(i);
                ret = as.getAttribute(key);
                if (ret != null) {
                    break;
                }
            }
        }
        return ret;
    }

    public Enumeration<?> getAttributeNames() {
        return firstSet.getAttributeNames();
    }

    public boolean containsAttribute(Object name, Object value) {
        Object ret = getAttribute(name);
        return value.equals(ret);//value不能为null
    }

    /**
     * True only if each name in attributes maps to an equal value found through the fall-through
     * lookup. An empty argument set gives true.
     */
    public boolean containsAttributes(AttributeSet attributes) {
        boolean ret = true;
        Enumeration<?> names = attributes.getAttributeNames();
        while (ret && names.hasMoreElements()) {
            Object name = names.nextElement();
            Object attr = attributes.getAttribute(name);
            ret = attr.equals(getAttribute(name));
        }
        return ret;
    }

    public AttributeSet getResolveParent() {
        if (resolveParentCache == null) {
            AttributeSet ret = firstSet.getResolveParent();
            if (ret != null) {
                resolveParentCache = new AttributeSetReadOnlyWrapper(ret);
            }
        }
        return resolveParentCache;
    }
}
