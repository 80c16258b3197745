package unnamed;

import com.braravio.tech.services.NativeBillingProcessor;

public class RestoreTask extends PurchaseTask {

    public RestoreTask(NativeBillingProcessor p, Transaction t) {
        super(NativeBillingProcessor.getRestoreDelegate(p), t);
    }
}
