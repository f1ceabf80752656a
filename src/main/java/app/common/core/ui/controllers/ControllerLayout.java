package app.common.core.ui.controllers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout a controller inflates for its view. Subclasses inherit it. (One annotation for the
 * controller framework: also written {@code app.shared.core.ui.framework.Layout} by some callers.)
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ControllerLayout {
  int value();
}
