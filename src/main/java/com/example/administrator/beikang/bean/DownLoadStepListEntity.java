/*
 * Holds a downloaded list of step records; the outer class only wraps the list, and the inner
 * class carries one record that pairs two string keys with a StepTimeHourEntity value.
 */
package com.example.administrator.beikang.bean;

import java.util.ArrayList;

/**
 * Description: 下载步数列表
 */
public class DownLoadStepListEntity {


    /**
     * Stays null until setDatas is called, and the getter returns this same list object, so any
     * change a caller makes to it changes this entity too.
     */
    private ArrayList<dataTemp> datas;

    public ArrayList<dataTemp> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<dataTemp> datas) {
        this.datas = datas;
    }


    /**
     * This is an inner, non-static class, so every instance needs an enclosing
     * DownLoadStepListEntity and cannot be created on its own.
     */
    public class dataTemp {
        private String u_id;
        private String data_key;
        private StepTimeHourEntity data_value;

        public String getU_id() {
            return u_id;
        }

        public void setU_id(String u_id) {
            this.u_id = u_id;
        }

        public String getData_key() {
            return data_key;
        }

        public void setData_key(String data_key) {
            this.data_key = data_key;
        }

        public StepTimeHourEntity getData_value() {
            return data_value;
        }

        public void setData_value(StepTimeHourEntity data_value) {
            this.data_value = data_value;
        }
    }
}
