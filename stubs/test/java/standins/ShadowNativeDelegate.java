/*
 * Stand-in for the engine's native side of NativeDelegate.Invoke (a Robolectric shadow). A
 * delegate's target is a Function<Object[], Object>: Invoke calls it with the parameters and
 * returns what it returns. of() makes a delegate as the engine would.
 */
package standins;

import com.braravio.tech.NativeDelegate;

import java.util.function.Function;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(NativeDelegate.class)
public class ShadowNativeDelegate {

    public static NativeDelegate of(Function<Object[], Object> target) {
        return ReflectionHelpers.callConstructor(NativeDelegate.class, ClassParameter.from(Object.class, target));
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected Object Invoke(Object target, Object[] params) {
        return ((Function<Object[], Object>) target).apply(params);
    }
}
