package widget;

/**
 * Replacement of the outside wheel widget's number adapter (no registry serves it): the whole
 * numbers from min to max, both included; item 0 is min.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<Integer> {
	private int min;

	public NumericWheelAdapter(int min, int max) {
		super(null, max - min + 1);
		this.min = min;
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(min + index);
	}
}
