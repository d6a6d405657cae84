/*
 * Wraps a list of GoalWeightData records as one upload payload; the package-private field stays
 * null until it is set.
 */
package com.example.administrator.beikang.bean;

import java.util.List;

/**
 * Description: 上传目标值的实体类
 */
public class UploadGoalData {
    List<GoalWeightData> data;


    public List<GoalWeightData> getData() {
        return data;
    }

    public void setData(List<GoalWeightData> data) {
        this.data = data;
    }
}
