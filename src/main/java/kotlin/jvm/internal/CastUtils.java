/*
 * Runtime checks for casts to Kotlin collection and function types. castToList rejects a read-only
 * collection that is not a read-only list. checkFunctionType accepts null or a FunctionBase whose
 * arity matches. Failures go through throwCastFailure, which builds a ClassCastException naming
 * the source class and target type, and trims its stack trace with Checks.sanitizeStackTrace.
 */
package kotlin.jvm.internal;

import app.collections.ArrayWrapper;
import app.core.FunctionBase;
import app.functions.BinaryFunction;
import app.functions.NullaryFunction;
import app.functions.QuaternaryFunction;
import app.functions.Reader;
import app.functions.TernaryFunction;
import app.functions.UnaryFunction;
import app.markers.ReadOnlyCollection;
import app.markers.ReadOnlyList;

import com.google.android.gms.internal.measurement.ObjectHelpers;

import java.util.List;

public abstract class CastUtils {
    public static List castToList(Object obj) {
        // A read-only collection that is also a read-only list goes on to the plain cast. Any
        // other read-only collection fails here even if it implements List.
        if ((obj instanceof ReadOnlyCollection) && !(obj instanceof ReadOnlyList)) {
            throwCastFailure("kotlin.collections.MutableList", obj);
            throw null;
        }
        try {
            return (List) obj;
        } catch (ClassCastException e) {
            // A failing plain cast is rethrown with its stack trace sanitized the same way.
            Checks.sanitizeStackTrace(e, CastUtils.class.getName());
            throw e;
        }
    }

    public static final ArrayWrapper wrapArray(Object[] objArr) {
        Checks.checkNotNullParam("array", objArr);
        return new ArrayWrapper(objArr);
    }

    public static void checkFunctionType(int i, Object obj) {
        if (obj == null || isFunctionOfArity(i, obj)) {
            return;
        }
        throwCastFailure("kotlin.jvm.functions.Function" + i, obj);
        throw null;
    }

    public static boolean isFunctionOfArity(int i, Object obj) {
        // -1 marks a function type whose arity is not known
        int arity = obj instanceof FunctionWithArity ? ((FunctionWithArity) obj).getArity() : obj instanceof NullaryFunction ? 0 : obj instanceof UnaryFunction ? 1 : obj instanceof BinaryFunction ? 2 : obj instanceof TernaryFunction ? 3 : obj instanceof QuaternaryFunction ? 4 : obj instanceof Reader ? 6 : -1;
        return obj instanceof FunctionBase && arity == i;
    }

    public static void throwCastFailure(String str, Object obj) {
        String concat = ObjectHelpers.concat(obj == null ? "null" : obj.getClass().getName(), " cannot be cast to ", str);
        var classCastException = new ClassCastException(concat);
        Checks.sanitizeStackTrace(classCastException, CastUtils.class.getName());
        throw classCastException;
    }
}
