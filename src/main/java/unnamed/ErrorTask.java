package unnamed;

import com.braravio.tech.services.NativeBillingProcessor;

public class ErrorTask extends PurchaseTask {

    public ErrorTask(NativeBillingProcessor p, String errorTypeName, String message) {
        super(NativeBillingProcessor.getErrorDelegate(p), errorTypeName, message);
    }
}
