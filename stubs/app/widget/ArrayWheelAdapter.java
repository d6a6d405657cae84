package widget;

/**
 * Replacement of the outside wheel widget's array adapter (no registry serves it): the first
 * length items of an array, shown by their toString().
 */
public class ArrayWheelAdapter<T> {
	private T[] items;
	private int length;

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	public int getItemsCount() {
		return length;
	}

	public String getItem(int index) {
		return items[index].toString();
	}
}
