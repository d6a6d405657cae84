/*
 * Wraps a list of StepTimeHourEntity records as one upload payload; the package-private field
 * stays null until it is set.
 */
package com.example.administrator.beikang.bean;

import java.util.List;

/**
 * Description: 上传计步数据
 */
public class UploadStepData {
    List<StepTimeHourEntity> data;

    public List<StepTimeHourEntity> getData() {
        return data;
    }

    public void setData(List<StepTimeHourEntity> data) {
        this.data = data;
    }
}
