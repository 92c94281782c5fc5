/*
 * A map that fills itself on demand. get first checks the stored values, then the remembered
 * misses, and only then calls the subclass's lookup, recording the result as a value or as a miss.
 * entrySet exposes only successful values, never misses.
 */
package com.syvotia.swing;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

abstract class AppMap<K, V> extends AbstractMap<K, V> {

	private static final Object missingSentinel = new Object();

	private final Map<K, V> values = new HashMap<>();
	// Keys whose lookup failed are mapped to missingSentinel here.
	// Keys whose lookup succeeded are not stored here, they exist
	// in the values map instead.
	private final Map<K, Object> misses = new HashMap<>();

	public AppMap() {
		super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public V remove(Object key) {
		if (key != null) {
			K key2 = (K) key;
			V value = values.remove(key2);
			misses.remove(key2);
			return value;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public V put(K key, V value) {
		// A null key or value is dropped and put returns null, so a null return does not prove the
		// key was absent.
		if (key != null && value != null) {
			return values.put(key, value);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public V get(Object key) {
		V value;
		if (key == null) {
			return null;
		}
		K key2 = (K) key;
		if ((value = values.get(key2)) != null) {
			return value;
		}
		// A key whose lookup returned null is not looked up again until remove clears its miss; a
		// later put still wins because values are checked first.
		if ((misses.get(key2)) == missingSentinel) {
			return null;
		}
		value = lookup(key2);
		if (value != null) {
			values.put(key2, value);
		} else {
			misses.put(key2, missingSentinel);
		}
		return value;
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		return values.entrySet();
	}

	protected abstract V lookup(K key);

}
