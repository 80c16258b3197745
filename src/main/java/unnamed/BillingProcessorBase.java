package unnamed;

// SKELETON: compiles only; to be written for real.
public abstract class BillingProcessorBase {
    protected abstract void onPurchase(Transaction transaction, String signedData, String signature);
    protected abstract void onRestore(Transaction transaction);
    protected abstract void onError(String errorTypeName, String message);
}
