/*
 * Generic registry over a HashMap. Register rejects null keys, empty-string keys and null values
 * with NullPointerException, and it overwrites an existing entry. Find throws on a null key and
 * returns null for an unregistered key.
 */
package org.obsaza.market.base;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MapHelper<KEY, T> {
	protected Map<KEY, T> mMap = null;

	public MapHelper() {
		mMap = new HashMap<KEY, T>();
	}
	public boolean Register(KEY key, T value) {
		if (key == null || key.equals("")) {
			throw new NullPointerException();
		}

		if (value == null) {
			throw new NullPointerException();
		}
        mMap.put(key, value);
		return true;
	}

	public T Find(KEY s) {
		if (s == null) {
			throw new NullPointerException();
		}
		return mMap.get(s);
	}

	public Set<KEY> keySet() {
		return mMap.keySet();
	}
}
