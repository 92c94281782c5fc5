/*
 * Describes JDataGridBean to bean introspection. Every descriptor accessor returns a static field
 * that starts as null and is never assigned, and both default indexes are -1, so no descriptors or
 * defaults are supplied here. Only the icons are real: the constructor stores four resource paths
 * in static fields, and getIcon loads each image through loadImage on its first request and keeps
 * it for later calls.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for the JDataGridBean
 *
 */
public class JDataGridBeanBeanInfo extends SimpleBeanInfo
{
	/**
	 * Returning null descriptors follows the BeanInfo rule that introspection then falls back to
	 * reflection for that information.
	 */
	private static BeanDescriptor beanDescriptor = null;

	private static BeanDescriptor cachedBeanDescriptor()
	{
		return beanDescriptor;
	}

	private static PropertyDescriptor[] propertyDescriptors = null;

	private static PropertyDescriptor[] cachedPropertyDescriptors()
	{
		return propertyDescriptors;
	}

	private static EventSetDescriptor[] eventSetDescriptors = null;

	private static EventSetDescriptor[] cachedEventSetDescriptors()
	{
		return eventSetDescriptors;
	}

	private static MethodDescriptor[] methodDescriptors = null;

	private static MethodDescriptor[] cachedMethodDescriptors()
	{
		return methodDescriptors;
	}

	// icons are loaded lazily from the paths below
	private static Image iconColor16 = null;
	private static Image iconColor32 = null;
	private static Image iconMono16 = null;
	private static Image iconMono32 = null;
	private static String colorIcon16Path = null;
	private static String colorIcon32Path = null;
	private static String monoIcon16Path = null;
	private static String monoIcon32Path = null;
	/**
	 * -1 tells callers there is no default property or event.
	 */
	private static int defaultPropertyIndex = -1;
	private static int defaultEventIndex = -1;

	/**
	 * The paths are static, so building any instance sets them for all; before that, getIcon
	 * returns null for every type.
	 */
	public JDataGridBeanBeanInfo()
	{
		colorIcon16Path = "beaninfo/images/JDataGridColor16.gif";
		colorIcon32Path = "beaninfo/images/JDataGridColor32.gif";
		monoIcon16Path = "beaninfo/images/JDataGridMono16.gif";
		monoIcon32Path = "beaninfo/images/JDataGridMono32.gif";
	}

	@Override
	public BeanDescriptor getBeanDescriptor()
	{
		return cachedBeanDescriptor();
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		return cachedPropertyDescriptors();
	}

	@Override
	public EventSetDescriptor[] getEventSetDescriptors()
	{
		return cachedEventSetDescriptors();
	}

	@Override
	public MethodDescriptor[] getMethodDescriptors()
	{
		return cachedMethodDescriptors();
	}

	@Override
	public int getDefaultPropertyIndex()
	{
		return defaultPropertyIndex;
	}

	@Override
	public int getDefaultEventIndex()
	{
		return defaultEventIndex;
	}

	@Override
	public Image getIcon(int iconType)
	{
		// Each case returns null while its path is unset. Otherwise it loads the image once into
		// its static field and returns the cached copy. Whatever loadImage returns is stored, null
		// included, so a failed load is tried again on the next call.
		switch (iconType)
		{
			case java.beans.BeanInfo.ICON_COLOR_16x16:
				if (colorIcon16Path == null)
				{
					return null;
				}

				if (iconColor16 == null)
				{
					iconColor16 = loadImage(colorIcon16Path);
				}

				return iconColor16;

			case java.beans.BeanInfo.ICON_COLOR_32x32:
				if (colorIcon32Path == null)
				{
					return null;
				}

				if (iconColor32 == null)
				{
					iconColor32 = loadImage(colorIcon32Path);
				}

				return iconColor32;

			case java.beans.BeanInfo.ICON_MONO_16x16:
				if (monoIcon16Path == null)
				{
					return null;
				}

				if (iconMono16 == null)
				{
					iconMono16 = loadImage(monoIcon16Path);
				}

				return iconMono16;

			case java.beans.BeanInfo.ICON_MONO_32x32:
				if (monoIcon32Path == null)
				{
					return null;
				}

				if (iconMono32 == null)
				{
					iconMono32 = loadImage(monoIcon32Path);
				}

				return iconMono32;

			default:
				return null;
		}
	}
}
