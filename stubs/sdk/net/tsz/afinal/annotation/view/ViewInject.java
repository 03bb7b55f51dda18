// Replacement for the afinal library (not served by any registry): marks a field FinalActivity fills by findViewById.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();
	/** Name of a public method (View) of the activity to call on click; empty for none. */
	String click() default "";
}
