package unnamed;

import java.math.BigDecimal;

/** Takes the next number for a request to the loyalty service. */
class PcLoyaltyRequestTask extends ParameterTask {
    CaptionSource result = null;

    PcLoyaltyRequestTask(ParameterManagerImpl owner, CompletionLatch latch) {
        super(owner, latch);
    }

    @Override
    void execute() throws AsyncTaskException {
        result = new CaptionSource(BigDecimal.valueOf(owner.database.nextPcLoyaltyRequestNumber()));
    }
}
