/*
 * Plain holder for one key/value line of deposit information, tied to a setting_deposit_id. Only
 * the key and value can be read back; the id and setting_deposit_id are write-only here.
 */
package com.app.golden.model;

public class DepositInfo {

    private String mId;
    private String setting_deposit_id;
    private String deposit_info_key;
    private String deposit_info_value;

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setSetting_deposit_id(String setting_deposit_id) {
        this.setting_deposit_id = setting_deposit_id;
    }

    public String getDeposit_info_key() {
        return deposit_info_key;
    }

    public void setDeposit_info_key(String deposit_info_key) {
        this.deposit_info_key = deposit_info_key;
    }

    public String getDeposit_info_value() {
        return deposit_info_value;
    }

    public void setDeposit_info_value(String deposit_info_value) {
        this.deposit_info_value = deposit_info_value;
    }
}
