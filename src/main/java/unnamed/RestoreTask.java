package unnamed;

import com.braravio.tech.services.NativeBillingProcessor;

/**
 * Gives the engine's restore delegate a restored order.
 */
public class RestoreTask implements Runnable {

    private final NativeBillingProcessor processor;
    private final Transaction transaction;

    public RestoreTask(NativeBillingProcessor processor, Transaction transaction) {
        this.processor = processor;
        this.transaction = transaction;
    }

    public void run() {
        NativeBillingProcessor.getRestoreDelegate(processor).invoke(transaction);
    }
}
