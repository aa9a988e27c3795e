/*
 * A Callable that adds the isConst and isLateinit flags.
 */
package app.reflection;

public interface PropertyDescriptor extends Callable  {
    boolean isConst();

    boolean isLateinit();
}
