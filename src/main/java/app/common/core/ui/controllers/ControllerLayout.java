package app.common.core.ui.controllers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The layout a controller inflates for its view. Subclasses inherit it. */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ControllerLayout {
  /**
   * Read by reflection, which is why the retention is RUNTIME.
   */
  int value();
}
