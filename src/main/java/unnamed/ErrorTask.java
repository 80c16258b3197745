package unnamed;

import com.braravio.tech.services.NativeBillingProcessor;

/**
 * Gives the engine's error delegate an error's type name and message.
 */
public class ErrorTask implements Runnable {

    private final NativeBillingProcessor processor;
    private final String errorTypeName;
    private final String message;

    public ErrorTask(NativeBillingProcessor processor, String errorTypeName, String message) {
        this.processor = processor;
        this.errorTypeName = errorTypeName;
        this.message = message;
    }

    public void run() {
        NativeBillingProcessor.getErrorDelegate(processor).invoke(errorTypeName, message);
    }
}
