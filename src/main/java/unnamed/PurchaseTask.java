package unnamed;

import com.braravio.tech.services.NativeBillingProcessor;

/**
 * Gives the engine's transaction delegate a purchase, with the signed data and signature to check.
 */
public class PurchaseTask implements Runnable {

    private final NativeBillingProcessor processor;
    private final Transaction transaction;
    private final String signedData;
    private final String signature;

    public PurchaseTask(NativeBillingProcessor processor, Transaction transaction, String signedData, String signature) {
        this.processor = processor;
        this.transaction = transaction;
        this.signedData = signedData;
        this.signature = signature;
    }

    public void run() {
        NativeBillingProcessor.getTransactionDelegate(processor).invoke(transaction, signedData, signature);
    }
}
