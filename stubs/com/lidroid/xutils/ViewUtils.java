// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement.
package com.lidroid.xutils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Fills @ViewInject/@ResInject fields and binds @OnClick/@OnFocusChange methods, superclasses included. */
public class ViewUtils {

    public static void inject(View view) {
        inject(view, view);
    }

    public static void inject(Activity activity) {
        // Unlike xUtils 2, no @ContentView step sets the layout, so the activity must call
        // setContentView before inject.
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(final Object holder, View root) {
        Resources res = root.getContext().getResources();
        for (Class<?> c = holder.getClass(); c != null && !c.getName().startsWith("android")
                && !c.getName().startsWith("java"); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                ResInject ri = f.getAnnotation(ResInject.class);
                if (vi == null && ri == null) continue;
                f.setAccessible(true);
                try {
                    if (vi != null) {
                        View v = root.findViewById(vi.value());
                        if (v != null) f.set(holder, v);
                    } else {
                        f.set(holder, resource(res, ri));
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick click = m.getAnnotation(OnClick.class);
                OnFocusChange focus = m.getAnnotation(OnFocusChange.class);
                if (click != null) {
                    for (int id : click.value()) {
                        View v = root.findViewById(id);
                        if (v != null) v.setOnClickListener(x -> call(m, holder, x));
                    }
                }
                if (focus != null) {
                    for (int id : focus.value()) {
                        View v = root.findViewById(id);
                        if (v != null) v.setOnFocusChangeListener((x, has) -> call(m, holder, x, has));
                    }
                }
            }
        }
    }

    private static Object resource(Resources res, ResInject ri) {
        switch (ri.type()) {
            case String:
                return res.getString(ri.id());
            case Dimension:
                return res.getDimension(ri.id());
            // Any type other than String and Dimension gives a pixel size; xUtils 2's ResType also
            // has Color, Drawable, Boolean and others, each read with its own Resources call.
            default:
                return res.getDimensionPixelSize(ri.id());
        }
    }

    private static void call(Method m, Object holder, Object... args) {
        try {
            m.setAccessible(true);
            m.invoke(holder, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
