/*
 * Groups the step, weight and body-fat share entities into one object; each part is set on its own
 * and stays null until set, so a payload can carry any subset of the three.
 */
package com.example.administrator.beikang.entity.send;

/**
 * Description: 分享数据的实体类
 */
public class SendShareDataEntity {
    private SendShareStepEntity step;
    private SendShareWeightEntity weight;
    private SendShareFatEntity fat;

    public SendShareStepEntity getStep() {
        return step;
    }

    public void setStep(SendShareStepEntity step) {
        this.step = step;
    }

    public SendShareWeightEntity getWeight() {
        return weight;
    }

    public void setWeight(SendShareWeightEntity weight) {
        this.weight = weight;
    }

    public SendShareFatEntity getFat() {
        return fat;
    }

    public void setFat(SendShareFatEntity fat) {
        this.fat = fat;
    }
}
