package app.reflection;

/**
 * Describes a function's modifiers and can also be used wherever an AdditionalPlanPage is
 * expected.
 */
public interface FunctionDescriptor extends Callable, app.plans.AdditionalPlanPage {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
