package com.callerix.cloudclassroom_zwy.tools;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件总线：a 用于 post / removeStickyEvent；reg/unreg 另外记下登记的对象，
 * 以便 unAllClassEvent 按类型一起注销
 */
public class Evs {
	public static EventBus a = EventBus.getDefault();
	private static final List<Object> subscribers = new ArrayList<Object>();

	public static synchronized void reg(Object subscriber) {
		if (!a.isRegistered(subscriber)) {
			a.register(subscriber);
			subscribers.add(subscriber);
		}
	}

	public static synchronized void unreg(Object subscriber) {
		if (a.isRegistered(subscriber)) {
			a.unregister(subscriber);
		}
		subscribers.remove(subscriber);
	}

	/** 注销所有由 reg 登记、且是 cls 实例的对象 */
	public static synchronized void unAllClassEvent(Class<?> cls) {
		for (Object subscriber : new ArrayList<Object>(subscribers)) {
			if (cls.isInstance(subscriber)) {
				unreg(subscriber);
			}
		}
	}
}
