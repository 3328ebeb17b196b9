package unnamed;

import java.util.List;

/**
 * Example of the premium connection's data: a register's shift and payment totals, and the cash
 * registers. With no data layer built in the program, the gateway opens the default database,
 * which starts from the seed.
 */
public class GatewayExample {

    public static void main(String[] args) throws Exception {
        PosDataProvider gateway = PosDataGateway.create(args.length > 0 ? args[0] : "kasa");
        ConfigSection register = new ConfigSection(1);
        System.out.println("Shift: " + gateway.getShiftStatus(register));
        RecordCursor totals = gateway.getTotals(null, null, List.of(register));
        while (totals.moveNext()) {
            System.out.println("Payment form total: " + totals.current());
        }
        for (CashRegister cashRegister : gateway.getDbAccess().getCashRegisters(true)) {
            System.out.println("Cash register: " + cashRegister.getRecord());
        }
        gateway.close();
    }
}
