/*
 * Carries a diet rule as eight untyped string fields: a contTest string, a flagKey and six
 * numbered flag values, each null until set.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class DietRule {

    /**
     * contTest : 0
     * flagKey : 0
     * flagValue : 0
     * flagValue1 : 0
     * flagValue2 : 0
     * flagValue3 : 0
     * flagValue4 : 0
     * flagValue5 : 0
     */

    private String contTest;
    /**
     * flagKey and flagValue through flagValue5 are independent fields; nothing here links a key to
     * its values or limits which ones are filled.
     */
    private String flagKey;
    private String flagValue;
    private String flagValue1;
    private String flagValue2;
    private String flagValue3;
    private String flagValue4;
    private String flagValue5;

    /**
     * Getters return fields exactly as stored, so numeric-looking values such as 0 stay strings
     * and must be parsed by whoever reads them.
     */
    public String getContTest() {
        return contTest;
    }

    public void setContTest(String contTest) {
        this.contTest = contTest;
    }

    public String getFlagKey() {
        return flagKey;
    }

    public void setFlagKey(String flagKey) {
        this.flagKey = flagKey;
    }

    public String getFlagValue() {
        return flagValue;
    }

    public void setFlagValue(String flagValue) {
        this.flagValue = flagValue;
    }

    public String getFlagValue1() {
        return flagValue1;
    }

    public void setFlagValue1(String flagValue1) {
        this.flagValue1 = flagValue1;
    }

    public String getFlagValue2() {
        return flagValue2;
    }

    public void setFlagValue2(String flagValue2) {
        this.flagValue2 = flagValue2;
    }

    public String getFlagValue3() {
        return flagValue3;
    }

    public void setFlagValue3(String flagValue3) {
        this.flagValue3 = flagValue3;
    }

    public String getFlagValue4() {
        return flagValue4;
    }

    public void setFlagValue4(String flagValue4) {
        this.flagValue4 = flagValue4;
    }

    /**
     * No setter validates its input; null and empty strings are stored as given.
     */
    public String getFlagValue5() {
        return flagValue5;
    }

    public void setFlagValue5(String flagValue5) {
        this.flagValue5 = flagValue5;
    }
}
