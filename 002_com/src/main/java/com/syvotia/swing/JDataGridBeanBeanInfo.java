/*
 * Bean metadata for JDataGridBean. Every descriptor getter returns null, which under the BeanInfo
 * contract makes the Introspector find that information by reflection. The default indexes are -1,
 * which means there is no default property or event. Icons are loaded on first request and cached
 * in static fields shared by all instances.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * JDataGridBeanBeanInfo
 */
public class JDataGridBeanBeanInfo extends SimpleBeanInfo {

	private static BeanDescriptor beanDescriptor = null;

	private static PropertyDescriptor[] propertyDescriptors = null;

	private static EventSetDescriptor[] eventSetDescriptors = null;

	private static MethodDescriptor[] methodDescriptors = null;

	private static Image color16Icon = null;

	private static Image color32Icon = null;

	private static Image mono16Icon = null;

	private static Image mono32Icon = null;

	private static String color16IconPath = null;

	private static String color32IconPath = null;

	private static String mono16IconPath = null;

	private static String mono32IconPath = null;

	/**
	 * -1 is the BeanInfo value for "no default".
	 */
	private static int defaultPropertyIndex = -1;

	private static int defaultEventIndex = -1;

	/**
	 * The paths are relative to this class's package, because SimpleBeanInfo.loadImage resolves
	 * them as class resources.
	 */
	public JDataGridBeanBeanInfo() {
		color16IconPath = "beaninfo/images/JDataGridColor16.gif";
		color32IconPath = "beaninfo/images/JDataGridColor32.gif";
		mono16IconPath = "beaninfo/images/JDataGridMono16.gif";
		mono32IconPath = "beaninfo/images/JDataGridMono32.gif";
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
		return beanDescriptor;
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return propertyDescriptors;
	}

	@Override
	public EventSetDescriptor[] getEventSetDescriptors() {
		return eventSetDescriptors;
	}

	@Override
	public MethodDescriptor[] getMethodDescriptors() {
		return methodDescriptors;
	}

	@Override
	public int getDefaultPropertyIndex() {
		return defaultPropertyIndex;
	}

	@Override
	public int getDefaultEventIndex() {
		return defaultEventIndex;
	}

	@Override
	public Image getIcon(int iconKind) {
		// For each icon kind, a null path gives null; otherwise the image is loaded once and then
		// cached. If loadImage returns null, the cache stays empty and the next call tries again.
		// An unknown kind gives null.
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
			if (color16IconPath == null) {
				return null;
			}
			if (color16Icon == null) {
				color16Icon = loadImage(color16IconPath);
			}
			return color16Icon;
		case BeanInfo.ICON_COLOR_32x32:
			if (color32IconPath == null) {
				return null;
			}
			if (color32Icon == null) {
				color32Icon = loadImage(color32IconPath);
			}

			return color32Icon;
		case BeanInfo.ICON_MONO_16x16:
			if (mono16IconPath == null) {
				return null;
			}
			if (mono16Icon == null) {
				mono16Icon = loadImage(mono16IconPath);
			}
			return mono16Icon;
		case BeanInfo.ICON_MONO_32x32:
			if (mono32IconPath == null) {
				return null;
			}
			if (mono32Icon == null) {
				mono32Icon = loadImage(mono32IconPath);
			}
			return mono32Icon;
		default:
			return null;
		}
	}
}
