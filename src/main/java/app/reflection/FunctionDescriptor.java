package app.reflection;

/**
 * Describes a function's modifiers; it is also a function type (FunctionType).
 */
public interface FunctionDescriptor extends Callable, app.core.FunctionType {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
