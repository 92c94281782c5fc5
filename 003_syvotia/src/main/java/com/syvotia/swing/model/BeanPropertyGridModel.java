package com.syvotia.swing.model;

import com.syvotia.swing.AbstractPropertyGridModel;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class BeanPropertyGridModel extends AbstractPropertyGridModel {

	private PropertyDescriptor descriptors[];

	private Object bean;


	/**
	 * The class needs a public no-argument constructor. Any failure to load, create or introspect
	 * it is rethrown as IllegalArgumentException.
	 */
	public BeanPropertyGridModel(String beanClass) {
		try {
			Class clz = Class.forName(beanClass);
			Object bean = clz.newInstance();
			BeanInfo bi = Introspector.getBeanInfo(clz);
			descriptors = bi.getPropertyDescriptors();
			this.bean = bean;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public BeanPropertyGridModel(Object bean) {
		BeanInfo bi;
		try {
			bi = Introspector.getBeanInfo(bean.getClass());
			descriptors = bi.getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}
		this.bean = bean;
	}

	public Object getBean() {
		return bean;
	}

	public int getCount() {
		return descriptors.length;
	}

	public Object getKey(int row) {
		return descriptors[row].getDisplayName();
	}

	/**
	 * The getter result is recorded in the descriptor under the property name, but not read back:
	 * the getter of this model's bean is called on every read, so changes made elsewhere are seen.
	 */
	public Object getValue(int row) {
		Object value = null;
		if (value == null) {
			Method getter = descriptors[row].getReadMethod();
			if (getter != null) {
				try {
					value = getter.invoke(bean, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only non-null results are cached, so a null property calls the getter on every
				// read.
				if (value != null) {
					descriptors[row].setValue(descriptors[row].getName(), value);
				}
			}
		}
		return value;
	}

	/**
	 * The recorded value is updated before the setter runs. getValue does not read it and always
	 * calls the getter.
	 */
	public void setValue(int row, Object o) {
		try {
			descriptors[row].setValue(descriptors[row].getName(), o);
		} catch (Exception e) {

		}
		Method setter = descriptors[row].getWriteMethod();
		if (setter != null) {
			try {
				setter.invoke(bean, o);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Class getClass(int row) {
		return descriptors[row].getPropertyType();
	}

	public boolean isEditable(int row) {
		return descriptors[row].getWriteMethod() != null;
	}
	
	public int getCategoryCount() {
		return 0;
	}
	
	public String getCategoryName(int row){
		return null;
	}
	
	public int getCategoryIndex(int row){
		return -1;
	}
}
