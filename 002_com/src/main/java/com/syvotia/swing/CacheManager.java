/*
 * Hands out ImageIcons keyed by URL, creating a LazyImageIcon on the first request and returning
 * the same object afterwards until clearCache. The private constructor leaves subclassing to
 * nested classes, and the nested CacheManagerImpl backs both factories. getInstance returns one
 * shared cache, while newInstance gives an independent one.
 */
package com.syvotia.swing;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

public abstract class CacheManager {
	private static final CacheManager instance;
	
	static{
		instance = new CacheManagerImpl();
	}
	/**
	 * 获得缓存器的单一实例
	 * @return 该实例对象
	 */
	public static CacheManager getInstance(){
		return instance;
	}
	
	/**
	 * 获得一个新的实例对象
	 * @return 返回新产生的实例对象
	 */
	public static CacheManager newInstance(){
		return new CacheManagerImpl();
	}
	
	private CacheManager() {
		//防止实例化
	}
	/**
	 * 通过图片路径获得相关的ImageIcon对象
	 * @param url 图片的URL路径
	 * @return 返回相应路经的ImageIcon对象
	 */
	public abstract ImageIcon getImageIcon(URL url);
	
	/**
	 * 清空缓存器
	 */
	public abstract void clearCache();
	
	
	static class CacheManagerImpl extends CacheManager{
		private Map<URL, ImageIcon> imageIcons;
		
		CacheManagerImpl() {
			super();
			imageIcons = new ConcurrentHashMap<>();
		}

		@Override
		public ImageIcon getImageIcon(URL url) {
			// A null URL returns null instead of reaching the ConcurrentHashMap, which rejects
			// null keys.
			if (url == null){
				return null;
			}
			ImageIcon icon = imageIcons.get(url);
			if (icon == null) {
				icon = new LazyImageIcon(url);
				imageIcons.put(url, icon);
			}
			return icon;
		}

		@Override
		public void clearCache() {
			imageIcons.clear();
		}
	}
	
}
