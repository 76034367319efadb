package com.obvadex.renren.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.base.RenrenApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Inflates the layout named by a class's {@link ViewMapping} and puts the views named by its
 * fields' ViewMapping into the fields.
 */
public final class ViewMapUtil {

    private ViewMapUtil() {
    }

    /**
     * Inflates target's layout (a class or superclass annotation) and maps the fields declared
     * in target's own class.
     */
    public static View viewMapping(Object target, LayoutInflater inflater, ViewGroup root) {
        View view = inflate(target.getClass(), inflater, root);
        mapFields(target, target.getClass(), view, false);
        return view;
    }

    /**
     * Like viewMapping, but maps the fields of every superclass as well.
     */
    public static View viewMappingAll(Object target, LayoutInflater inflater, ViewGroup root) {
        View view = inflate(target.getClass(), inflater, root);
        mapFields(target, target.getClass(), view, true);
        return view;
    }

    /**
     * For an activity: inflates its layout with its own inflater.
     */
    public static View viewMapping(Activity activity) {
        return viewMapping(activity, LayoutInflater.from(activity), null);
    }

    /**
     * The holder of a list row: a new holder with a newly inflated row when convertView is null
     * (the row keeps the holder as its tag), else the holder kept in convertView.
     */
    public static <T> Pair<T, View> viewMapForConvert(Class<T> holderClass, View convertView) {
        return viewMapForConvert(RenrenApplication.getContext(), holderClass, convertView);
    }

    @SuppressWarnings("unchecked")
    public static <T> Pair<T, View> viewMapForConvert(Context context, Class<T> holderClass, View convertView) {
        if (convertView != null && convertView.getTag() != null && holderClass.isInstance(convertView.getTag())) {
            return new Pair<T, View>((T) convertView.getTag(), convertView);
        }
        T holder = newInstance(holderClass);
        View view = inflate(holderClass, LayoutInflater.from(context), null);
        mapFields(holder, holderClass, view, true);
        view.setTag(holder);
        return new Pair<T, View>(holder, view);
    }

    private static View inflate(Class<?> type, LayoutInflater inflater, ViewGroup root) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            ViewMapping mapping = c.getAnnotation(ViewMapping.class);
            if (mapping != null) {
                return inflater.inflate(mapping.value(), root, false);
            }
        }
        throw new IllegalArgumentException(type.getName() + " names no layout with @ViewMapping");
    }

    private static void mapFields(Object target, Class<?> type, View view, boolean withSuperclasses) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewMapping mapping = field.getAnnotation(ViewMapping.class);
                if (mapping == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, view.findViewById(mapping.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (!withSuperclasses) {
                break;
            }
        }
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot make " + type.getName(), e);
        }
    }
}
