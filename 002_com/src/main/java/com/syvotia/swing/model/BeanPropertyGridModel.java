package com.syvotia.swing.model;

import com.syvotia.swing.AbstractPropertyGridModel;
import com.syvotia.swing.SwingUtils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.logging.Level;

/**
 * Bean属性表格模型。
 */
public class BeanPropertyGridModel extends AbstractPropertyGridModel {

	private PropertyDescriptor[] propertyDescriptors;
	private Object bean;

	/**
	 * 构造一个指定类名称的默认Bean属性表格模型
	 * 
	 * @param beanName
	 *            Bean类名称
	 * @throws IllegalArgumentException
	 *             {@code beanName}的类不能加载或实例化，或没有BeanInfo
	 */
	public BeanPropertyGridModel(String beanName) {
		// Every failure is rethrown as IllegalArgumentException with the cause attached. That
		// covers a class not found, a missing no-argument constructor, and an instantiation or
		// introspection error.
		try {
			Class beanClass = Class.forName(beanName);
			Object bean = beanClass.newInstance();
			BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
			PropertyDescriptor[] descriptors = beanInfo
					.getPropertyDescriptors();

			this.propertyDescriptors = descriptors;
			this.bean = bean;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 构造一个指定类实例的默认Bean属性表格模型
	 * 
	 * @param bean
	 *            指定的类实例
	 * @throws IllegalArgumentException
	 *             无法获取{@code bean}的BeanInfo
	 */
	public BeanPropertyGridModel(Object bean) {
		try {
			// A null bean fails here with NullPointerException, which is not caught.
			BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());
			PropertyDescriptor[] descriptors = beanInfo
					.getPropertyDescriptors();
			this.propertyDescriptors = descriptors;
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}

		this.bean = bean;
	}

	/**
	 * 获取bean实例
	 * 
	 * @return bean实例
	 */
	public Object getBean() {
		return bean;
	}

	public int getCount() {
		return propertyDescriptors.length;
	}

	public Object getKey(int index) {
		// The display name serves as the key.
		return propertyDescriptors[index].getDisplayName();
	}

	public Object getValue(int index) {
		// The descriptor attribute named after the property records the last value read or written,
		// but it is not read back here. The getter of this model's bean is called on every read, so
		// changes made to the bean elsewhere are seen.
		Object value = null;

		if (value == null) {
			Method readMethod = propertyDescriptors[index].getReadMethod();

			if (readMethod != null) {
				try {
					// A getter that throws is logged at FINER only, and null is returned.
					value = readMethod.invoke(bean, new Object[0]);
				} catch (Exception e) {
					if (SwingUtils.getLogger().isLoggable(Level.FINER))
						SwingUtils.getLogger().log(Level.FINER, null, e);
				}

				// Null results are not cached, so a property whose getter returns null is read
				// again on every call.
				if (value != null)
					propertyDescriptors[index].setValue(propertyDescriptors[index].getName(), value);
			}
		}

		return value;
	}

	public void setValue(int index, Object value) {
		try {
			// The cache is replaced before the setter is called. getValue does not read it and
			// always calls the getter.
			propertyDescriptors[index].setValue(propertyDescriptors[index].getName(), value);
		} catch (Exception e) {
			// ignore
		}

		Method writeMethod = propertyDescriptors[index].getWriteMethod();

		if (writeMethod != null) {
			try {
				writeMethod.invoke(bean, new Object[] { value });
			} catch (Exception e) {
				if (SwingUtils.getLogger().isLoggable(Level.FINER))
					SwingUtils.getLogger().log(Level.FINER, null, e);
			}
		}
	}

	public Class getClass(int index) {
		return propertyDescriptors[index].getPropertyType();
	}

	/**
	 * A property is editable exactly when it has a write method.
	 */
	public boolean isEditable(int index) {
		if (propertyDescriptors[index].getWriteMethod() != null)
			return true;
		else
			return false;
	}

	/**
	 * This model has no categories. The count is 0, there are no names, and every property reports
	 * category -1.
	 */
	public int getCategoryCount() {
		return 0;
	}

	public String getCategoryName(int categoryIndex) {
		return null;
	}

	public int getCategoryIndex(int propertyIndex) {
		return -1;
	}

}
