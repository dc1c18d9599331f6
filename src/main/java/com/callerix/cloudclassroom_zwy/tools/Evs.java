/*
 * Wraps a single EventBus whose index finds subscriber methods by reflection and makes them
 * accessible. It also keeps its own list of objects registered through reg, so unAllClassEvent can
 * remove every live subscriber of one type at once. All list changes happen under the class lock.
 */
package com.callerix.cloudclassroom_zwy.tools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件总线：bus 用于 post / removeStickyEvent；reg/unreg 另外记下登记的对象，
 * 以便 unAllClassEvent 按类型一起注销
 */
public class Evs {
	public static EventBus bus = EventBus.builder().addIndex(new AccessibleIndex()).build();
	private static final List<Object> subscribers = new ArrayList<Object>();

	public static synchronized void reg(Object subscriber) {
		// A second registration of the same object is ignored, so the list holds each subscriber
		// once.
		if (!bus.isRegistered(subscriber)) {
			bus.register(subscriber);
			subscribers.add(subscriber);
		}
	}

	public static synchronized void unreg(Object subscriber) {
		if (bus.isRegistered(subscriber)) {
			bus.unregister(subscriber);
		}
		// The list entry is removed even if the bus no longer knows the object, which keeps the
		// list and the bus in step.
		subscribers.remove(subscriber);
	}

	/** 注销所有由 reg 登记、且是 cls 实例的对象 */
	public static synchronized void unAllClassEvent(Class<?> cls) {
		// A copy is iterated because unreg removes entries from subscribers during the loop.
		for (Object subscriber : new ArrayList<Object>(subscribers)) {
			if (cls.isInstance(subscriber)) {
				unreg(subscriber);
			}
		}
	}

	/**
	 * 订阅者可能是非 public 类（如 TeacherMoreActivity 里的匿名 OnClickListener）。Android 的运行时允许
	 * 反射调用其 public 方法，而普通 JVM（Robolectric 测试）会抛 IllegalAccessException，EventBus 再转成
	 * IllegalStateException。这里按反射找出 @Subscribe 方法，先 setAccessible(true) 再交给 EventBus。
	 */
	private static class AccessibleIndex implements SubscriberInfoIndex {
		public SubscriberInfo getSubscriberInfo(final Class<?> cls) {
			final List<SubscriberMethod> methods = new ArrayList<SubscriberMethod>();
			for (Method m : cls.getDeclaredMethods()) {
				Subscribe s = m.getAnnotation(Subscribe.class);
				// Only public methods with exactly one parameter are taken; any other annotated
				// method is skipped without notice.
				if (s != null && Modifier.isPublic(m.getModifiers()) && m.getParameterTypes().length == 1) {
					m.setAccessible(true);
					methods.add(new SubscriberMethod(m, m.getParameterTypes()[0], s.threadMode(), s.priority(), s.sticky()));
				}
			}
			if (methods.isEmpty()) {
				// Returning null tells EventBus this index has nothing for the class, so it falls
				// back to its own method lookup.
				return null;
			}
			return new SubscriberInfo() {
				public Class<?> getSubscriberClass() {
					return cls;
				}
				public SubscriberMethod[] getSubscriberMethods() {
					return methods.toArray(new SubscriberMethod[0]);
				}
				public SubscriberInfo getSuperSubscriberInfo() {
					return null;
				}
				public boolean shouldCheckSuperclass() {
					// With no super info supplied, returning true makes EventBus move on to the
					// parent class and ask this index again.
					return true;
				}
			};
		}
	}
}
