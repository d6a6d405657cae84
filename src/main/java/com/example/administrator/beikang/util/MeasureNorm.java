/*
 * Builds reference ranges for body-composition readings and rates a reading against them. Each
 * get* method creates a fresh Standard through band, which also sets middle to the midpoint, and
 * each Norm* method passes that range with the reading to rate. Ranges depend on sex (1 is male,
 * any other value female) and on age bands, except body age, whose range centres on the current
 * user's age from Variate.
 */
package com.example.administrator.beikang.util;

import com.example.administrator.beikang.util.StandardUtils.Standard;

/**
 * 身体成分标准。get* 返回标准区间（每次新建，调用者可改），Norm* 返回状态：0 偏低，1 标准，2 偏高。
 * sex：1 男，0 女；age：实际年龄（岁）。
 */
public class MeasureNorm {

	// BMI：18.5~28.0 为标准（与体重刻度条相同），25.0 为中间值
	public static Standard getBMI() {
		Standard standard = band(18.5, 28.0);
		// Replaces the midpoint of 23.25 that band set, so the centre mark sits at 25.0.
		standard.setMiddle(25.0);
		return standard;
	}

	public static int NormBMI(double bmi) {
		return rate(getBMI(), bmi);
	}

	// 脂肪率(%)：Gallagher 等(2000)的健康体脂区间，分 40 岁以下、40~59 岁、60 岁以上
	public static Standard getFat(int age, int sex) {
		if (sex == 1) {
			// Bands use strict less-than: 39 is in the first band, 40 in the second, 60 and over
			// in the last; a 45-year-old man gets 11 to 22.
			return age < 40 ? band(8, 19) : age < 60 ? band(11, 22) : band(13, 25);
		}
		return age < 40 ? band(21, 33) : age < 60 ? band(23, 34) : band(24, 36);
	}

	public static int NormFat(int age, int sex, double fat) {
		return rate(getFat(age, sex), fat);
	}

	// 水分率(%)：男 50~65，女 45~60（该参考值不分年龄）
	public static Standard getWet(int age, int sex) {
		return sex == 1 ? band(50, 65) : band(45, 60);
	}

	public static int NormWet(int age, int sex, double water) {
		return rate(getWet(age, sex), water);
	}

	// 肌肉率(%)：骨骼肌率 男 33.3~39.0，女 24.3~30.3（各年龄段相差不到 0.5，只分性别）
	public static Standard getMuscle(int sex) {
		return sex == 1 ? band(33.3, 39.0) : band(24.3, 30.3);
	}

	public static int NormMUSCL(int sex, double muscle) {
		return rate(getMuscle(sex), muscle);
	}

	// 骨量(kg)：男 2.66~3.69，女 1.95~2.95（按体重分档的平均骨量，轻档到重档；不分年龄）
	public static Standard getBone(int age, int sex) {
		return sex == 1 ? band(2.66, 3.69) : band(1.95, 2.95);
	}

	public static int NormBONE(int age, int sex, double bone) {
		return rate(getBone(age, sex), bone);
	}

	// 基础代谢(kcal)：按性别、年龄(30/50/70 岁分段)的参考值，达到即为标准；上限取 1.2 倍，只用于刻度条
	public static Standard getKcal(int age, int sex) {
		// One value per sex for ages under 30, 30 to 49, 50 to 69 and 70 up; a 35-year-old woman
		// gets 1150, giving a range of 1150 to 1380.
		int[] kcal = sex == 1 ? new int[]{1520, 1530, 1400, 1290} : new int[]{1110, 1150, 1100, 1020};
		int ref = kcal[age < 30 ? 0 : age < 50 ? 1 : age < 70 ? 2 : 3];
		return band(ref, ref * 1.2);
	}

	public static int NormKCAL(int age, int sex, double bmr) {
		// Only the lower bound is checked: any reading at or above the reference rates 1, and 2 is
		// never returned.
		return bmr < getKcal(age, sex).getMin() ? 0 : 1;
	}

	// 内脏脂肪等级：1~9 标准，10 以上偏高
	public static Standard getViscera() {
		return band(1, 9);
	}

	public static int NormVISCERA(double viscera) {
		return rate(getViscera(), viscera);
	}

	// 身体年龄：与用户实际年龄相差 2 岁以内为相符(1)，更年轻为 0，更老为 2；没有用户时按身体年龄本身
	public static Standard getbodyAge(int bodyAge) {
		// The user's age text goes through Integer.parseInt. With no user the range is the
		// reading's own integer part plus or minus 2, so NormBODYAGE then rates 1; for 40.7 the
		// range is 38 to 42.
		int age = Variate.getUser() == null ? bodyAge : Integer.parseInt(Variate.getUser().getAge());
		return band(age - 2, age + 2);
	}

	public static int NormBODYAGE(double bodyAge) {
		return rate(getbodyAge((int) bodyAge), bodyAge);
	}

	private static Standard band(double min, double max) {
		Standard standard = new Standard();
		standard.setMin(min);
		standard.setMax(max);
		standard.setMiddle((min + max) / 2);
		return standard;
	}

	// 低于下限 0，高于上限 2，区间内(含两端) 1
	private static int rate(Standard standard, double value) {
		// Both bounds are inclusive: with BMI 18.5 to 28.0, both 18.5 and 28.0 rate 1 and 28.1
		// rates 2.
		return value < standard.getMin() ? 0 : value > standard.getMax() ? 2 : 1;
	}
}
