/*
 * HashMap with a reverse lookup that scans every entry and returns the last key, in iteration
 * order, whose value matches, or null if none does.
 */
package com.seltarel.utils;

import java.util.HashMap;

public class BidirectionalMap extends HashMap<Object,Object> {
	public Object getKey(Object value) {
        Object o =  null;
        for (Object k: this.keySet()) {
            if (value.equals(this.get(k))) {
                o = k;
            }
        }
        return o;
	}
}
