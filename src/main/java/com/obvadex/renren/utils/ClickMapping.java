package com.obvadex.renren.utils;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Connects the methods of a target marked with {@link OnClick} to the clicks of the views (found
 * in root) whose ids they name. A method takes the clicked View or nothing.
 */
public final class ClickMapping {

    private ClickMapping() {
    }

    public static void map(View root, final Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                final boolean withView = method.getParameterTypes().length == 1;
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    if (view == null) {
                        continue;
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (withView) {
                                    method.invoke(target, v);
                                } else {
                                    method.invoke(target);
                                }
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            } catch (InvocationTargetException e) {
                                Throwable cause = e.getCause();
                                if (cause instanceof RuntimeException) {
                                    throw (RuntimeException) cause;
                                }
                                throw new IllegalStateException(cause);
                            }
                        }
                    });
                }
            }
        }
    }
}
