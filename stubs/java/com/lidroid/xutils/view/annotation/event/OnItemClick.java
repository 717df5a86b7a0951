// Replacement for xUtils 2 @OnItemClick: ViewUtils.inject makes an item click in any of these
// AdapterViews call the method(AdapterView, View, int position, long id).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int[] value();
}
