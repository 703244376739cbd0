/*
 * A lazily created holder with no fields or behaviour besides returning its one instance.
 */
package ir.talriza.client;

final class Singleton {
	private static Singleton instance = null;

	public static Singleton getInstance() {
		if (instance == null)
			instance = new Singleton();
		return instance;
	}

	private Singleton() {
	
	}
}
