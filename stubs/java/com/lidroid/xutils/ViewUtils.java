// Stand-in for xUtils' ViewUtils (outside library, not served by a registry): applies @ContentView, then fills
// @ViewInject fields and binds @OnClick methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		ContentView content = activity.getClass().getAnnotation(ContentView.class);
		if (content != null) {
			activity.setContentView(content.value());
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(final Object handler, View view) {
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject vi = field.getAnnotation(ViewInject.class);
			if (vi == null) {
				continue;
			}
			View found = view.findViewById(vi.value());
			if (found == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, found);
			} catch (Exception e) {
				Log.e("ViewUtils", "inject " + field.getName(), e);
			}
		}
		for (final Method method : handler.getClass().getDeclaredMethods()) {
			// Only @OnClick is bound here; the library also binds other event annotations, such as
			// long clicks and item clicks.
			OnClick click = method.getAnnotation(OnClick.class);
			if (click == null) {
				continue;
			}
			method.setAccessible(true);
			for (int id : click.value()) {
				View found = view.findViewById(id);
				if (found != null) {
					found.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								method.invoke(handler, v);
							} catch (java.lang.reflect.InvocationTargetException e) {
								throw new RuntimeException(e.getCause());
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		}
	}
}
