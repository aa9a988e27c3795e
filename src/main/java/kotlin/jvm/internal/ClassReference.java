/*
 * Wraps a Java Class as a KClass. Two references are equal when their wrapped classes are equal,
 * the hash follows the wrapped class, and toString notes that Kotlin reflection is not available.
 */
package kotlin.jvm.internal;

public final class ClassReference implements KClass {
    public final Class jClass;

    public ClassReference(Class cls) {
        // A null class is rejected here, so hashCode and toString can dereference jClass without a
        // check.
        Checks.checkNotNullParam("jClass", cls);
        jClass = cls;
    }

    @Override
    public final Class getJClass() {
        return jClass;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ClassReference) {
            var classReference = (ClassReference) obj;
            var cls = classReference.jClass;
            if (Checks.areEqual(jClass, cls)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public final String toString() {
        return jClass.toString() + " (Kotlin reflection is not available)";
    }
}
