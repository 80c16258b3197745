package unnamed;

/**
 * Takes the billing results to the engine. The last processor made is the one that the billing
 * tasks report to.
 */
public abstract class BillingProcessorBase {

    private static BillingProcessorBase instance;

    protected BillingProcessorBase() {
        instance = this;
    }

    public static BillingProcessorBase getInstance() {
        return instance;
    }

    protected abstract void onPurchase(Transaction transaction, String signedData, String signature);
    protected abstract void onRestore(Transaction transaction);
    protected abstract void onError(String errorTypeName, String message);
}
