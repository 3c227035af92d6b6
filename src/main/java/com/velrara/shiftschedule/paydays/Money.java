/*
 * Holds a money amount as a BigDecimal and converts to and from integer cents by a factor of 100.
 */
package com.velrara.shiftschedule.paydays;

import java.math.BigDecimal;

public class Money {
    /**
     * Despite its name, the value is kept in whole units, so 250 cents is stored as 2.5.
     */
    private BigDecimal valueInCents;
    public static final BigDecimal MULTIPLICAND = new BigDecimal(100);

    public Money() {
        valueInCents = new BigDecimal("0.00");
    }

    public Money(String string) {
        valueInCents = new BigDecimal(string);
    }

    public Money(int valueInCents) {
        setValueInCents(valueInCents);
    }

    public static Money fromCents(int inCents) {
        return new Money(inCents);
    }

    public int inCents() {
        // Scales back and truncates: 2.5 gives 250, and a string value "1.005" gives 100.5, which
        // becomes 100.
        return valueInCents.multiply(MULTIPLICAND).intValue();
    }

    public void setValueInCents(int aValueInCents) {
        this.valueInCents = BigDecimal.valueOf(aValueInCents).divide(MULTIPLICAND);
    }

    @Override
    public String toString() {
        BigDecimal money = valueInCents;
        // Half-even rounding to two places makes 2.5 print as "2.50".
        money = money.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        return money.toString();
    }
}
