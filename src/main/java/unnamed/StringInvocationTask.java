/*
 * Reflective task that calls a static method with no arguments and stores its String result in the
 * shared signals builder.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class StringInvocationTask extends ReflectiveSignalTask {

    public StringInvocationTask(ReflectionEnvironment bytecodeTransformer, String className, String methodName, SignalMessageBuilder methodInfo, int index, int flags) {
        super(
                bytecodeTransformer,
                "iibTgWRTbrwM2W7HZGJP5cjM0DLiCyA9TVVy1genRaa4nvgE3+CiRN/Fx87DVDsO",
                "iU9T/JU0akui7k4x/WtKPjyPVCtA+9ztaziSj2SwIy0=",
                methodInfo,
                index,
                89
        );
    }

    @Override
    public final void execute() throws IllegalAccessException, InvocationTargetException {
        String result = (String) method.invoke(null, null);
        // Writes under the signals lock, so other tasks sharing the builder do not interleave
        // their updates.
        synchronized (signals) {
            this.signals.setValue(result);
        }
    }
}
