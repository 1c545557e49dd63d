/*
 * Maps the caller's wallet: shell and meteor balances plus this month's spending and income.
 * getData is null when the reply has no data, and any missing amount reads 0.0, since unset double
 * fields default to zero.
 */
package com.veltetia.app.ui.my.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

/**
 * The caller's wallet (appWalletBalance).
 */
public class WalletBalanceModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double shell;
        private double meteor;
        /** Meteors spent this month. */
        private double expenditure;
        /** Shells earned this month. */
        private double income;

        public double getShell() {
            return shell;
        }

        public double getMeteor() {
            return meteor;
        }

        public double getExpenditure() {
            return expenditure;
        }

        public double getIncome() {
            return income;
        }
    }
}
