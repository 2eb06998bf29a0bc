package com.zaldenix.WordStory.frame.components;

import java.util.Hashtable;

public class Cache {

	private static Cache instance = null;

	/**
	 * Creates one shared cache with capacity 50 on first call.
	 */
	public static Cache Instance() {
		if (instance == null) {
			instance = new Cache(50);
		}
		return instance;
	}

	/**
	 * 1、keys映射到链表中的入口 2、cache映射到数据 3、受限队列的实现
	 */
	private final Hashtable<Object, Item> cache;
	/**
	 * Items form a doubly linked list from mru, whose previous is null, to lru, whose next is
	 * null; the table holds the same items by key.
	 */
	private Item mru;// most recently used
	private Item lru;// least recently used

	private int max;// max capacity

	/**
	 * 缓存链表项，包括键(用于在删除最近很少被使用项时从hashmap中删除该项)、值和在链表中的前一项、后一项引用
	 * 
	 * @ClassName: Item
	 * 
	 */
	private final static class Item {
		public Object key;
		public Object data;
		public Item previous;
		public Item next;
	}

	/**
	 * 以一个最大值作为构造函数，MRU队列访问引用为null
	 * 
	 * @Title: Cache
	 * @param maxCapacity 最大容量
	 */
	public Cache(int maxCapacity) {
		// extra table space to lower collision count
		cache = new Hashtable<Object, Item>(maxCapacity * 2);
		mru = null;
		lru = null;
		setMaxCapacity(maxCapacity);
	}

	/**
	 * 清空
	 * 
	 * @Title: clear
	 */
	public void clear() {
		cache.clear();
		mru = null;
		lru = null;
	}

	/**
	 * 返回MRU队列的大小
	 * 
	 * @Title: size
	 * @return int 返回类型
	 */
	public int size() {
		return cache.size();
	}

	/**
	 * 返回MRU队列的最大容量
	 * 
	 * @Title: getMaxCapacity
	 * @return int 返回类型
	 */
	public int getMaxCapacity() {
		return max;
	}

	/**
	 * 设定最大容量
	 * 
	 * @Title: setMaxCapacity
	 * @param maxCapacity 最大容量
	 */
	public void setMaxCapacity(int maxCapacity) {
		if (maxCapacity < 0) {
			throw new IllegalArgumentException();
		}
		// trim the cache if necessary
		int trim = cache.size() - maxCapacity; // 多余的项数
		// Removes items from the lru end, so size 60 with max 50 drops the 10 oldest; an emptied
		// list clears mru too.
		for (; trim > 0; trim--) {
			cache.remove(lru.key);
			if (lru.previous != null) {
				lru.previous.next = null;
			}
			lru = lru.previous;
			if (lru == null) {
				mru = null;
			}
		}
		max = maxCapacity;
	}

	/**
	 * 添加键值对
	 * 
	 * @Title: add
	 * @param key
	 * @param data
	 */
	public void add(Object key, Object data) {
		if (key == null) {
			throw new IllegalArgumentException();
		}
		// A capacity of 0 stores nothing.
		if (max > 0) {
			Item item = new Item();
			int cacheSize = cache.size();
			if (cacheSize > max) {
				throw new IllegalStateException();
			}
			// get also moves an existing entry to the front, so replacing a value counts as a use.
			Object obj = get(key);
			if (obj != null) {// already in cache
				if (obj != data) {
					final Item i = cache.get(key);
					i.data = data;
				}
			} else { // add
				// With max 1 this empties the list; the size check below then makes the new item
				// both mru and lru.
				if (cacheSize == max) { // need to make room, lru gets bumped
					cache.remove(lru.key);
					if (lru.previous != null) { // 只有一项时previous为null
						lru.previous.next = null;
					}
					lru = lru.previous;
				}
				item.key = key;
				item.data = data;
				item.next = mru;
				item.previous = null;
				if (cache.size() == 0) {
					lru = item;
				} else {
					mru.previous = item;
				}
				mru = item;
				cache.put(key, item);
			}
		}
	}

	/**
	 * 根据key获取item中的data，并将该项移到MRU位置
	 * 
	 */
	public Object get(Object key) {
		if (key == null) {
			throw new IllegalArgumentException();
		}
		final Item item = cache.get(key);
		// Hashtable holds no null values, so null here means the key is absent.
		if (item != null) {
			if (mru != item) { // remove from current location and make mru
				if (lru == item) { // update lru if necessary
					lru = item.previous;
				}
				if (item.next != null) {
					item.next.previous = item.previous;
				}
				// Safe to dereference because an item that is not mru always has a previous.
				item.previous.next = item.next;
				mru.previous = item;
				item.previous = null;
				item.next = mru;
				mru = item;
			}
			return item.data;
		} else {
			return null;
		}
	}

}
