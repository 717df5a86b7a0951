// Replacement for xUtils 2 ViewUtils: inject(Activity) binds the @ViewInject fields and the @OnClick /
// @OnItemClick methods of the activity's own classes (up to the android.* ones) to its views.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
	public static void inject(Activity a) {
		for (Class<?> k = a.getClass(); !k.getName().startsWith("android."); k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi != null) {
					f.setAccessible(true);
					try {
						f.set(a, a.findViewById(vi.value()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (Method m : k.getDeclaredMethods()) {
				m.setAccessible(true);
				OnClick oc = m.getAnnotation(OnClick.class);
				if (oc != null)
					for (int id : oc.value()) {
						View v = a.findViewById(id);
						if (v != null)
							v.setOnClickListener(x -> call(m, a, x));
					}
				OnItemClick oi = m.getAnnotation(OnItemClick.class);
				if (oi != null)
					for (int id : oi.value()) {
						AdapterView<?> v = a.findViewById(id);
						if (v != null)
							v.setOnItemClickListener((p, x, pos, rowId) -> call(m, a, p, x, pos, rowId));
					}
			}
		}
	}

	private static void call(Method m, Object target, Object... args) {
		try {
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
