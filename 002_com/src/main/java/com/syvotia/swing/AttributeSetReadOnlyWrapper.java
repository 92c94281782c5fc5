/*
 * Wraps one AttributeSet, or a list of them, behind the read-only AttributeSet interface. Every
 * query goes to the first set only, except getAttribute, which on a null result searches the
 * remaining sets in order and returns the first non-null value. getResolveParent wraps the
 * primary's resolve parent and caches that wrapper.
 */
package com.syvotia.swing;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;

class AttributeSetReadOnlyWrapper implements AttributeSet{

	private AttributeSet primary;
	private List<AttributeSet> sets;
	private AttributeSet resolveParentCache;
	
	public AttributeSetReadOnlyWrapper(AttributeSet attributeSet) {
		
		primary = attributeSet;
	}
	
	/**
	 * The list must be non-empty. Its first element becomes the primary and the later ones serve
	 * only as getAttribute fallbacks; the list itself is held, not copied.
	 */
	public AttributeSetReadOnlyWrapper(List<AttributeSet> list){
		
		assert(!list.isEmpty());
		sets = list;
		primary = list.get(0);
	}
	
	/**
	 * Null entries are dropped. For {null, a, b} the result answers from a and falls back to b,
	 * while an empty or all-null array gives null.
	 */
	public static AttributeSet createResolveParentAttributeSet(AttributeSet[] list) {

        List<AttributeSet> l = new ArrayList<AttributeSet>(list.length);

        for (AttributeSet attributeSet : list) {
            if (attributeSet != null) {
                l.add(attributeSet);
            }
        }
        if (l.isEmpty()) {
            return null;
        }
        return new AttributeSetReadOnlyWrapper(l);
    }
	
	public int getAttributeCount() {
		
		return primary.getAttributeCount();
	}

	
	public boolean isDefined(Object attrName) {
		
		return primary.isDefined(attrName);
	}

	
	public boolean isEqual(AttributeSet attr) {
		
		return primary.isEqual(attr);
	}

	
	public AttributeSet copyAttributes() {
		
		return primary.copyAttributes();
	}

	
	public Object getAttribute(Object key) {
		
		Object attribute = primary.getAttribute(key);
		
		if (attribute == null && sets != null) {
			// Starts at 1 because index 0 is the primary, already queried above.
			for(int counter = 1; counter < sets.size(); counter++){
				AttributeSet attributeSet = sets.get(counter);
				
				attribute = attributeSet.getAttribute(key);
				if (attribute != null) {
					break;
				}
			}
		}
		
		return attribute;
	}

	
	public Enumeration<?> getAttributeNames() {
		
		return primary.getAttributeNames();
	}

	
	public boolean containsAttribute(Object name, Object value) {
		
		return primary.containsAttribute(name, value);
	}

	
	public boolean containsAttributes(AttributeSet attributes) {
		
		return primary.containsAttributes(attributes);
	}

	
	public AttributeSet getResolveParent() {
		
		// Only a non-null parent is cached, so a null parent is asked for again on each call. The
		// wrapper holds the primary's parent alone, without the other sets.
		if (resolveParentCache == null) {
            AttributeSet as = primary.getResolveParent();
            if (as != null) {
                resolveParentCache = new AttributeSetReadOnlyWrapper(as);
            }
        }
        return resolveParentCache;
	}

}
